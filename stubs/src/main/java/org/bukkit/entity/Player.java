// Stand-in for the Bukkit API (stubs/), written for DCMD: only the members it calls.
package org.bukkit.entity;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/** As on a server without a permissions plugin: an operator has every permission, other players none. */
public class Player extends HumanEntity implements CommandSender {
    private boolean op;

    public Player(String name, PrintStream out) {
        super(name, out);
    }

    public boolean hasPermission(String name) {
        return op;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        out.println("[" + getName() + "] " + ChatColor.stripColor(message));
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + getName()).getBytes(StandardCharsets.UTF_8));
    }
}
