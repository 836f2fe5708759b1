// Stand-in for the Bukkit API (stubs/), written for DCMD: only the members it calls.
package org.bukkit.scheduler;

/**
 * A concrete class in this stub, unlike Bukkit, where BukkitTask is an interface.
 */
public class BukkitTask {
    private final int taskId;
    final Runnable runnable;
    final long period;
    long nextRun;

    BukkitTask(int taskId, Runnable runnable, long nextRun, long period) {
        this.taskId = taskId;
        this.runnable = runnable;
        this.nextRun = nextRun;
        this.period = period;
    }

    public int getTaskId() {
        return taskId;
    }
}
