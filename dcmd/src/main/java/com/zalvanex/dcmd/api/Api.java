/*
 * Turns `&` color codes in text into chat colors and looks up language strings by path, falling
 * back to an error message when the path is missing.
 */
package com.zalvanex.dcmd.api;

import com.zalvanex.dcmd.DCMD;

import org.bukkit.ChatColor;

public class Api {
    private final DCMD main;

    public Api(DCMD main) { this.main = main; }

    public static String translateColor(String translate) {
        return ChatColor.translateAlternateColorCodes('&', translate);
    }

    public String getLangString(String path) {
        if (!main.getLanguageConfig().contains(path)) {
            // The path loses its first six characters before it is named; a path shorter than six
            // characters throws StringIndexOutOfBoundsException here.
            return translateColor("&c" + path.substring(6) + " is not a valid command!");
        }
        return translateColor(main.getLanguageConfig().getString(path));
    }
}
