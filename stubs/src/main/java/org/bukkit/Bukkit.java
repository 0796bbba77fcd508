package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;

/** Stand-in for the server's Bukkit: static access to the running server. */
public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /** Set by each server as it starts. */
    public static void setServer(Server server) {
        // Bukkit's own setServer throws when a server is already set; this stub replaces it every
        // time instead.
        Bukkit.server = server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static Entity getEntity(UUID id) {
        return server.getEntity(id);
    }

    public static Inventory createInventory(InventoryHolder holder, int size, String title) {
        return server.createInventory(holder, size, title);
    }

    public static Inventory createInventory(InventoryHolder holder, InventoryType type, String title) {
        return server.createInventory(holder, type, title);
    }

    public static BlockData createBlockData(Material material) {
        return server.createBlockData(material);
    }

    public static String getBukkitVersion() {
        return server.getBukkitVersion();
    }
}
