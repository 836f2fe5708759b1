/*
 * Runs a console command once per scheduler period, a set number of times, and keeps the remaining
 * count in DCMD.cmdRepeats and in the database. After the count reaches zero, the next run deletes
 * the database row, drops every DCMD map entry keyed by this task's id, removes the task's item
 * from the nine menu inventories and cancels the task.
 */
package com.zalvanex.dcmd.tasks;

import com.zalvanex.dcmd.DCMD;
import com.zalvanex.dcmd.api.SQLite;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TaskRepeat extends BukkitRunnable {
    private final JavaPlugin plugin;
    private int repeat;
    private String cmd;

    public TaskRepeat(JavaPlugin plugin, int repeat, String cmd) {
        this.plugin = plugin;
        // Only counts of 1 or more are accepted; with repeat 3 the command is dispatched on three
        // runs (3, 2, 1, 0 left) and the fourth run cleans up.
        if (repeat < 1) {
            throw new IllegalArgumentException("Repeat must be greater than 1");
        }

        this.repeat = repeat;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        SQLite sql = new SQLite();
        // A database id must already be stored under this task's id before the first run, because
        // the lookup result is unboxed into an int.
        int cmdDbId = DCMD.cmdDbIds.get(this.getTaskId());

        if (repeat > 0) {
            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), cmd);

            repeat = repeat - 1;

            DCMD.cmdRepeats.put(this.getTaskId(), repeat);
            //update the remaining repeats in the db
            sql.updateCMD(repeat, cmdDbId);
        } else {
            //delete the command from the db
            sql.deleteCMD(cmdDbId);
            //remove the command/args from the maps
            DCMD.cmdDbIds.remove(this.getTaskId());
            DCMD.cmds.remove(this.getTaskId());
            DCMD.cmdOwner.remove(this.getTaskId());
            DCMD.cmdRepeats.remove(this.getTaskId());
            DCMD.cmdTypes.remove(this.getTaskId());
            DCMD.cmdTimers.remove(this.getTaskId());

            //get the item from the map and remove it from the inventory
            ItemStack item = DCMD.cmdItems.get(this.getTaskId());
            for (Inventory menu : new Inventory[] {DCMD.dcmdMenu, DCMD.dcmdMenu2, DCMD.dcmdMenu3, DCMD.dcmdMenu4, DCMD.dcmdMenu5, DCMD.dcmdMenu6, DCMD.dcmdMenu7, DCMD.dcmdMenu8, DCMD.dcmdMenu9}) {
                // Each menu inventory is checked because the item may sit in any one of the nine.
                if (menu.containsAtLeast(item, 1)) {
                    menu.removeItem(item);
                }
            }
            //remove the item from the items map
            DCMD.cmdItems.remove(this.getTaskId());
            cancel();
        }
    }
}
