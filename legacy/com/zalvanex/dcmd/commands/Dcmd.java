/*
 * Implements the dcmd command for a Bukkit server. After a base permission check, it parses a
 * subcommand (once, repeat, infinite, cancel, or a single help/menu/syntax word), validates the
 * numeric arguments and joins the remaining words into one command string. Each scheduling branch
 * starts a Bukkit task first to get its id, then tries to add a gold block labelled with that id
 * to the shared DCMD.dcmdMenu inventory. Only if the item fits is a row inserted through SQLite
 * and the id recorded in the static DCMD maps; otherwise the task is cancelled. Cancel reverses
 * all of this for an id present in DCMD.cmds, and replies go to players through sendMessage or to
 * the console log.
 */
package com.zalvanex.dcmd.commands;

import com.zalvanex.dcmd.DCMD;
import com.zalvanex.dcmd.api.Api;
import com.zalvanex.dcmd.api.SQLite;
import com.zalvanex.dcmd.tasks.TaskInfinite;
import com.zalvanex.dcmd.tasks.TaskRepeat;
import com.zalvanex.dcmd.tasks.TaskSingle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitTask;

/**
 * Holds only the plugin reference; all task bookkeeping it reads and writes lives in static fields
 * of DCMD and in the SQLite store.
 */
public class Dcmd implements CommandExecutor {

    /**
     * Plugin instance, passed to Api for language strings and to the Bukkit scheduler as the
     * owning plugin of each task it starts or cancels.
     */
    private final DCMD main;
    /**
     * Console output goes through the server's "Minecraft" logger, so every message meant for a
     * non-player sender is written with log.info instead of sendMessage.
     */
    private static final Logger log = Logger.getLogger("Minecraft");

    public Dcmd(final DCMD main) {
        this.main = main;
    }

    /**
     * Always returns true, so Bukkit never prints the command's usage text and every error is
     * reported here. Checks run in a fixed order: base permission, argument count, args[1] numeric
     * and non-negative, then per-subcommand checks, and only after all of those the scheduling or
     * cancelling step.
     */
    @SuppressWarnings("unused")
	@Override
    public boolean onCommand(final CommandSender sender, final Command cmd, final String label, final String[] args) {
        // Collects the words to be scheduled; stays empty for cancel, where no words are joined.
        final StringBuilder dcmd = new StringBuilder();

        final Api app = new Api(main);

        // Every permission check in this method sits behind isPlayer, so a sender that is not a
        // Player is never refused for lack of permission.
        final boolean isPlayer = sender instanceof Player;

        if (isPlayer) {
            final Player player = (Player) sender;

            // Base gate: a player needs the dcmd permission or operator status to reach any
            // subcommand, help included.
            if (!player.hasPermission("dcmd") && !player.isOp()) {
                player.sendMessage(app.getLangString("noPermission"));
                return true;
            }
        }

        // With no arguments the full help list is shown, exactly as if the single word help had
        // been given.
        if (args.length < 1) {
            helpHandler(0, "help", isPlayer, sender);
            return true;
        }
        else if(args.length == 1) {
            // A single word is handled entirely by helpHandler; none of the later branches run, so
            // control falls to the final return true.
            helpHandler(1, args[0], isPlayer, sender);
        }
        else if (!DCMD.isInteger(args[1])) {
            // For every subcommand the second argument must be an integer, e.g. "once abc say"
            // stops here; it is the task id for cancel, the run count for repeat and the delay in
            // seconds for once and infinite.
            if (!isPlayer) {
                log.info(app.getLangString("noNumberSecond"));
            }
            else {
                final Player player = (Player) sender;
                player.sendMessage(app.getLangString("noNumberSecond"));
            }
            return true;
        }
        else if (Integer.parseInt(args[1]) < 0) {
            // Zero passes this check and yields a zero-tick delay further down.
            if (!isPlayer) {
                log.info(app.getLangString("noNegativeNumber"));
            }
            else {
                final Player player = (Player) sender;
                player.sendMessage(app.getLangString("noNegativeNumber"));
            }
            return true;
        }
        else {
            // Defaults to args[1]; only the repeat branch reads it, where it is set again to the
            // same value.
            int repeat = Integer.parseInt(args[1]);
            // Holds the delay in seconds for the scheduling branches but the task id for cancel,
            // so the cancel code below reads its id from this variable.
            int secs = 0;
            // Index of the first command word in args. It stays 0 for cancel and for any
            // unrecognised subcommand; an unrecognised one then matches none of the four branches
            // below and ends with no message at all.
            int loop = 0;

            if (args[0].equalsIgnoreCase("once") || args[0].equalsIgnoreCase("infinite")) {
                // once and infinite need at least one command word after the delay, so "once 10"
                // alone is rejected. A player lacking the matching subcommand permission gets
                // noPermission instead of the syntax text.
                if (args.length < 3) {
                    if (args[0].equalsIgnoreCase("once")) {
                        if (!isPlayer) {
                            log.info(app.getLangString("syntaxOnce"));
                        }
                        else {
                            final Player player = (Player) sender;
                            if (!player.hasPermission("dcmd.once") && !player.isOp()) {
                                player.sendMessage(app.getLangString("noPermission"));
                            }
                            else {
                                player.sendMessage(app.getLangString("syntaxOnce"));
                            }
                        }
                    }
                    else {
                        if (!isPlayer) {
                            log.info(app.getLangString("syntaxInfinite"));
                        }
                        else {
                            final Player player = (Player) sender;
                            if (!player.hasPermission("dcmd.infinite") && !player.isOp()) {
                                player.sendMessage(app.getLangString("noPermission"));
                            }
                            else {
                                player.sendMessage(app.getLangString("syntaxInfinite"));
                            }
                        }
                    }
                    return true;
                }
                else {
                    // Layout "once|infinite <secs> <command...>": the delay is args[1] and the
                    // command starts at index 2.
                    secs = Integer.parseInt(args[1]);
                    loop = 2;
                }
            }
            else if (args[0].equalsIgnoreCase("repeat")) {
                // Layout "repeat <count> <secs> <command...>" needs at least four arguments.
                if (args.length < 4) {
                    if (!isPlayer) {
                        log.info(app.getLangString("syntaxRepeat"));
                    }
                    else {
                        final Player player = (Player) sender;
                        if (!player.hasPermission("dcmd.repeat") && !player.isOp()) {
                            player.sendMessage(app.getLangString("noPermission"));
                        }
                        else {
                            player.sendMessage(app.getLangString("syntaxRepeat"));
                        }
                    }
                    return true;
                }
                else if (!DCMD.isInteger(args[2])) {
                    // The interval in args[2] goes through the same numeric and sign checks as
                    // args[1] did.
                    if (!isPlayer) {
                        log.info(app.getLangString("noNumberThird"));
                    }
                    else {
                        final Player player = (Player) sender;
                        if (!player.hasPermission("dcmd.repeat") && !player.isOp()) {
                            player.sendMessage(app.getLangString("noPermission"));
                        }
                        else {
                            player.sendMessage(app.getLangString("noNumberThird"));
                        }
                    }
                    return true;
                }
                else if (Integer.parseInt(args[2]) < 0) {
                    if (!isPlayer) {
                        log.info(app.getLangString("noNegativeNumber"));
                    }
                    else {
                        final Player player = (Player) sender;
                        if (!player.hasPermission("dcmd.repeat") && !player.isOp()) {
                            player.sendMessage(app.getLangString("noPermission"));
                        }
                        else {
                            player.sendMessage(app.getLangString("noNegativeNumber"));
                        }
                    }
                    return true;
                }
                else {
                    // e.g. "repeat 3 60 say hi" gives repeat 3, secs 60 and command words from
                    // index 3.
                    secs = Integer.parseInt(args[2]);
                    loop = 3;
                    repeat = Integer.parseInt(args[1]);
                }
            }
            else if (args[0].equalsIgnoreCase("cancel")) {
                // Only ids present in DCMD.cmds can be cancelled; parseInt already succeeded on
                // args[1] during the sign check, so it cannot throw here.
                if (!DCMD.cmds.containsKey(Integer.parseInt(args[1]))) {
                    if (!isPlayer) {
                        // replaceAll treats its replacement as a regex replacement string, which
                        // is harmless here because args[1] has already passed the integer checks.
                        log.info(app.getLangString("noDcmdFound").replaceAll("%id%", args[1]));
                    }
                    else {
                        final Player player = (Player) sender;
                        if (!player.hasPermission("dcmd.cancel") && !player.isOp()) {
                            player.sendMessage(app.getLangString("noPermission"));
                        }
                        else {
                            player.sendMessage(app.getLangString("noDcmdFound").replaceAll("%id%", args[1]));
                        }
                    }
                    return true;
                }
                else {
                    // Reuses secs to carry the task id into the cancel branch further down.
                    secs = Integer.parseInt(args[1]);
                }
            }

            // Bukkit schedules in server ticks at a nominal 20 per second, e.g. secs 5 gives a
            // delay of 100 ticks.
            final int tics = secs * 20;
            if (loop > 0) {
                // Joins args[loop..] with a space after each word, including the last, and strips
                // one leading slash per word. For example, ["once","10","/say","hi"] gives "say hi
                // ". The args array itself is modified in place.
                for (int i = loop; i < args.length; i++) {
                    if (args[i].startsWith("/")) {
                        args[i] = args[i].substring(1);
                    }
                    dcmd.append(args[i] + ' ');
                }
            }

            // Each scheduling branch checks its own permission again before anything is scheduled,
            // since reaching this point only required well-formed arguments.
            if (args[0].equalsIgnoreCase("once")) {
                if (isPlayer) {
                    final Player player = (Player) sender;
                    if (!player.hasPermission("dcmd.once") && !player.isOp()) {
                        player.sendMessage(app.getLangString("noPermission"));
                        return true;
                    }
                }

                // One gold block per task represents it in the shared menu; its display name
                // carries the task id.
                final ItemStack item = new ItemStack(Material.GOLD_BLOCK, 1);
                final ItemMeta meta = item.getItemMeta();
                final ArrayList<String> Lore = new ArrayList<>();

                // The task is scheduled before the menu space check because its Bukkit task id is
                // needed for the item name and as the key of every map. runTaskLater runs it once
                // after tics ticks.
                final BukkitTask task = new TaskSingle(main, dcmd.toString()).runTaskLater(main, tics);
                final int taskId = task.getTaskId();
                // The § codes are Minecraft colour formatting, showing a green label followed by
                // the id in gold.
                meta.setDisplayName("§aID: §6" + Integer.toString(taskId));
                Lore.add("§aInfo: §6Right Click!");

                meta.setLore(Lore);
                item.setItemMeta(meta);

                // Inventory.addItem returns the stacks that did not fit, so an empty map means the
                // item was placed in the menu.
                final HashMap<Integer, ItemStack> noFreeSlots = DCMD.dcmdMenu.addItem(new ItemStack[]{item});
                if (noFreeSlots.isEmpty()) {
                    // The task is persisted with the owner's UUID and name, or "0" and "CONSOLE"
                    // for non-player senders. The returned row id is kept so cancel can delete the
                    // same row.
                    SQLite sql = new SQLite();
                    int cmdDbId = 0;

                    if (!isPlayer) {
                        cmdDbId = sql.insertCMD("0", "CONSOLE", "once", 1, secs, dcmd.toString());
                    }
                    else {
                        final Player player = (Player) sender;
                        cmdDbId = sql.insertCMD(player.getUniqueId().toString(), player.getName(), "once", 1, secs, dcmd.toString());
                    }
                    // All seven maps are keyed by the Bukkit task id, and cancel relies on them
                    // having been filled together here.
                    DCMD.cmdDbIds.put(taskId, cmdDbId);
                    DCMD.cmds.put(taskId, dcmd.toString());

                    if (!isPlayer) {
                        DCMD.cmdOwner.put(taskId, "CONSOLE");
                    }
                    else {
                        final Player player = (Player) sender;
                        DCMD.cmdOwner.put(taskId, player.getName());
                    }

                    DCMD.cmdTypes.put(taskId, "once");
                    // The stored repeat count depends on the type: 1 for once, the requested count
                    // for repeat and 0 for infinite, matching the value passed to insertCMD.
                    DCMD.cmdRepeats.put(taskId, 1);
                    DCMD.cmdTimers.put(taskId, secs);
                    DCMD.cmdItems.put(taskId, item);

                    if (!isPlayer) {
                        // replace (literal) is used for %cmd% because the command text may contain
                        // $ or backslash, which replaceAll would interpret; the other placeholders
                        // hold only digits.
                        log.info(app.getLangString("taskSingle").replace("%cmd%", dcmd.toString()).replaceAll("%secs%", Integer.toString(secs)).replaceAll("%id%", Integer.toString(taskId)));
                    }
                    else {
                        final Player player = (Player) sender;
                        player.sendMessage(app.getLangString("taskSingle").replace("%cmd%", dcmd.toString()).replaceAll("%secs%", Integer.toString(secs)).replaceAll("%id%", Integer.toString(taskId)));
                    }
                }
                else {
                    // No free slot in the menu, so the already scheduled task is cancelled and
                    // nothing is stored; the menu's capacity thus caps how many tasks are tracked.
                    main.getServer().getScheduler().cancelTask(taskId);

                    if (!isPlayer) {
                        log.info(app.getLangString("maxTasksRunning"));
                    }
                    else {
                        final Player player = (Player) sender;
                        player.sendMessage(app.getLangString("maxTasksRunning"));
                    }
                }
            }
            else if (args[0].equalsIgnoreCase("repeat")) {
                if (isPlayer) {
                    final Player player = (Player) sender;
                    if (!player.hasPermission("dcmd.repeat") && !player.isOp()) {
                        player.sendMessage(app.getLangString("noPermission"));
                        return true;
                    }
                }

                final ItemStack item = new ItemStack(Material.GOLD_BLOCK, 1);
                final ItemMeta meta = item.getItemMeta();
                final ArrayList<String> Lore = new ArrayList<>();

                // runTaskTimer uses tics as both delay and period, so the first run comes after
                // secs seconds and each later one secs seconds after that; "repeat 3 60" gives
                // 1200 ticks for both. The count itself is handed to TaskRepeat.
                final BukkitTask task = new TaskRepeat(main, repeat, dcmd.toString()).runTaskTimer(main, tics, tics);
                final int taskId = task.getTaskId();
                meta.setDisplayName("§aID: §6" + Integer.toString(taskId));
                Lore.add("§aInfo: §6Right Click!");

                meta.setLore(Lore);
                item.setItemMeta(meta);

                final HashMap<Integer, ItemStack> noFreeSlots = DCMD.dcmdMenu.addItem(new ItemStack[]{item});
                if (noFreeSlots.isEmpty()) {
                    SQLite sql = new SQLite();
                    int cmdDbId = 0;

                    if (!isPlayer) {
                        // Stored with type repeat and the requested count.
                        cmdDbId = sql.insertCMD("0", "CONSOLE", "repeat", repeat, secs, dcmd.toString());
                    }
                    else {
                        final Player player = (Player) sender;
                        cmdDbId = sql.insertCMD(player.getUniqueId().toString(), player.getName(), "repeat", repeat, secs, dcmd.toString());
                    }
                    DCMD.cmdDbIds.put(taskId, cmdDbId);
                    DCMD.cmds.put(taskId, dcmd.toString());

                    if (!isPlayer) {
                        DCMD.cmdOwner.put(taskId, "CONSOLE");
                    }
                    else {
                        final Player player = (Player) sender;
                        DCMD.cmdOwner.put(taskId, player.getName());
                    }

                    DCMD.cmdTypes.put(taskId, "repeat");
                    DCMD.cmdRepeats.put(taskId, repeat);
                    DCMD.cmdTimers.put(taskId, secs);
                    DCMD.cmdItems.put(taskId, item);

                    if (!isPlayer) {
                        log.info(app.getLangString("taskRepeat").replace("%cmd%", dcmd.toString()).replaceAll("%amount%", Integer.toString(repeat)).replaceAll("%secs%", Integer.toString(secs)).replaceAll("%id%", Integer.toString(taskId)));
                    }
                    else {
                        final Player player = (Player) sender;
                        player.sendMessage(app.getLangString("taskRepeat").replace("%cmd%", dcmd.toString()).replaceAll("%amount%", Integer.toString(repeat)).replaceAll("%secs%", Integer.toString(secs)).replaceAll("%id%", Integer.toString(taskId)));
                    }
                }
                else {
                    // Same rollback as for once when the menu has no room.
                    main.getServer().getScheduler().cancelTask(taskId);

                    if (!isPlayer) {
                        log.info(app.getLangString("maxTasksRunning"));
                    }
                    else {
                        final Player player = (Player) sender;
                        player.sendMessage(app.getLangString("maxTasksRunning"));
                    }
                }
            }
            else if (args[0].equalsIgnoreCase("infinite")) {
                if (isPlayer) {
                    final Player player = (Player) sender;
                    if (!player.hasPermission("dcmd.infinite") && !player.isOp()) {
                        player.sendMessage(app.getLangString("noPermission"));
                        return true;
                    }
                }

                final ItemStack item = new ItemStack(Material.GOLD_BLOCK, 1);
                final ItemMeta meta = item.getItemMeta();
                final ArrayList<String> Lore = new ArrayList<>();

                // Scheduled with runTaskLater exactly like once, as a single delayed run; anything
                // beyond that is up to TaskInfinite.
                final BukkitTask task = new TaskInfinite(main, dcmd.toString()).runTaskLater(main, tics);
                final int taskId = task.getTaskId();
                meta.setDisplayName("§aID: §6" + Integer.toString(taskId));
                Lore.add("§aInfo: §6Right Click!");

                meta.setLore(Lore);
                item.setItemMeta(meta);

                final HashMap<Integer, ItemStack> noFreeSlots = DCMD.dcmdMenu.addItem(new ItemStack[]{item});
                if (noFreeSlots.isEmpty()) {
                    SQLite sql = new SQLite();
                    int cmdDbId = 0;

                    if (!isPlayer) {
                        // Stored with type infinite and a count of 0.
                        cmdDbId = sql.insertCMD("0", "CONSOLE", "infinite", 0, secs, dcmd.toString());
                    }
                    else {
                        final Player player = (Player) sender;
                        cmdDbId = sql.insertCMD(player.getUniqueId().toString(), player.getName(), "infinite", 0, secs, dcmd.toString());
                    }
                    DCMD.cmdDbIds.put(taskId, cmdDbId);
                    DCMD.cmds.put(taskId, dcmd.toString());

                    if (!isPlayer) {
                        DCMD.cmdOwner.put(taskId, "CONSOLE");
                    }
                    else {
                        final Player player = (Player) sender;
                        DCMD.cmdOwner.put(taskId, player.getName());
                    }

                    DCMD.cmdTypes.put(taskId, "infinite");
                    DCMD.cmdRepeats.put(taskId, 0);
                    DCMD.cmdTimers.put(taskId, secs);
                    DCMD.cmdItems.put(taskId, item);

                    if (!isPlayer) {
                        log.info(app.getLangString("taskInfinite").replace("%cmd%", dcmd.toString()).replaceAll("%secs%", Integer.toString(secs)).replaceAll("%id%", Integer.toString(taskId)));
                    }
                    else {
                        final Player player = (Player) sender;
                        player.sendMessage(app.getLangString("taskInfinite").replace("%cmd%", dcmd.toString()).replaceAll("%secs%", Integer.toString(secs)).replaceAll("%id%", Integer.toString(taskId)));
                    }
                }
                else {
                    // Same rollback as the other branches when the menu has no room.
                    main.getServer().getScheduler().cancelTask(taskId);

                    if (!isPlayer) {
                        log.info(app.getLangString("maxTasksRunning"));
                    }
                    else {
                        final Player player = (Player) sender;
                        player.sendMessage(app.getLangString("maxTasksRunning"));
                    }
                }
            }
            else if (args[0].equalsIgnoreCase("cancel")) {
                // This branch only runs once the id is known to be in DCMD.cmds, which the earlier
                // cancel check ensures.
                if (isPlayer) {
                    final Player player = (Player) sender;
                    if (!player.hasPermission("dcmd.cancel") && !player.isOp()) {
                        player.sendMessage(app.getLangString("noPermission"));
                        return true;
                    }
                }

                // secs holds the task id here, not a delay.
                main.getServer().getScheduler().cancelTask(secs);

                SQLite sql = new SQLite();
                // The stored row id is read before the map entries are removed, since removing
                // them first would lose it.
                final int cmdDbId = DCMD.cmdDbIds.get(secs);
                sql.deleteCMD(cmdDbId);

                DCMD.cmdDbIds.remove(secs);
                DCMD.cmds.remove(secs);
                DCMD.cmdOwner.remove(secs);
                DCMD.cmdRepeats.remove(secs);
                DCMD.cmdTypes.remove(secs);
                DCMD.cmdTimers.remove(secs);

                final ItemStack item = DCMD.cmdItems.get(secs);
                // The same ItemStack that was added when scheduling is used to find the gold
                // block, and removeItem runs only if the menu still holds at least one matching
                // stack.
                if (DCMD.dcmdMenu.containsAtLeast(item, 1)) {
                    DCMD.dcmdMenu.removeItem(new ItemStack[] { item });
                }
                DCMD.cmdItems.remove(secs);

                if (!isPlayer) {
                    log.info(app.getLangString("taskCancel").replaceAll("%id%", Integer.toString(secs)));
                }
                else {
                    final Player player = (Player) sender;
                    player.sendMessage(app.getLangString("taskCancel").replaceAll("%id%", Integer.toString(secs)));
                }
            }
        }
        // Reached after a single-word request, after a completed subcommand, and with no message
        // for an unrecognised subcommand given two or more arguments.
        return true;
    }

    /**
     * args is a count of command arguments, not an array. Both callers pass 0 or 1, so the body
     * below always runs. arg is the single word, or "help" when no argument was given.
     */
    private void helpHandler(final int args, String arg, final boolean isPlayer, final CommandSender sender) {
        final Api app = new Api(main);

        if (args < 2) {
            if (arg.equalsIgnoreCase("help")) {
                // The console sees all five help lines. A player sees each line only with its
                // permission and a noPermission line in its place otherwise, so a player holding
                // none of them gets five noPermission messages.
                if (!isPlayer) {
                    log.info(app.getLangString("helpHelp"));
                    log.info(app.getLangString("helpOnce"));
                    log.info(app.getLangString("helpRepeat"));
                    log.info(app.getLangString("helpInfinite"));
                    log.info(app.getLangString("helpCancel"));
                }
                else {
                    final Player player = (Player) sender;
                    if (!player.hasPermission("dcmd.help") && !player.isOp()) {
                        player.sendMessage(app.getLangString("noPermission"));
                    }
                    else {
                        player.sendMessage(app.getLangString("helpHelp"));
                    }

                    if (!player.hasPermission("dcmd.once") && !player.isOp()) {
                        player.sendMessage(app.getLangString("noPermission"));
                    }
                    else {
                        player.sendMessage(app.getLangString("helpOnce"));
                    }

                    if (!player.hasPermission("dcmd.repeat") && !player.isOp()) {
                        player.sendMessage(app.getLangString("noPermission"));
                    }
                    else {
                        player.sendMessage(app.getLangString("helpRepeat"));
                    }

                    if (!player.hasPermission("dcmd.infinite") && !player.isOp()) {
                        player.sendMessage(app.getLangString("noPermission"));
                    }
                    else {
                        player.sendMessage(app.getLangString("helpInfinite"));
                    }

                    if (!player.hasPermission("dcmd.cancel") && !player.isOp()) {
                        player.sendMessage(app.getLangString("noPermission"));
                    }
                    else {
                        player.sendMessage(app.getLangString("helpCancel"));
                    }
                }
            }
            else if (arg.equalsIgnoreCase("menu")) {
                // The menu is an inventory window, so a console sender gets a message instead.
                if (!isPlayer) {
                    log.info(app.getLangString("noMenuCLI"));
                }
                else {
                    final Player player = (Player) sender;
                    // Opens the shared DCMD.dcmdMenu itself, the same inventory the scheduling
                    // branches add gold blocks to and cancel removes them from.
                    player.openInventory(DCMD.dcmdMenu);
                }
            }
            else {
                // Any other word is turned into a language key by capitalising it. For example,
                // "REPEAT" becomes "Repeat", giving the key syntaxRepeat and the permission
                // dcmd.repeat; "cancel" maps to syntaxCancel the same way.
                arg = arg.substring(0, 1).toUpperCase() + arg.substring(1).toLowerCase();
                final String lowerArg = arg.toLowerCase();
                if (!isPlayer) {
                    log.info(app.getLangString("syntax" + arg));
                }
                else {
                    final Player player = (Player) sender;
                    // Only hasPermission is consulted here, whereas the other checks in this class
                    // also accept operator status.
                    if (player.hasPermission("dcmd." + lowerArg)) {
                        player.sendMessage(app.getLangString("syntax" + arg));
                    }
                    else {
                        player.sendMessage(app.getLangString("noPermission"));
                    }
                }
            }
        }
    }
}
