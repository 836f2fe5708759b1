/*
 * Tests DCMD end to end by feeding console or player lines and scheduler ticks to a server whose
 * output goes into a byte buffer. Each test then checks the printed text, the plugin's static maps
 * and the rows in its SQLite file. The run and ticks helpers return only the text added by their
 * own calls, so assertions never see output from earlier steps. Before each test the maps are
 * cleared and a server is built over the test's temporary folder, so calling start() again inside
 * a test acts as a restart that keeps the database file.
 */
package com.zalvanex.dcmd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives DCMD, loaded from its plugin.yml, through the stand-in server, as console lines and ticks. */
class DcmdTest {
    @TempDir
    File folder;
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        // DCMD's maps are static: a real restart starts from empty ones
        DCMD.cmdDbIds.clear();
        DCMD.cmds.clear();
        DCMD.cmdOwner.clear();
        DCMD.cmdTypes.clear();
        DCMD.cmdRepeats.clear();
        DCMD.cmdTimers.clear();
        DCMD.cmdItems.clear();
        server = new Server(folder, new PrintStream(console, true, StandardCharsets.UTF_8));
        server.loadPlugin(getClass().getClassLoader());
    }

    private String run(String... lines) {
        // The length is in characters of the decoded output, so the substring taken from here is
        // exactly what these lines printed.
        int before = output().length();
        for (String line : lines) {
            server.handle(line);
        }
        return output().substring(before);
    }

    private String ticks(int count) {
        int before = output().length();
        for (int i = 0; i < count; i++) {
            server.tick();
        }
        return output().substring(before);
    }

    private String output() {
        return console.toString(StandardCharsets.UTF_8);
    }

    private static int count(String text, String part) {
        // Splitting with limit -1 keeps trailing empty pieces, so there is always one more piece
        // than matches: "x;y;" split on ";" gives three pieces, two matches. Quoting makes
        // characters such as "[" literal.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private int query(String sql) throws Exception {
        // Opens a fresh connection to the database file under the plugin's folder on every call.
        try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + new File(folder, "plugins/DCMD/DCMDCommands.db"));
             ResultSet rs = conn.createStatement().executeQuery(sql)) {
            // Returns the first column of the first row, or -1 when there is no row, as with
            // SELECT repeats on an empty table.
            return rs.next() ? rs.getInt(1) : -1;
        }
    }

    @Test
    void startSavesEveryMessageCreatesTheTableAndNineMenus() throws Exception {
        YamlConfiguration language = new YamlConfiguration();
        language.load(new File(folder, "plugins/DCMD/language.yml"));
        for (String key : new String[] {"noPermission", "taskSingle", "taskCancelAll", "maxTasksRunning", "cmdCancel", "helpMenu", "noMenuCLI"}) {
            assertTrue(language.contains(key), key);
        }
        // A count of 0 rather than an SQL error shows that the commands table exists while still
        // empty.
        assertEquals(0, query("SELECT count(*) FROM commands"));
        assertTrue(run("op Alex", "@Alex dcmd menu 9").contains("[Alex] opened DCMD Menu 9"));
    }

    @Test
    void helpListsFiveLinesForConsoleAndOperator() {
        String console = run("dcmd");
        assertEquals(5, count(console, "[INFO] /dcmd "));
        // Giving no argument must print the same help as help.
        assertEquals(console, run("dcmd help"));
        assertEquals(5, count(run("op Alex", "@Alex dcmd help"), "[Alex] /dcmd "));
    }

    @Test
    void onceRunsTheCommandOnceAfterTheDelayThenForgetsIt() throws Exception {
        assertTrue(run("dcmd once 2 say hello").contains("Use /dcmd cancel 1 to cancel it."));
        assertEquals(1, query("SELECT count(*) FROM commands WHERE type = 'once'"));
        // Nothing appears in 39 ticks, so the 2-second delay may not fire before tick 40.
        assertFalse(ticks(39).contains("/say hello"));
        // Exactly one run in the next 100 ticks shows that a once command never repeats.
        assertEquals(1, count(ticks(100), "CONSOLE issued server command: /say hello"));
        assertEquals(0, query("SELECT count(*) FROM commands"));
        assertTrue(DCMD.cmds.isEmpty() && DCMD.cmdItems.isEmpty());
        // No slot line means the finished command has left the menu as well.
        assertFalse(run("op Alex", "@Alex dcmd menu").contains("slot"));
    }

    @Test
    void repeatRunsAmountTimesKeepingTheCountThenIsRemoved() throws Exception {
        run("dcmd repeat 2 1 say again");
        // With amount 2 and 1 second, the first 20 ticks give one run, after which the saved row
        // holds 1 remaining run.
        assertEquals(1, count(ticks(20), "/say again"));
        assertEquals(1, query("SELECT repeats FROM commands"));
        assertEquals(1, count(ticks(20), "/say again"));
        // After the second run nothing more fires and the row is gone.
        assertEquals(0, count(ticks(40), "/say again"));
        assertEquals(0, query("SELECT count(*) FROM commands"));
        assertTrue(DCMD.cmds.isEmpty() && DCMD.cmdItems.isEmpty());
    }

    @Test
    void infiniteRunsEveryPeriodUntilCancelled() throws Exception {
        run("dcmd infinite 1 say more");
        // A 1-second period gives one run every 20 ticks, so 100 ticks give 5 runs; the row stays
        // because the command never ends.
        assertEquals(5, count(ticks(100), "/say more"));
        assertEquals(1, query("SELECT count(*) FROM commands WHERE type = 'infinite'"));
    }

    @Test
    void cancelStopsAndRemovesTheCommandAndRefusesUnknownIds() throws Exception {
        // Ids follow creation order, so the infinite command gets 1 and the once command gets 2.
        run("dcmd infinite 1 say more", "dcmd once 1 say other");
        assertTrue(run("dcmd cancel 1").contains("The command with id 1 has been canceled."));
        String ticked = ticks(60);
        assertFalse(ticked.contains("/say more"));
        assertTrue(ticked.contains("/say other"));
        // The once command ran within the 60 ticks and deleted its own row, leaving none.
        assertEquals(0, query("SELECT count(*) FROM commands"));
        // With ||, the menu is opened only when id 1 is already gone from the map, and both parts
        // must be false.
        assertFalse(DCMD.cmds.containsKey(1) || run("op Alex", "@Alex dcmd menu").contains("slot"));
        assertTrue(run("dcmd cancel 1").contains("The delayed command with ID: 1 could not be found!"));
    }

    @Test
    void cancelAllStopsEveryCommand() throws Exception {
        run("dcmd infinite 1 say a", "dcmd repeat 3 1 say b", "dcmd once 1 say c");
        assertTrue(run("dcmd cancel all").contains("All running commands have been canceled."));
        // Afterwards no command of any type issues anything, including the once and repeat
        // commands that were still pending.
        assertFalse(ticks(80).contains("issued server command"));
        assertEquals(0, query("SELECT count(*) FROM commands"));
        assertTrue(DCMD.cmds.isEmpty() && DCMD.cmdItems.isEmpty());
        assertFalse(run("op Alex", "@Alex dcmd menu").contains("slot"));
    }

    @Test
    void menuListsRunningCommandsToPlayersOnly() {
        run("op Alex", "dcmd once 5 say x", "dcmd infinite 5 say y");
        String menu = run("@Alex dcmd menu");
        assertTrue(menu.contains("[Alex] opened DCMD Menu 1"));
        assertTrue(menu.contains("slot 0: GOLD_BLOCK ID: 1") && menu.contains("slot 1: GOLD_BLOCK ID: 2"));
        assertTrue(run("@Alex dcmd menu 2").contains("[Alex] opened DCMD Menu 2"));
        assertTrue(run("dcmd menu").contains("The menu cannot be opened from the command line"));
    }

    @Test
    void rightClickOnAMenuCommandGivesItsInfoAndEveryClickIsCancelled() {
        run("op Alex", "dcmd infinite 1 say a", "dcmd repeat 3 5 say x", "@Alex dcmd menu");
        // Slot 1 holds id 2, the repeat command, and since no tick has passed all 3 runs remain.
        String info = run("@Alex click 1 right");
        for (String line : new String[] {"set by: CONSOLE", "type: repeat", "repeats 3 more time(s).", "repeats every 5 second(s).", "Command: /say x", "Use /dcmd cancel 2 "}) {
            assertTrue(info.contains(line), line);
        }
        // The cancellation line follows the info, and a left click prints only that line.
        assertTrue(info.endsWith("[Alex] click cancelled\n"));
        assertEquals("[Alex] click cancelled\n", run("@Alex click 1 left"));
    }

    @Test
    void restartSchedulesSavedCommandsAgain() throws Exception {
        run("dcmd once 2 say once", "dcmd infinite 1 say forever", "stop");
        // A new server over the same folder reloads both rows from the database.
        start();
        assertEquals(2, count(run("op Alex", "@Alex dcmd menu"), "GOLD_BLOCK ID: "));
        String ticked = ticks(100);
        assertEquals(1, count(ticked, "/say once"));
        // Both commands are scheduled again from the restart: the once command fires once, and the
        // infinite one fires every 20 ticks.
        assertEquals(5, count(ticked, "/say forever"));
    }

    @Test
    void restartDropsASavedRepeatWithNoRunsLeft() throws Exception {
        run("dcmd repeat 1 1 say last");
        // These 20 ticks use up the single run the repeat allows.
        ticks(20);
        run("dcmd once 2 say once", "stop");
        start();
        // Enabling must be the last thing printed, with nothing logged after it while the spent
        // repeat is dropped.
        assertTrue(output().endsWith("Enabled DCMD\n"));
        assertEquals(0, query("SELECT count(*) FROM commands WHERE type = 'repeat'"));
        assertEquals(1, count(run("op Alex", "@Alex dcmd menu"), "GOLD_BLOCK ID: "));
        assertEquals(1, count(ticks(40), "/say once"));
    }

    @Test
    void aCommandThatEndsOnPageTwoLeavesIt() {
        for (int i = 0; i < 54; i++) {
            // Fifty-four commands with a 100-second period fill the 54 slots of page 1 and do not
            // fire during the test.
            run("dcmd infinite 100 say x");
        }
        run("op Alex", "dcmd once 1 say page2");
        assertTrue(run("@Alex dcmd menu 2").contains("slot 0: GOLD_BLOCK ID: 55"));
        assertTrue(ticks(20).contains("/say page2"));
        // Once the page-2 command has run, page 2 shows no item.
        assertFalse(run("@Alex dcmd menu 2").contains("slot"));
    }

    @Test
    void tabCompletesTheFirstArgumentOnly() {
        // The trailing tab turns the line into a completion request, and only repeat starts with
        // re.
        assertEquals("[repeat]", run("dcmd re\t").trim());
        assertEquals("[help, once, repeat, infinite, cancel, menu]", run("dcmd \t").trim());
        // No completions are offered past the first argument.
        assertEquals("[]", run("dcmd once \t").trim());
    }

    @Test
    void refusals() {
        assertTrue(run("dcmd once").contains("Correct usuage: /dcmd once <seconds> <command>"));
        assertTrue(run("dcmd repeat 2 1").contains("Correct usuage: /dcmd repeat <amount> <seconds> <command>"));
        assertTrue(run("dcmd once x say y").contains("The second parameter must be a number!"));
        assertTrue(run("dcmd repeat 2 x say y").contains("The third parameter must be a number!"));
        assertTrue(run("dcmd once -1 say y").contains("does not support any negative numbers"));
        assertTrue(run("dcmd repeat 2 -1 say y").contains("does not support any negative numbers"));
        assertTrue(run("dcmd foo").contains("Foo is not a valid command!"));
        // This player was never made operator, so it lacks the permission.
        assertTrue(run("@Bo dcmd once 1 say x").contains("[Bo] You do not have permission to do this!"));
        assertTrue(DCMD.cmds.isEmpty());
        for (int i = 0; i < 9 * 54; i++) {
            run("dcmd infinite 100 say x");
        }
        // After 9 pages of 54 (486) commands, one more is refused and the count stays at 486.
        assertTrue(run("dcmd infinite 100 say x").contains("DCMD cannot run more than 540 commands at the same time!"));
        assertEquals(9 * 54, DCMD.cmds.size());
    }
}
