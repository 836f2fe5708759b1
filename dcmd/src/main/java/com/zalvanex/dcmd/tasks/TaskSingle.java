/*
 * One-shot scheduled task: it runs its command as the console, then deletes its database row,
 * removes every DCMD map entry kept under its task id, takes its item out of the nine menu
 * inventories and cancels itself.
 */
package com.zalvanex.dcmd.tasks;

import com.zalvanex.dcmd.DCMD;
import com.zalvanex.dcmd.api.SQLite;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TaskSingle extends BukkitRunnable {
    private final JavaPlugin plugin;
    private String cmd;

    public TaskSingle(JavaPlugin plugin, String cmd) {
        this.plugin = plugin;
        this.cmd = cmd;
    }

    @Override
    public void run() {
        plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), cmd);

        //delete from db
        SQLite sql = new SQLite();
        // A database id must be stored under this task's id before the task runs, because the
        // value is unboxed into an int.
        int cmdDbId = DCMD.cmdDbIds.get(this.getTaskId());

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
            if (menu.containsAtLeast(item, 1)) {
                menu.removeItem(item);
            }
        }

        //remove the item from the items map
        DCMD.cmdItems.remove(this.getTaskId());
        // Cancelling also stops a task that was scheduled to repeat, so the command is not
        // dispatched a second time.
        cancel();
    }
}
