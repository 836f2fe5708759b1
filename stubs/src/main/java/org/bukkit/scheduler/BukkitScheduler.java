// Stand-in for the Bukkit API (stubs/), written for DCMD: only the members it calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Counts in ticks; a task runs at the earliest on the next tick, never inside the call that schedules it. */
public class BukkitScheduler {
    private final Map<Integer, BukkitTask> tasks = new TreeMap<>();
    private int nextId = 1;
    private long currentTick;

    /** A period below 0 runs the task once. */
    BukkitTask schedule(Runnable runnable, long delay, long period) {
        BukkitTask task = new BukkitTask(nextId++, runnable, currentTick + Math.max(delay, 1), period);
        tasks.put(task.getTaskId(), task);
        return task;
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks.values())) {
            if (task.nextRun > currentTick || !tasks.containsKey(task.getTaskId())) {
                continue;
            }
            if (task.period < 0) {
                tasks.remove(task.getTaskId());
            } else {
                task.nextRun += Math.max(task.period, 1);
            }
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                Logger.getLogger("").log(Level.SEVERE, "Task #" + task.getTaskId() + " threw an exception", e);
            }
        }
    }
}
