package org.bukkit.inventory;

import org.bukkit.Material;

/** Stand-in for the server's EntityEquipment: the hands and armour slots of a living entity. */
public class EntityEquipment {
    private final ItemStack[] slots = new ItemStack[EquipmentSlot.values().length];

    public ItemStack getItem(EquipmentSlot slot) {
        // This returns the stored stack itself, so changing it changes the slot; the server hands
        // back a copy.
        ItemStack item = slots[slot.ordinal()];
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItem(EquipmentSlot slot, ItemStack item) {
        slots[slot.ordinal()] = item == null || item.getType().isAir() ? null : item.clone();
    }

    public ItemStack getItemInMainHand() {
        return getItem(EquipmentSlot.HAND);
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(EquipmentSlot.HAND, item);
    }

    public ItemStack getItemInOffHand() {
        return getItem(EquipmentSlot.OFF_HAND);
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(EquipmentSlot.OFF_HAND, item);
    }

    public ItemStack getHelmet() {
        return getItem(EquipmentSlot.HEAD);
    }

    public void setHelmet(ItemStack item) {
        setItem(EquipmentSlot.HEAD, item);
    }

    public ItemStack getChestplate() {
        return getItem(EquipmentSlot.CHEST);
    }

    public void setChestplate(ItemStack item) {
        setItem(EquipmentSlot.CHEST, item);
    }

    public ItemStack getLeggings() {
        return getItem(EquipmentSlot.LEGS);
    }

    public void setLeggings(ItemStack item) {
        setItem(EquipmentSlot.LEGS, item);
    }

    public ItemStack getBoots() {
        return getItem(EquipmentSlot.FEET);
    }

    public void setBoots(ItemStack item) {
        setItem(EquipmentSlot.FEET, item);
    }
}
