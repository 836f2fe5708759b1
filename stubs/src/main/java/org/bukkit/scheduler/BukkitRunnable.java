// Stand-in for the Bukkit API (stubs/), written for DCMD: only the members it calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private Plugin plugin;
    private BukkitTask task;

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return schedule(plugin, delay, -1);
    }

    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return schedule(plugin, delay, period);
    }

    private BukkitTask schedule(Plugin plugin, long delay, long period) {
        this.plugin = plugin;
        task = plugin.getServer().getScheduler().schedule(this, delay, period);
        return task;
    }

    public int getTaskId() {
        // Before scheduling, this throws NullPointerException, where Bukkit throws
        // IllegalStateException.
        return task.getTaskId();
    }

    public void cancel() {
        plugin.getServer().getScheduler().cancelTask(getTaskId());
    }
}
