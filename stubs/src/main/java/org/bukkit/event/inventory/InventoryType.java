package org.bukkit.event.inventory;

/** Stand-in for the server's InventoryType, with the default sizes, and the kinds of slot. */
public enum InventoryType {
    /**
     * Bukkit also has WORKBENCH, HOPPER and more.
     */
    CHEST(27), PLAYER(41), CRAFTING(5), BREWING(5), FURNACE(3);

    private final int size;

    InventoryType(int size) {
        this.size = size;
    }

    public int getDefaultSize() {
        return size;
    }

    public enum SlotType {
        RESULT, CRAFTING, ARMOR, CONTAINER, QUICKBAR, OUTSIDE, FUEL
    }
}
