package org.bukkit.inventory;

/** Stand-in for the server's InventoryHolder: whatever owns an inventory. */
public interface InventoryHolder {
    Inventory getInventory();
}
