// Stand-in for the Bukkit API (stubs/), written for DCMD: only the members it calls.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT,
    RIGHT
}
