/*
 * Scheduler task that, on each run, dispatches its stored command line as the server's console
 * sender; it keeps no count, so it goes on until it is cancelled.
 */
package com.zalvanex.dcmd.tasks;

import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TaskInfinite extends BukkitRunnable {
    private final JavaPlugin plugin;
    private String cmd;

    public TaskInfinite(JavaPlugin plugin, String cmd) {
        this.plugin = plugin;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        //runs on every period until /dcmd cancel stops it
        plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), cmd);
    }
}
