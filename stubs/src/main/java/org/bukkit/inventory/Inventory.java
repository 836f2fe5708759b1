// Stand-in for the Bukkit API (stubs/), written for DCMD: only the members it calls.
package org.bukkit.inventory;

import java.util.HashMap;

/** Items are matched as the very stacks that were added. */
public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    /** Puts each item in the first empty slot; returns those that did not fit, by their index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int slot = firstEmpty();
            if (slot < 0) {
                left.put(i, stacks[i]);
            } else {
                items[slot] = stacks[i];
            }
        }
        return left;
    }

    private int firstEmpty() {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        int count = 0;
        for (ItemStack stack : items) {
            if (stack != null && stack == item) {
                count += stack.getAmount();
            }
        }
        return count >= amount;
    }

    public void removeItem(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            for (int slot = 0; slot < items.length; slot++) {
                if (items[slot] == stack) {
                    items[slot] = null;
                }
            }
        }
    }
}
