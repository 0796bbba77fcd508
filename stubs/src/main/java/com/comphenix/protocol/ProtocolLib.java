package com.comphenix.protocol;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the ProtocolLib plugin. */
public class ProtocolLib extends JavaPlugin {
    private final ProtocolManager manager = new ProtocolManager();

    public ProtocolManager getProtocolManager() {
        return manager;
    }
}
