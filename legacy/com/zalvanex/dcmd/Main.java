/*
 * Bukkit plugin entry point that, on enable, loads language.yml, registers the dcmd permission
 * nodes, the /dcmd executor and tab completer and the inventory click listener, then adds language
 * strings and builds the menu inventory. Public static maps keyed by Integer, plus the static
 * menu, are shared state that other classes reach through Main; isInteger is a static parsing
 * helper.
 */
package com.zalvanex.dcmd;

import com.zalvanex.dcmd.api.Language;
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

public class Main extends JavaPlugin {

    private File languageFile;
    private FileConfiguration languageConfig;
    public static Inventory dcmdMenu;

    public static Map<Integer, String> cmds = new HashMap<Integer, String>();
    public static Map<Integer, String> cmdOwner = new HashMap<Integer, String>();
    public static Map<Integer, String> cmdTypes = new HashMap<Integer, String>();
    public static Map<Integer, Integer> cmdRepeats = new HashMap<Integer, Integer>();
    public static Map<Integer, Integer> cmdTimers = new HashMap<Integer, Integer>();
    public static Map<Integer, ItemStack> cmdItems = new HashMap<Integer, ItemStack>();

    /**
     * setupConfigs runs before lang.addStrings and the command and listener setup, so
     * languageConfig is already loaded before any of them can call getLanguageConfig.
     */
    public void onEnable() {
        Language lang = new Language(this);
        setupConfigs();
        registerPermissions();
        registerCommands();
        registerEvents();
        lang.addStrings();
        createMenu();
    }

    public void onDisable() {

    }

    public void registerCommands() {
        // The dcmd command must be declared in the plugin descriptor, since getCommand returns
        // null for undeclared commands.
        getCommand("dcmd").setExecutor(new Dcmd(this));
        getCommand("dcmd").setTabCompleter(new TabHandler());
    }

    public void registerPermissions() {
        PluginManager pm = Bukkit.getPluginManager();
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
        // The bundled default is copied only when the file is missing, and false means an existing
        // file is never overwritten, so user edits survive restarts.
        if(!languageFile.exists()) {
            languageFile.getParentFile().mkdirs();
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
        return languageConfig;
    }

    public File getLanguageFile() {
        return languageFile;
    }

    private void createMenu() {
        // 54 slots is six rows of nine, and the null holder ties the inventory to no block or
        // entity.
        dcmdMenu = Bukkit.createInventory(null, 54, "DCMD Menu");
    }

    /**
     * Integer instances pass directly, and anything else is judged by its toString, so "42" gives
     * true while "4.2" and "3000000000" (overflow) give false. A null argument throws at toString,
     * which sits outside the try.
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
