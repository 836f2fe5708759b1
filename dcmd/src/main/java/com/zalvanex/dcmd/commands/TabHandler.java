/*
 * Supplies tab completions for the dcmd command, only for the first argument, returning each
 * subcommand name that begins with the typed text, in array order.
 */
package com.zalvanex.dcmd.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class TabHandler implements TabCompleter {
	
	private static final String[] ARGUMENTS = {"help", "once", "repeat", "infinite", "cancel", "menu"};
	
	public List<String> onTabComplete(CommandSender sender, Command cmd, String alias, String[] args) {
		List<String> completions = new ArrayList<String>();
		if (args.length == 1) { // only the first argument is offered
			for (String argument : ARGUMENTS) {
				// Matching is by prefix after lower-casing the typed text, so "RE" still offers
				// repeat.
				if (argument.startsWith(args[0].toLowerCase())) {
					completions.add(argument);
				}
			}
		}
		return completions;
	}
}
