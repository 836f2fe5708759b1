/*
 * Bootstraps the plugin: on enable it stores itself in a static field, loads language.yml,
 * registers the dcmd executor, tab completer and inventory click listener, fills in missing
 * messages, creates database tables, builds nine menu inventories and then loads stored commands.
 * The menus and command maps are public static fields, so they are shared through the class rather
 * than through an instance.
 */
package com.zalvanex.dcmd;

import com.zalvanex.dcmd.api.Language;
import com.zalvanex.dcmd.api.SQLite;
import com.zalvanex.dcmd.commands.Dcmd;
import com.zalvanex.dcmd.commands.TabHandler;
import com.zalvanex.dcmd.events.InventoyClick;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class DCMD extends JavaPlugin {
    /**
     * Set first in onEnable so code reached from the later enable steps can find this instance
     * through the class.
     */
    public static DCMD plugin;

    private File languageFile;
    private FileConfiguration languageConfig;

    public static Inventory dcmdMenu, dcmdMenu2, dcmdMenu3, dcmdMenu4, dcmdMenu5, dcmdMenu6, dcmdMenu7, dcmdMenu8, dcmdMenu9;
    public static Map<Integer, Integer> cmdDbIds = new HashMap<>();
    public static Map<Integer, String> cmds = new HashMap<>();
    public static Map<Integer, String> cmdOwner = new HashMap<>();
    public static Map<Integer, String> cmdTypes = new HashMap<>();
    public static Map<Integer, Integer> cmdRepeats = new HashMap<>();
    public static Map<Integer, Integer> cmdTimers = new HashMap<>();
    public static Map<Integer, ItemStack> cmdItems = new HashMap<>();

    public void onEnable() {
        plugin = this;
        Language lang = new Language(this);
        // Must come before addStrings, which reads the configuration loaded here; until then the
        // Language object only holds this instance.
        setupConfigs();
        registerCommands();
        registerEvents();
        lang.addStrings();
        SQLite sql = new SQLite();
        sql.createTables();
        // Menus are built before LoadCommands runs, so they already exist for anything it does.
        createMenu();
        LoadCommands loadCommands = new LoadCommands(this);
        loadCommands.Load();
    }

    @Override
    public void onDisable() {}

    public void registerCommands() {
        getCommand("dcmd").setExecutor(new Dcmd(this));
        getCommand("dcmd").setTabCompleter(new TabHandler());
    }

    public void registerEvents() {
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new InventoyClick(this), this);
    }

    private void setupConfigs() {
        languageFile = new File(getDataFolder(), "language.yml");
        // The bundled default is copied only when the file is absent, so an existing file is never
        // replaced; mkdirs covers a data folder that does not exist yet.
        if(!languageFile.exists()) {
            languageFile.getParentFile().mkdirs();
            saveResource("language.yml", false);
        }
        // If loading fails, this stays an empty configuration, and addStrings then fills it
        // entirely with defaults.
        languageConfig = new YamlConfiguration();
        try {
            languageConfig.load(languageFile);
        } catch(IOException | InvalidConfigurationException e) {
            e.printStackTrace();
            languageFile = null; // keep the user's file: the default messages stay in memory only
        }
    }

    public FileConfiguration getLanguageConfig() {
        return languageConfig;
    }

    public File getLanguageFile() {
        return languageFile;
    }

    private void createMenu() {
        // Each menu has 54 slots, six rows of nine, and no holder.
        dcmdMenu = Bukkit.createInventory(null, 54, "DCMD Menu 1");
        dcmdMenu2 = Bukkit.createInventory(null, 54, "DCMD Menu 2");
        dcmdMenu3 = Bukkit.createInventory(null, 54, "DCMD Menu 3");
        dcmdMenu4 = Bukkit.createInventory(null, 54, "DCMD Menu 4");
        dcmdMenu5 = Bukkit.createInventory(null, 54, "DCMD Menu 5");
        dcmdMenu6 = Bukkit.createInventory(null, 54, "DCMD Menu 6");
        dcmdMenu7 = Bukkit.createInventory(null, 54, "DCMD Menu 7");
        dcmdMenu8 = Bukkit.createInventory(null, 54, "DCMD Menu 8");
        dcmdMenu9 = Bukkit.createInventory(null, 54, "DCMD Menu 9");
    }

    /**
     * Integers pass directly; anything else passes only if its text parses as an int, so "42" is
     * true while "4.2" and "3000000000", which is beyond int range, are false.
     */
    public static boolean isInteger(Object object) {
        if (object instanceof Integer) {
            return true;
        }
        String string = object.toString();
        try {
            Integer.parseInt(string);
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
