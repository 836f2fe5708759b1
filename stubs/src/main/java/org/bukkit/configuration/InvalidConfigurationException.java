// Stand-in for the Bukkit API (stubs/), written for DCMD: only the members it calls.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String message) {
        super(message);
    }
}
