// Stand-in for the Bukkit API (stubs/), written for DCMD: only the members it calls.
package org.bukkit;

public final class ChatColor {
    private static final String CODES = "([0-9a-fk-orA-FK-OR])";

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + CODES, "\u00a7$1");
    }

    public static String stripColor(String input) {
        return input.replaceAll("\u00a7" + CODES, "");
    }
}
