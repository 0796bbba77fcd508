package org.bukkit.event.inventory;

/** Stand-in for the server's ClickType of an inventory click. */
public enum ClickType {
    /**
     * Bukkit also has DOUBLE_CLICK, SWAP_OFFHAND and others.
     */
    LEFT, SHIFT_LEFT, RIGHT, SHIFT_RIGHT, MIDDLE, NUMBER_KEY, DROP, CONTROL_DROP, CREATIVE
}
