// Stand-in for the Bukkit API (stubs/), written for DCMD: only the members it calls.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    void sendMessage(String message);
}
