// Stand-in for the Bukkit API (stubs/), written for DCMD: only the members it calls.
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.ChatColor;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** A player of the stand-in server: what reaches it is printed with its name. */
public abstract class HumanEntity {
    private final String name;
    protected final PrintStream out;
    private InventoryView openInventory;

    protected HumanEntity(String name, PrintStream out) {
        this.name = name;
        this.out = out;
    }

    public String getName() {
        return name;
    }

    public InventoryView openInventory(Inventory inventory) {
        openInventory = new InventoryView(inventory);
        out.println("[" + name + "] opened " + inventory.getTitle());
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                out.println("[" + name + "]   slot " + slot + ": " + item.getType() + " " + ChatColor.stripColor(item.getItemMeta().getDisplayName()));
            }
        }
        return openInventory;
    }

    /** The inventory opened last, or null if none was. */
    public InventoryView getOpenInventory() {
        // Bukkit never returns null here; it gives the player's crafting view.
        return openInventory;
    }
}
