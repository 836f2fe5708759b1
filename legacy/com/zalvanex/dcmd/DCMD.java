/*
 * Plugin entry point: it wires up the delayed-command plugin when the server enables it and holds
 * its shared state in public static fields. `onEnable` sets the static `plugin` reference first.
 * It then loads `language.yml` and registers permissions, the `/dcmd` executor and tab completer,
 * and the inventory click listener. After that it fills in missing language strings, creates the
 * database table, builds the 54-slot menu and finally hands over to `LoadCommands`. The static
 * maps share an Integer key and hold, per command, its database id, text, owner, type, repeats,
 * timer and menu item. Because they are static, other classes reach them without a plugin
 * instance.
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
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class DCMD extends JavaPlugin{
    /**
     * Set at the start of `onEnable`; it is null before that.
     */
    public static DCMD plugin;
    //Load/Create the language.yml
    private File languageFile;
    private FileConfiguration languageConfig;
    //Create HashMaps/Inventory that saves our command(s).
    public static Inventory dcmdMenu;
    public static Map<Integer, Integer> cmdDbIds = new HashMap<>();
    public static Map<Integer, String> cmds = new HashMap<>();
    public static Map<Integer, String> cmdOwner = new HashMap<>();
    public static Map<Integer, String> cmdTypes = new HashMap<>();
    public static Map<Integer, Integer> cmdRepeats = new HashMap<>();
    public static Map<Integer, Integer> cmdTimers = new HashMap<>();
    public static Map<Integer, ItemStack> cmdItems = new HashMap<>();

    @Override
    public void onEnable() {
        // Must come first: `SQLite.connect` reads `DCMD.plugin`, and `createTables` runs later in
        // this method.
        plugin = this;
        // The constructor only keeps the plugin; `addStrings` needs `languageConfig`, which
        // `setupConfigs` sets below, so that call must stay after `setupConfigs`.
        Language lang = new Language(this);
        //Create the language.yml if it does not exist.
        setupConfigs();
        //Register all permissions for the plugin.
        registerPermissions();
        //Register all commands for this plugin.
        registerCommands();
        //Register all events for this plugin.
        registerEvents();
        //Create the english strings if they don't already exist in the language.yml.
        lang.addStrings();
        //Create the SQL tables.
        SQLite sql = new SQLite();
        sql.createTables();
        //Enabling the menu.
        createMenu();
        //Check for unfinished commands in the db.
        LoadCommands loadCommands = new LoadCommands(this);
        loadCommands.Load();
    }

    @Override
    public void onDisable() { }

    public void registerCommands() {
        // `getCommand` returns null when `dcmd` is not declared in `plugin.yml`, and these calls
        // would then throw NullPointerException.
        getCommand("dcmd").setExecutor(new Dcmd(this));
        getCommand("dcmd").setTabCompleter(new TabHandler());
    }

    public void registerPermissions() {
        PluginManager pm = Bukkit.getPluginManager();
        // Each permission is created with only a name, so it has no description or children and
        // uses Bukkit's default permission value.
        pm.addPermission(new Permission("dcmd"));
        pm.addPermission(new Permission("dcmd.help"));
        pm.addPermission(new Permission("dcmd.once"));
        pm.addPermission(new Permission("dcmd.repeat"));
        pm.addPermission(new Permission("dcmd.infinite"));
        pm.addPermission(new Permission("dcmd.cancel"));
        pm.addPermission(new Permission("dcmd.menu"));
        pm.addPermission(new Permission("dcmd.info"));
    }

    public void registerEvents() {
        PluginManager pm = Bukkit.getPluginManager();
        pm.registerEvents(new InventoyClick(this), this);
    }

    private void setupConfigs() {
        languageFile = new File(getDataFolder(), "language.yml");
        if (!languageFile.exists()) {
            // Creating the data folder here also lets `SQLite.connect` create its database file in
            // it later.
            languageFile.getParentFile().mkdirs();
            // Copies the bundled `language.yml` from the plugin jar; `false` means an existing
            // file is never overwritten.
            saveResource("language.yml", false);
        }
        languageConfig = new YamlConfiguration();
        try {
            languageConfig.load(languageFile);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
    }

    public FileConfiguration getLanguageConfig() {
        return this.languageConfig;
    }

    public File getLanguageFile() {
        return this.languageFile;
    }

    private void createMenu() {
        // 54 slots make six rows of nine, which matches the 54-command limit in the language
        // messages; the null holder means no block or entity owns the menu.
        dcmdMenu = Bukkit.createInventory(null, 54, "DCMD Menu");
    }

    /**
     * `Integer` objects pass directly; anything else passes only if its `toString` parses. For
     * example, "12" gives true, while "1.5", "abc" and "99999999999" (beyond int range) give
     * false. A null argument throws NullPointerException at `toString`, because that call is
     * outside the try block.
     */
    public static boolean isInteger(Object object) {
        if(object instanceof Integer) {
            return true;
        }
        String string = object.toString();
        try {
            Integer.parseInt( string );
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}
