package org.bukkit.inventory;

/** Stand-in for the server's EquipmentSlot. */
public enum EquipmentSlot {
    HAND, OFF_HAND, FEET, LEGS, CHEST, HEAD
}
