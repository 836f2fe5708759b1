// Stand-in for the Bukkit API (stubs/), written for DCMD: only the members it calls.
package org.bukkit.inventory;

public interface InventoryHolder {
}
