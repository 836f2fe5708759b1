/*
 * Handles the plugin's command: it checks permissions, parses a subcommand with its numbers, and
 * either schedules a command line to run once, a set number of times or indefinitely, or cancels
 * such runs. Each scheduled run gets a gold-block item named with its scheduler task ID, placed in
 * the first of nine shared menu inventories with room. addItemOnce, addItemRepeat and
 * addItemInfinite then insert an SQLite row and fill the static DCMD maps, all keyed by that task
 * ID. Cancelling undoes each of those steps. Replies go to the player, or to the server log when
 * the console sent the command.
 */
package com.zalvanex.dcmd.commands;

import com.zalvanex.dcmd.DCMD;
import com.zalvanex.dcmd.api.Api;
import com.zalvanex.dcmd.api.SQLite;
import com.zalvanex.dcmd.tasks.TaskInfinite;
import com.zalvanex.dcmd.tasks.TaskRepeat;
import com.zalvanex.dcmd.tasks.TaskSingle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitTask;

/**
 * Every path through onCommand returns true, so the server never prints the command's registered
 * usage text by itself; all feedback comes from the language strings.
 */
public class Dcmd implements CommandExecutor {
	
	/**
	 * Plugin instance handed to every Api, to the task constructors and to the scheduler as the
	 * owning plugin.
	 */
	private final DCMD main;
	/**
	 * Console replies go to the shared "Minecraft" logger at info level instead of through
	 * sender.sendMessage.
	 */
	private static final Logger log = Logger.getLogger("Minecraft");
	
	public Dcmd (DCMD main) {
		this.main = main;
	}
	
	
	/**
	 * Dispatches by argument count: none shows help, one goes to helpHandler, "menu N" opens a
	 * page, and two or more go through the parser below. The parser validates the numbers, fills
	 * timer, repeat and loop, and then runs the matching subcommand.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        StringBuilder dcmd = new StringBuilder();
        // timer holds the delay or interval in seconds, except for cancel, where it carries the
        // task ID; loop is the index of the first command word, and 0 means no command text is
        // built.
        int repeat = 0;
        int timer = 0;
        int loop = 0;
        Api app = new Api(main);
        
        boolean isPlayer;
        // Decides every reply below: players get chat messages and permission checks, while the
        // console skips all permission checks and is answered through the log.
        isPlayer = (sender instanceof Player);
        
        if (isPlayer) {
    		Player player = (Player) sender;
    		// Gate for the whole command; the per-subcommand permissions such as dcmd.once are
    		// checked again further down.
    		if (!player.hasPermission("dcmd") && !player.hasPermission("dcmd.*") && !player.isOp()) {
    			player.sendMessage(app.getLangString("noPermission"));
    			return true;
    		}
    	}
        
        if (args.length < 1) { // if 0 arguments show help
        	helpHandler(0, "help", isPlayer, sender);
            return true;
        }
        if (args.length == 1) { // One certain command used, example /dcmd cancel
        	helpHandler(1, args[0], isPlayer, sender);
        } else if (args.length == 2 && args[0].equalsIgnoreCase("menu")) {
        	menuHandler(args[1], isPlayer, sender);
        } else { // normal handler
	        
	        // The second argument must be an integer unless the input is "cancel all"; for example
	        // "/dcmd once soon say hi" sends noNumberSecond and echoes "soon" back to a player.
	        if (!DCMD.isInteger(args[1]) && !(args[0].equalsIgnoreCase("cancel") && args[1].equalsIgnoreCase("all"))) {
	        	if (!isPlayer) {
	                log.info(app.getLangString("noNumberSecond"));
	        	} else {
		            Player player = (Player) sender;
		            player.sendMessage(app.getLangString("noNumberSecond"));
		            player.sendMessage(args[1]);
	        	}
	            return true;
	        }
	        
	        // Only "cancel all" can reach here with a non-numeric second argument, and it maps to
	        // 0 so the parse below is skipped.
	        if (args[1].equalsIgnoreCase("all")) {
	        	timer = 0;
	        } else {
	        	timer = Integer.parseInt(args[1]);
	        }
	        
	        // For repeat this checks the repeat count, since args[1] is the count there; the
	        // interval in args[2] is checked separately further on.
	        if (timer < 0) {
	        	if (!isPlayer) {
	        		log.info(app.getLangString("noNegativeNumber"));
	        	} else {
	        		Player player = (Player) sender;
	        		player.sendMessage(app.getLangString("noNegativeNumber"));
	        	}
	        	return true;
	        }
	        
	        if (args[0].equalsIgnoreCase("once") || args[0].equalsIgnoreCase("infinite")) { // if additional arguments not correct display help
	        	// once and infinite need at least one command word after the seconds, so at least
	        	// three arguments; a player lacking the subcommand permission gets noPermission
	        	// instead of the syntax line.
	        	if (args.length < 3) {
	            	if (args[0].equalsIgnoreCase("once")) {
	            		if (!isPlayer) {
	            			log.info(app.getLangString("syntaxOnce"));
	            		} else {
			                Player player = (Player) sender;
			                if (player.hasPermission("dcmd.once") || player.isOp()) {
			                	player.sendMessage(app.getLangString("syntaxOnce"));
			                } else {
			                	player.sendMessage(app.getLangString("noPermission"));
			                }
	            		}

	            	} else {
	            		if (!isPlayer) {
	            			log.info(app.getLangString("syntaxInfinite"));
	            		} else {
			                Player player = (Player) sender;
			                if (player.hasPermission("dcmd.infinite") || player.isOp()) {
			                	player.sendMessage(app.getLangString("syntaxInfinite"));
			                } else {
			                	player.sendMessage(app.getLangString("noPermission"));
			                }
	            		}
	            	}
	            	
	                return true;
	            }
	        	timer = Integer.parseInt(args[1]);
	        	// Command words for once and infinite start at args[2].
	        	loop = 2;
	        } else if (args[0].equalsIgnoreCase("repeat")) {
	        	// repeat needs a count, an interval and at least one command word; for example
	        	// "/dcmd repeat 3 10 say hi" gives repeat 3, timer 10 and loop 3.
	        	if (args.length < 4) {
	            	if (!isPlayer) {
	            		log.info(app.getLangString("syntaxRepeat"));
	            	} else {
	                    Player player = (Player) sender;
	                    if (player.hasPermission("dcmd.repeat") || player.isOp()) {
	                    	player.sendMessage(app.getLangString("syntaxRepeat"));
	                    } else {
	                    	player.sendMessage(app.getLangString("noPermission"));
	                    }
	            	}
	            	
	            	return true;
	        	} else if (!DCMD.isInteger(args[2])) {
	        		if (!isPlayer) {
	        			log.info(app.getLangString("noNumberThird"));
	        		} else {
	                    Player player = (Player) sender;
	                    if (player.hasPermission("dcmd.repeat") || player.isOp()) {
	                    	player.sendMessage(app.getLangString("noNumberThird"));
	                    } else {
	                    	player.sendMessage(app.getLangString("noPermission"));
	                    }
	        		}
	            	return true;
	        	} else if (Integer.parseInt(args[2]) < 0) {
	        		if (!isPlayer) {
	        			log.info(app.getLangString("noNegativeNumber"));
	        		} else {
	                    Player player = (Player) sender;
	                    if (player.hasPermission("dcmd.repeat") || player.isOp()) {
	                    	player.sendMessage(app.getLangString("noNegativeNumber"));
	                    } else {
	                    	player.sendMessage(app.getLangString("noPermission"));
	                    }
	        		}
	            	return true;
	        	}
	        	
	        	repeat = Integer.parseInt(args[1]);
	        	
	        	timer = Integer.parseInt(args[2]);
	        	loop = 3;
	        } else if (args[0].equalsIgnoreCase("cancel")) {
	        	
	        	if (!args[1].equalsIgnoreCase("all")) { // if not cancel all
		        	// Only IDs present in DCMD.cmds can be cancelled; from here on the task ID
		        	// travels in timer. The parse cannot fail because the integer check above
		        	// already passed.
		        	if (DCMD.cmds.containsKey(Integer.parseInt(args[1]))) {
		        		timer = Integer.parseInt(args[1]);
		        	} else {
		        		if (!isPlayer) {
		        			log.info(app.getLangString("noDcmdFound").replaceAll("%id%", args[1]));
		        		} else {
		                    Player player = (Player) sender;
		                    if (player.hasPermission("dcmd.cancel") || player.isOp()) {
		                    	player.sendMessage(app.getLangString("noDcmdFound").replaceAll("%id%", args[1]));
		                    } else {
		                    	player.sendMessage(app.getLangString("noPermission"));
		                    }
		        		}
		            	return true;
		        	}
	        	} else {
	        		// After the permission check, cancel all does its work here; the later cancel
	        		// branch skips "all", so control then falls through to the final return.
	        		timer = 0;
	        		repeat = 0;
	        		loop = 0;
	        		if (isPlayer) {
	        			Player player = (Player) sender;
	        			if (!player.isOp() && !player.hasPermission("dcmd.cancel")) {
	        				player.sendMessage(app.getLangString("noPermission"));
	        				return true;
	        			}
	        		}
    				cancelAllTasks(isPlayer, sender);
	        	}
	        } else {
	        	// Unknown subcommand with a numeric second argument: none of the branches below
	        	// match, so it returns true without any message.
	        	timer = 0;
        		repeat = 0;
        		loop = 0;
	        }
	        // Bukkit schedules in ticks at 20 per second, so a timer of 5 becomes 100 ticks.
	        int seconds = timer * 20;
            
	        if (loop > 0) {
		        // Joins the command words with a trailing space and drops a leading slash from
		        // each word; "/dcmd once 5 /say hi" yields "say hi " with a 100-tick delay.
		        for (int i = loop; i < args.length; i++) {
		            
		            if (args[i].startsWith("/")) {
		                args[i] = args[i].substring(1);
		            }
		            
		            dcmd.append(args[i] + ' ');
		        }
            }
            
	        if (args[0].equalsIgnoreCase("once")) {
	        	
	        	// The once permission is enforced only here, after parsing, so a player without it
	        	// gets noPermission and nothing is scheduled.
	        	if (isPlayer) {
		        	Player player = (Player) sender;
		        	if (!player.isOp() && !player.hasPermission("dcmd.once")) {
		        		player.sendMessage(app.getLangString("noPermission"));
		        		return true;
		        	}
	        	}
	        	
            	ItemStack item = new ItemStack(Material.GOLD_BLOCK, 1);
            	ItemMeta meta = item.getItemMeta();
            	ArrayList<String> Lore = new ArrayList<String>();
                // The task is scheduled before the item is placed, because the item's display name
                // needs the task ID; it runs once after the delay.
                BukkitTask task = new TaskSingle(main, dcmd.toString()).runTaskLater(main, seconds);
                int taskId = task.getTaskId();
                meta.setDisplayName("§aID: §6" + Integer.toString(taskId));
                Lore.add("§aInfo: §6Right Click!");
            	meta.setLore(Lore);
            	item.setItemMeta(meta);
            	// addItem returns the items that did not fit, so an empty map means the item was
            	// placed; menus are tried in order from page 1 to page 9.
            	if (DCMD.dcmdMenu.addItem(item).isEmpty()) {
		        	addItemOnce(isPlayer, sender, taskId, item, timer, dcmd); // records the task and announces it
		        	return true;
		        } else if (DCMD.dcmdMenu2.addItem(item).isEmpty()) {
		        	addItemOnce(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu3.addItem(item).isEmpty()) {
		        	addItemOnce(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu4.addItem(item).isEmpty()) {
		        	addItemOnce(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu5.addItem(item).isEmpty()) {
		        	addItemOnce(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu6.addItem(item).isEmpty()) {
		        	addItemOnce(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu7.addItem(item).isEmpty()) {
		        	addItemOnce(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu8.addItem(item).isEmpty()) {
		        	addItemOnce(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu9.addItem(item).isEmpty()) {
		        	addItemOnce(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else {
		        	// All nine menus are full: the task just scheduled is cancelled so that no
		        	// untracked task runs, and nothing is recorded in SQLite or the maps.
		        	this.main.getServer().getScheduler().cancelTask(taskId);
		        	if (!isPlayer) {
    		        	log.info(app.getLangString("maxTasksRunning"));
		        	} else {
		        		Player player = (Player) sender;
		    			player.sendMessage(app.getLangString("maxTasksRunning"));
		        	}
		        	return true;
		        }
	        } else if (args[0].equalsIgnoreCase("repeat")) {
	        	
	        	if (isPlayer) {
		        	Player player = (Player) sender;
		        	if (!player.isOp() && !player.hasPermission("dcmd.repeat")) {
		        		player.sendMessage(app.getLangString("noPermission"));
		        		return true;
		        	}
	        	}
	        	
            	ItemStack item = new ItemStack(Material.GOLD_BLOCK, 1);
            	ItemMeta meta = item.getItemMeta();
            	ArrayList<String> Lore = new ArrayList<String>();
                // The same value serves as the first delay and the period, so with timer 10 the
                // first run comes after 200 ticks and then every 200 ticks; TaskRepeat receives
                // the repeat count.
                BukkitTask task = new TaskRepeat(main, repeat, dcmd.toString()).runTaskTimer(main, seconds, seconds);
                int taskId = task.getTaskId();
                meta.setDisplayName("§aID: §6" + Integer.toString(taskId));
                Lore.add("§aInfo: §6Right Click!");
            	meta.setLore(Lore);
            	item.setItemMeta(meta);
            	if (DCMD.dcmdMenu.addItem(item).isEmpty()) {
		        	addItemRepeat(isPlayer, sender, taskId, item, timer, repeat, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu2.addItem(item).isEmpty()) {
		        	addItemRepeat(isPlayer, sender, taskId, item, timer, repeat, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu3.addItem(item).isEmpty()) {
		        	addItemRepeat(isPlayer, sender, taskId, item, timer, repeat, dcmd);
		        	return true;
		        }  else if (DCMD.dcmdMenu4.addItem(item).isEmpty()) {
		        	addItemRepeat(isPlayer, sender, taskId, item, timer, repeat, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu5.addItem(item).isEmpty()) {
		        	addItemRepeat(isPlayer, sender, taskId, item, timer, repeat, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu6.addItem(item).isEmpty()) {
		        	addItemRepeat(isPlayer, sender, taskId, item, timer, repeat, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu7.addItem(item).isEmpty()) {
		        	addItemRepeat(isPlayer, sender, taskId, item, timer, repeat, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu8.addItem(item).isEmpty()) {
		        	addItemRepeat(isPlayer, sender, taskId, item, timer, repeat, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu9.addItem(item).isEmpty()) {
		        	addItemRepeat(isPlayer, sender, taskId, item, timer, repeat, dcmd);
		        	return true;
		        } else {

		        	// Same rollback as for once: an unplaced task is cancelled and left
		        	// unrecorded.
		        	this.main.getServer().getScheduler().cancelTask(taskId);
		        	if (!isPlayer) {
    		        	log.info(app.getLangString("maxTasksRunning"));
		        	} else {
		        		Player player = (Player) sender;
		    			player.sendMessage(app.getLangString("maxTasksRunning"));
		        	}
		        	return true;
		        }
	        } else if (args[0].equalsIgnoreCase("infinite")) {
	        	
	        	if (isPlayer) {
		        	Player player = (Player) sender;
		        	if (!player.isOp() && !player.hasPermission("dcmd.infinite")) {
		        		player.sendMessage(app.getLangString("noPermission"));
		        		return true;
		        	}
	        	}
	        	
            	ItemStack item = new ItemStack(Material.GOLD_BLOCK, 1);
            	ItemMeta meta = item.getItemMeta();
            	ArrayList<String> Lore = new ArrayList<String>();
                // Infinite tasks use the same delay-and-period timer as repeat, with no count
                // passed in.
                BukkitTask task = new TaskInfinite(main, dcmd.toString()).runTaskTimer(main, seconds, seconds);
                int taskId = task.getTaskId();
                meta.setDisplayName("§aID: §6" + Integer.toString(taskId));
                Lore.add("§aInfo: §6Right Click!");
            	meta.setLore(Lore);
            	item.setItemMeta(meta);
            	if (DCMD.dcmdMenu.addItem(item).isEmpty()) {
		        	addItemInfinite(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu2.addItem(item).isEmpty()) {
		        	addItemInfinite(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu3.addItem(item).isEmpty()) {
		        	addItemInfinite(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu4.addItem(item).isEmpty()) {
		        	addItemInfinite(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu5.addItem(item).isEmpty()) {
		        	addItemInfinite(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu6.addItem(item).isEmpty()) {
		        	addItemInfinite(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu7.addItem(item).isEmpty()) {
		        	addItemInfinite(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu8.addItem(item).isEmpty()) {
		        	addItemInfinite(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else if (DCMD.dcmdMenu9.addItem(item).isEmpty()) {
		        	addItemInfinite(isPlayer, sender, taskId, item, timer, dcmd);
		        	return true;
		        } else {

		        	// Same rollback when every menu page is full.
		        	this.main.getServer().getScheduler().cancelTask(taskId);
		        	if (!isPlayer) {
    		        	log.info(app.getLangString("maxTasksRunning"));
		        	} else {
		        		Player player = (Player) sender;
		    			player.sendMessage(app.getLangString("maxTasksRunning"));
		        	}
		        	return true;
		        }
	        } else if (args[0].equalsIgnoreCase("cancel")) {
	        	// Single cancel; the ID was already checked against DCMD.cmds above, but the
	        	// cancel permission is checked only now.
	        	if (!args[1].equalsIgnoreCase("all")) {
	        		if (isPlayer) {
			        	Player player = (Player) sender;
			        	if (!player.isOp() && !player.hasPermission("dcmd.cancel")) {
			        		player.sendMessage(app.getLangString("noPermission"));
			        		return true;
			        	}
		        	}
		            // timer holds the task ID here, not seconds.
		            this.main.getServer().getScheduler().cancelTask(timer);
		            // Remove all task info and job info
		            SQLite sql = new SQLite();
		            // The SQLite row ID must be read before the maps are cleared, because cmdDbIds
		            // is the only link from the task ID to its row.
		            int cmdDbId = DCMD.cmdDbIds.get(timer);
		            sql.deleteCMD(cmdDbId);
		            DCMD.cmdDbIds.remove(timer);
		            DCMD.cmds.remove(timer);
		            DCMD.cmdOwner.remove(timer);
		            DCMD.cmdRepeats.remove(timer);
		            DCMD.cmdTypes.remove(timer);
		            DCMD.cmdTimers.remove(timer);
					// containsAtLeast matches items by similarity, and each item's name carries
					// its own task ID, so only this task's item matches; only the first menu that
					// holds it is changed.
					ItemStack item = DCMD.cmdItems.get(timer);
			        if (DCMD.dcmdMenu.containsAtLeast(item, 1)) {
			        	DCMD.dcmdMenu.removeItem(item);
			        } else if (DCMD.dcmdMenu2.containsAtLeast(item, 1)) {
			        	DCMD.dcmdMenu2.removeItem(item);
			        } else if (DCMD.dcmdMenu3.containsAtLeast(item, 1)) {
			        	DCMD.dcmdMenu3.removeItem(item);
			        } else if (DCMD.dcmdMenu4.containsAtLeast(item, 1)) {
			        	DCMD.dcmdMenu4.removeItem(item);
			        } else if (DCMD.dcmdMenu5.containsAtLeast(item, 1)) {
			        	DCMD.dcmdMenu5.removeItem(item);
			        } else if (DCMD.dcmdMenu6.containsAtLeast(item, 1)) {
			        	DCMD.dcmdMenu6.removeItem(item);
			        } else if (DCMD.dcmdMenu7.containsAtLeast(item, 1)) {
			        	DCMD.dcmdMenu7.removeItem(item);
			        } else if (DCMD.dcmdMenu8.containsAtLeast(item, 1)) {
			        	DCMD.dcmdMenu8.removeItem(item);
			        } else if (DCMD.dcmdMenu9.containsAtLeast(item, 1)) {
			        	DCMD.dcmdMenu9.removeItem(item);
			        }
					// The item entry is removed last because the menu lookup above still needs it.
					DCMD.cmdItems.remove(timer);
		        	if (!isPlayer) {
			        	log.info(app.getLangString("taskCancel").replaceAll("%id%", Integer.toString(timer)));
		        	} else {
		        		Player player = (Player) sender;
		    			player.sendMessage(app.getLangString("taskCancel").replaceAll("%id%", Integer.toString(timer)));
		        	}
		            return true;
	        	}
	        }
        }
    return true;
	}
	
	/**
	 * Called only after the item has been placed in a menu. Console rows use UUID "0" and the name
	 * "CONSOLE"; once tasks store a repeat count of 1.
	 */
	private void addItemOnce(Boolean isPlayer, CommandSender sender, int taskId, ItemStack item, int timer, StringBuilder dcmd) {
		
		int cmdDbId = 0;
		Api app = new Api(main);
		
		// Log task info in sqlite
		SQLite sql = new SQLite();
		if (!isPlayer) {
			cmdDbId = sql.insertCMD("0", "CONSOLE", "once", 1, timer, dcmd.toString());
		} else {
			Player player = (Player) sender;
			cmdDbId = sql.insertCMD(player.getUniqueId().toString(), player.getName(), "once", 1, timer, dcmd.toString());
		}
		// Every DCMD map is keyed by the scheduler task ID, which is what players use for cancel
		// and what the item name shows.
		DCMD.cmdDbIds.put(taskId, cmdDbId); // Adds the log unique sqlite ID to task ID
		DCMD.cmds.put(taskId, dcmd.toString());
		
		if (!isPlayer) {
			DCMD.cmdOwner.put(taskId, "CONSOLE");
		} else {
			Player player = (Player) sender;
			DCMD.cmdOwner.put(taskId, player.getName());
		}
		
		DCMD.cmdTypes.put(taskId, "once");
		DCMD.cmdRepeats.put(taskId, 1);
		DCMD.cmdTimers.put(taskId, timer);
		DCMD.cmdItems.put(taskId, item);	
        
        if (!isPlayer) {
            // %cmd% goes through the literal replace, so a $ or backslash in the command text
            // stays as typed; the other placeholders are plain digits, so replaceAll handles them
            // without side effects.
            log.info(app.getLangString("taskSingle").replace("%cmd%", dcmd.toString()).replaceAll("%secs%", Integer.toString(timer)).replaceAll("%id%", Integer.toString(taskId)));
        } else {
            Player player = (Player) sender;
            player.sendMessage(app.getLangString("taskSingle").replace("%cmd%", dcmd.toString()).replaceAll("%secs%", Integer.toString(timer)).replaceAll("%id%", Integer.toString(taskId)));
        }
    }
	
	/**
	 * Same bookkeeping as addItemOnce, with type "repeat" and the user-given count stored both in
	 * SQLite and in cmdRepeats.
	 */
	private void addItemRepeat(Boolean isPlayer, CommandSender sender, int taskId, ItemStack item, int timer, int repeat, StringBuilder dcmd) {
			
		int cmdDbId = 0;
		Api app = new Api(main);
		
		// Log task info in sqlite
		SQLite sql = new SQLite();
		if (!isPlayer) {
			cmdDbId = sql.insertCMD("0", "CONSOLE", "repeat", repeat, timer, dcmd.toString());
		} else {
			Player player = (Player) sender;
			cmdDbId = sql.insertCMD(player.getUniqueId().toString(), player.getName(), "repeat", repeat, timer, dcmd.toString());
		}
		DCMD.cmdDbIds.put(taskId, cmdDbId); // Adds the log unique sqlite ID to task ID
		DCMD.cmds.put(taskId, dcmd.toString());
		
		if (!isPlayer) {
			DCMD.cmdOwner.put(taskId, "CONSOLE");
		} else {
			Player player = (Player) sender;
			DCMD.cmdOwner.put(taskId, player.getName());
		}
		
		DCMD.cmdTypes.put(taskId, "repeat");
		DCMD.cmdRepeats.put(taskId, repeat);
		DCMD.cmdTimers.put(taskId, timer);
		DCMD.cmdItems.put(taskId, item);	
        
        if (!isPlayer) {
            // The placeholders are substituted in order: command, amount, seconds, then ID.
            log.info(app.getLangString("taskRepeat").replace("%cmd%", dcmd.toString()).replaceAll("%amount%", Integer.toString(repeat)).replaceAll("%secs%", Integer.toString(timer)).replaceAll("%id%", Integer.toString(taskId)));
        } else {
            Player player = (Player) sender;
            player.sendMessage(app.getLangString("taskRepeat").replace("%cmd%", dcmd.toString()).replaceAll("%amount%", Integer.toString(repeat)).replaceAll("%secs%", Integer.toString(timer)).replaceAll("%id%", Integer.toString(taskId)));
        }
	}
	
	/**
	 * Same bookkeeping as addItemOnce with type "infinite"; the repeat count is stored as 0
	 * because the runs have no limit.
	 */
	private void addItemInfinite(Boolean isPlayer, CommandSender sender, int taskId, ItemStack item, int timer, StringBuilder dcmd) {
		
		int cmdDbId = 0;
		Api app = new Api(main);
		
		// Log task info in sqlite
		SQLite sql = new SQLite();
		if (!isPlayer) {
			cmdDbId = sql.insertCMD("0", "CONSOLE", "infinite", 0, timer, dcmd.toString());
		} else {
			Player player = (Player) sender;
			cmdDbId = sql.insertCMD(player.getUniqueId().toString(), player.getName(), "infinite", 0, timer, dcmd.toString());
		}
		DCMD.cmdDbIds.put(taskId, cmdDbId); // Adds the log unique sqlite ID to task ID
		DCMD.cmds.put(taskId, dcmd.toString());
		
		if (!isPlayer) {
			DCMD.cmdOwner.put(taskId, "CONSOLE");
		} else {
			Player player = (Player) sender;
			DCMD.cmdOwner.put(taskId, player.getName());
		}
		
		DCMD.cmdTypes.put(taskId, "infinite");
		DCMD.cmdRepeats.put(taskId, 0);
		DCMD.cmdTimers.put(taskId, timer);
		DCMD.cmdItems.put(taskId, item);
        
        if (!isPlayer) {
            log.info(app.getLangString("taskInfinite").replace("%cmd%", dcmd.toString()).replaceAll("%secs%", Integer.toString(timer)).replaceAll("%id%", Integer.toString(taskId)));
        } else {
            Player player = (Player) sender;
            player.sendMessage(app.getLangString("taskInfinite").replace("%cmd%", dcmd.toString()).replaceAll("%secs%", Integer.toString(timer)).replaceAll("%id%", Integer.toString(taskId)));
        }
	}
	
	/**
	 * Cancels every task that has a cmdDbIds entry, running the same steps as the single cancel in
	 * onCommand for each one.
	 */
	private void cancelAllTasks(boolean isPlayer, CommandSender sender) {
		
		Api app = new Api(main);
		// The keys are copied first so the loop can remove entries from the maps without changing
		// the map it iterates.
		List<Integer> taskIds = new ArrayList<Integer>();
	    for (Map.Entry<Integer, Integer> me : DCMD.cmdDbIds.entrySet()) {
	    	taskIds.add(me.getKey());
	    }
	    for (Integer taskId : taskIds) {
	    	this.main.getServer().getScheduler().cancelTask(taskId);
	        // Remove all task info and job info
	        SQLite sql = new SQLite();
	        // The row ID is read before the entry is removed, as in the single cancel.
	        int cmdDbId = DCMD.cmdDbIds.get(taskId);
	        sql.deleteCMD(cmdDbId);
	        DCMD.cmdDbIds.remove(taskId);
	        DCMD.cmds.remove(taskId);
	        DCMD.cmdOwner.remove(taskId);
	        DCMD.cmdRepeats.remove(taskId);
	        DCMD.cmdTypes.remove(taskId);
	        DCMD.cmdTimers.remove(taskId);
			ItemStack item = DCMD.cmdItems.get(taskId);
	        // Removes the task's item from the first menu page that holds it.
	        if (DCMD.dcmdMenu.containsAtLeast(item, 1)) {
	        	DCMD.dcmdMenu.removeItem(item);
	        } else if (DCMD.dcmdMenu2.containsAtLeast(item, 1)) {
	        	DCMD.dcmdMenu2.removeItem(item);
	        } else if (DCMD.dcmdMenu3.containsAtLeast(item, 1)) {
	        	DCMD.dcmdMenu3.removeItem(item);
	        } else if (DCMD.dcmdMenu4.containsAtLeast(item, 1)) {
	        	DCMD.dcmdMenu4.removeItem(item);
	        } else if (DCMD.dcmdMenu5.containsAtLeast(item, 1)) {
	        	DCMD.dcmdMenu5.removeItem(item);
	        } else if (DCMD.dcmdMenu6.containsAtLeast(item, 1)) {
	        	DCMD.dcmdMenu6.removeItem(item);
	        } else if (DCMD.dcmdMenu7.containsAtLeast(item, 1)) {
	        	DCMD.dcmdMenu7.removeItem(item);
	        } else if (DCMD.dcmdMenu8.containsAtLeast(item, 1)) {
	        	DCMD.dcmdMenu8.removeItem(item);
	        } else if (DCMD.dcmdMenu9.containsAtLeast(item, 1)) {
	        	DCMD.dcmdMenu9.removeItem(item);
	        }
			DCMD.cmdItems.remove(taskId);
	    }
	    // One summary message is sent however many tasks were cancelled, including none.
	    if (!isPlayer) {
		    log.info(app.getLangString("taskCancelAll"));
		} else {
		    Player player = (Player) sender;
		    player.sendMessage(app.getLangString("taskCancelAll"));
		}
	}
	
	/**
	 * Opens menu page 1 to 9 for a player; any other value does nothing and sends no message, and
	 * the console only gets noMenuCLI.
	 */
	private void menuHandler(String arg, boolean isPlayer, CommandSender sender) {
		
		Api app = new Api(main);
		
		if (!isPlayer) {
			log.info(app.getLangString("noMenuCLI"));
		} else {
			Player player = (Player) sender;
			
			if (arg.equalsIgnoreCase("1")) {
				player.openInventory(DCMD.dcmdMenu);
			} else if (arg.equalsIgnoreCase("2")) {
				player.openInventory(DCMD.dcmdMenu2);
			} else if (arg.equalsIgnoreCase("3")) {
				player.openInventory(DCMD.dcmdMenu3);
			} else if (arg.equalsIgnoreCase("4")) {
				player.openInventory(DCMD.dcmdMenu4);
			} else if (arg.equalsIgnoreCase("5")) {
				player.openInventory(DCMD.dcmdMenu5);
			} else if (arg.equalsIgnoreCase("6")) {
				player.openInventory(DCMD.dcmdMenu6);
			} else if (arg.equalsIgnoreCase("7")) {
				player.openInventory(DCMD.dcmdMenu7);
			} else if (arg.equalsIgnoreCase("8")) {
				player.openInventory(DCMD.dcmdMenu8);
			} else if (arg.equalsIgnoreCase("9")) {
				player.openInventory(DCMD.dcmdMenu9);
			} 
		}
	}
	
	/**
	 * args is the argument count, which onCommand passes as 0 or 1, so the args < 2 guard holds
	 * for both calls.
	 */
	private void helpHandler(int args, String arg, boolean isPlayer, CommandSender sender) {
		
		Api app = new Api(main);
		
		if (args < 2) {
			// Console sees all five help lines; a player sees only the sections their permissions
			// allow.
			if (arg.equalsIgnoreCase("help")) {
                if (!isPlayer) {
                    log.info(app.getLangString("helpHelp"));
                    log.info(app.getLangString("helpOnce"));
                    log.info(app.getLangString("helpRepeat"));
                    log.info(app.getLangString("helpInfinite"));
                    log.info(app.getLangString("helpCancel"));
                } else {
                    Player player = (Player) sender;
                    // The general help line needs dcmd.help; without it the player gets
                    // noPermission but still sees any subcommand sections they are allowed.
                    if (player.hasPermission("dcmd.help") || player.isOp()) {
                    	player.sendMessage(app.getLangString("helpHelp"));
                    } else {
                    	player.sendMessage(app.getLangString("noPermission"));
                    }
                    if (player.hasPermission("dcmd.once") || player.isOp()) {
                    player.sendMessage(app.getLangString("helpOnce"));
                    }
                    if (player.hasPermission("dcmd.repeat") || player.isOp()) {
                    player.sendMessage(app.getLangString("helpRepeat"));
                    }
                    if (player.hasPermission("dcmd.infinite") || player.isOp()) {
                    player.sendMessage(app.getLangString("helpInfinite"));
                    }
                    if (player.hasPermission("dcmd.cancel") || player.isOp()) {
                    player.sendMessage(app.getLangString("helpCancel"));
                    }
                }
            } else if (arg.equalsIgnoreCase("menu")) { //Open dcmd menu
            	
            	// A bare "menu" always opens page 1.
            	if (!isPlayer) {
            		log.info(app.getLangString("noMenuCLI"));
            	} else {
            		Player player = (Player) sender;
            		player.openInventory(DCMD.dcmdMenu);
            	}
            	
            } else {
            	// Normalises the casing to build a language key, so "rEPEAT" becomes "Repeat",
            	// giving the key "syntaxRepeat" and the permission "dcmd.repeat".
            	arg = arg.substring(0,1).toUpperCase() + arg.substring(1).toLowerCase();
            	String lowerArg = arg.toLowerCase();
            	if (!isPlayer) {
                	log.info(app.getLangString("syntax" + arg));
            	} else {
                    Player player = (Player) sender;
                    // Unlike the other checks in this class, there is no isOp fallback here, so an
                    // operator still needs the explicit dcmd.<word> permission.
                    if (player.hasPermission("dcmd." + lowerArg)) {
                    	player.sendMessage(app.getLangString("syntax" + arg));
                    } else {
                    	player.sendMessage(app.getLangString("noPermission"));
                    }
            	}
            }
		}
		
	}
}
