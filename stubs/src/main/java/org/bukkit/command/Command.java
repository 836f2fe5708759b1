// Stand-in for the Bukkit API (stubs/), written for DCMD: only the members it calls.
package org.bukkit.command;

public class Command {
    private final String usage;

    /**
     * Bukkit's one-argument constructor takes the name; here it sets usage.
     */
    public Command(String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }
}
