package com.zalvanex.dcmd;

import com.zalvanex.dcmd.api.Api;
import com.zalvanex.dcmd.api.SQLite;
import com.zalvanex.dcmd.tasks.TaskInfinite;
import com.zalvanex.dcmd.tasks.TaskRepeat;
import com.zalvanex.dcmd.tasks.TaskSingle;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitTask;

/**
 * Restores saved commands from the database at startup and schedules them again.
 */
public class LoadCommands {
    private final DCMD main;
    private static final Logger log = Logger.getLogger("Minecraft");

    public LoadCommands(DCMD main) { this.main = main; }

    public void Load() {
        SQLite sql = new SQLite();
        List<String> cmds = sql.getAllCmds();
        Api app = new Api(main);
        // Task ids are new on every start, so each row is mapped again from its fresh task id to
        // its database id.
        for (String cmd : cmds) {
            //The command is the last field and may itself contain '|'.
            String[] cmdInfo = cmd.split("\\|", 6);
            int cmdDbId = Integer.parseInt(cmdInfo[0]);
            String command = cmdInfo[5];
            String cmdOwner = cmdInfo[1];
            String cmdType = cmdInfo[2];
            int cmdRepeat = Integer.parseInt(cmdInfo[3]);
            int cmdTimer = Integer.parseInt(cmdInfo[4]);
            // Converts seconds to ticks at 20 per second, e.g. 30 → 600.
            int tics = cmdTimer * 20;
            //A repeat saved with no runs left is finished: delete it, as its next tick would have.
            if (cmdType.equalsIgnoreCase("repeat") && cmdRepeat < 1) {
                sql.deleteCMD(cmdDbId);
                continue;
            }
            //Create ItemStack for our Inventory.
            ItemStack item = new ItemStack(Material.GOLD_BLOCK, 1);
            ItemMeta meta = item.getItemMeta();
            ArrayList<String> Lore = new ArrayList<>();
            BukkitTask task = null;
            if (cmdType.equalsIgnoreCase("once")) {
                task = new TaskSingle(main, command).runTaskLater(main, tics);
            }
            else if (cmdType.equalsIgnoreCase("repeat")) {
                // The first run comes after one interval, then it repeats every interval.
                task = new TaskRepeat(main, cmdRepeat, command).runTaskTimer(main, tics, tics);
            }
            else if (cmdType.equalsIgnoreCase("infinite")) {
                task = new TaskInfinite(main, command).runTaskTimer(main, tics, tics);
            }
            int taskId = task.getTaskId();
            meta.setDisplayName("§aID: §6" + Integer.toString(taskId));
            Lore.add("§aInfo: §6Right Click!");
            meta.setLore(Lore);
            item.setItemMeta(meta);
            // Only the first page is filled here, so at most 54 saved commands come back. On
            // overflow the task just scheduled is cancelled and loading stops. The remaining rows
            // stay in the database.
            if (!DCMD.dcmdMenu.addItem(item).isEmpty()) {
                main.getServer().getScheduler().cancelTask(taskId);
                log.info(app.getLangString("tooManyTasksDB"));
                break;
            }
            DCMD.cmdDbIds.put(taskId, cmdDbId);
            DCMD.cmds.put(taskId, command);
            DCMD.cmdOwner.put(taskId, cmdOwner);
            DCMD.cmdTypes.put(taskId, cmdType);
            DCMD.cmdRepeats.put(taskId, cmdRepeat);
            DCMD.cmdTimers.put(taskId, cmdTimer);
            DCMD.cmdItems.put(taskId, item);
        }
    }
}
