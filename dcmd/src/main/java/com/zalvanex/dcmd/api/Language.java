/*
 * Supplies default text for each message key the plugin uses and writes the merged result back to
 * language.yml. addStrings works on the configuration DCMD loaded, so it must run after
 * DCMD.setupConfigs. Each default is applied only where its key is missing, which keeps any
 * wording a server owner has already changed. When DCMD has cleared its file reference after a
 * failed load, the defaults remain in memory and nothing is saved.
 */
package com.zalvanex.dcmd.api;

import com.zalvanex.dcmd.DCMD;

import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;

public class Language {
    private final DCMD main;
    /**
     * Filled only by addStrings, and null until then.
     */
    private FileConfiguration langConf;

    public Language(DCMD main) {
        this.main = main;
    }

    /**
     * Adds the value at path only when the configuration has no entry there; a null configuration,
     * path or value makes the call a no-op. For example, if noPermission already holds custom
     * text, that text is kept.
     */
    private static void SetIfNoDefaultObject(FileConfiguration config, String path, Object value) {
        if(config == null) { return; }
        if(path == null) { return; }
        if(value == null) { return; }
        if(!config.contains(path)) {
            config.set(path, value);
        }
    }

    public void addStrings() {
        // Read here rather than in the constructor, because onEnable builds this object before the
        // configuration is loaded.
        langConf = main.getLanguageConfig();
        SetIfNoDefaultObject(langConf, "noPermission", "&cYou do not have permission to do this!");
        SetIfNoDefaultObject(langConf, "noArguments", "&cMissing required arguments. Use &a/dcmd help &cto see a list of available arguments.");
        SetIfNoDefaultObject(langConf, "syntaxOnce", "&cCorrect usuage: &a/dcmd once <seconds> <command>");
        SetIfNoDefaultObject(langConf, "syntaxRepeat", "&cCorrect usuage: &a/dcmd repeat <amount> <seconds> <command>");
        SetIfNoDefaultObject(langConf, "syntaxInfinite", "&cCorrect usuage: &a/dcmd infinite <seconds> <command>");
        SetIfNoDefaultObject(langConf, "syntaxCancel", "&cCorrect usuage: &a/dcmd cancel <dcmd-id>");
        SetIfNoDefaultObject(langConf, "noNumberSecond", "&cThe second parameter must be a number!");
        SetIfNoDefaultObject(langConf, "noNumberThird", "&cThe third parameter must be a number!");
        SetIfNoDefaultObject(langConf, "noNegativeNumber", "&cDCMD does not support any negative numbers within its commands!");
        // Tokens between percent signs, such as %id%, are stored as literal text; nothing in this
        // class replaces them.
        SetIfNoDefaultObject(langConf, "noDcmdFound", "&cThe delayed command with ID: &6%id% &ccould not be found!");
        SetIfNoDefaultObject(langConf, "taskSingle", "&aThe command &6/%cmd% &awill run after &6%secs% &aseconds. Use &6/dcmd cancel %id% &ato cancel it.");
        SetIfNoDefaultObject(langConf, "taskRepeat", "&aThe command &6/%cmd% &awill run &6%amount% &atimes on a &6%secs% &aseconds interval. Use &6/dcmd cancel %id% &ato cancel it.");
        SetIfNoDefaultObject(langConf, "taskInfinite", "&aThe command &6/%cmd% &awill run untill canceled on a &6%secs% &aseconds interval. Use &6/dcmd cancel %id% &ato cancel it.");
        SetIfNoDefaultObject(langConf, "taskCancel", "&aThe command with id &6%id% &ahas been canceled.");
        SetIfNoDefaultObject(langConf, "taskCancelAll", "&aAll running commands have been canceled.");
        SetIfNoDefaultObject(langConf, "maxTasksRunning", "&cDCMD cannot run more than 540 commands at the same time!");
        SetIfNoDefaultObject(langConf, "tooManyTasksDB", "&c[DCMD] Too many tasks saved in the database! Please remove any of the currently 54 running commands and restart your server untill you have 54 or less commands saved in your database.");
        SetIfNoDefaultObject(langConf, "cmdType", "&a[DCMD] - Command type: &6%type%");
        SetIfNoDefaultObject(langConf, "cmdRepeat", "&a[DCMD] - Command repeats &6%repeat% &amore time(s).");
        SetIfNoDefaultObject(langConf, "cmdTimer", "&a[DCMD] - Command repeats every &6%secs% &asecond(s).");
        SetIfNoDefaultObject(langConf, "cmdCommand", "&a[DCMD] - Command: &6/%cmd%");
        SetIfNoDefaultObject(langConf, "cmdOwner", "&a[DCMD] - Command set by: &6%owner%");
        SetIfNoDefaultObject(langConf, "cmdCancel", "&a[DCMD] - Use &6/dcmd cancel %id% &ato cancel this command.");
        SetIfNoDefaultObject(langConf, "helpHelp", "&6/dcmd help &a- Lists all DelayedCommand's commands available to you.");
        SetIfNoDefaultObject(langConf, "helpOnce", "&6/dcmd once <seconds> <command>");
        SetIfNoDefaultObject(langConf, "helpRepeat", "&6/dcmd repeat <how many times> <seconds> <command>");
        SetIfNoDefaultObject(langConf, "helpInfinite", "&6/dcmd infinite <seconds> <command>");
        SetIfNoDefaultObject(langConf, "helpCancel", "&6/dcmd cancel <id>");
        SetIfNoDefaultObject(langConf, "helpMenu",  "&6/dcmd help - Display a menu listing all delayed commands currently running.");
        SetIfNoDefaultObject(langConf, "noMenuCLI", "DCMD - The menu cannot be opened from the command line / command block.");
        // A null file means loading failed; skipping the save leaves the user's file untouched
        // while the in-memory defaults are still used.
        if(main.getLanguageFile() == null) { return; }
        // Saving writes the full merged configuration, so on a first run, or after new keys are
        // added, the file gains every missing message. A failed write is only printed, and the
        // in-memory defaults stay in use.
        try { langConf.save(main.getLanguageFile()); } catch (IOException e) { e.printStackTrace(); }
    }
}
