// Stand-in for the Bukkit API (stubs/), written for DCMD: only the members it calls.
package org.bukkit;

public enum Material {
    GOLD_BLOCK
}
