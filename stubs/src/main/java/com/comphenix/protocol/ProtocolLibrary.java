package com.comphenix.protocol;

import org.bukkit.Bukkit;

/** Stand-in for ProtocolLib's ProtocolLibrary: the manager of the ProtocolLib plugin that is loaded. */
public final class ProtocolLibrary {
    private ProtocolLibrary() {
    }

    public static ProtocolManager getProtocolManager() {
        return ((ProtocolLib) Bukkit.getPluginManager().getPlugin("ProtocolLib")).getProtocolManager();
    }
}
