// Stand-in for the Bukkit API (stubs/), written for DCMD: only the members it calls.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
    Server getServer();
}
