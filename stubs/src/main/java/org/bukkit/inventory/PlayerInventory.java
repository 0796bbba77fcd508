package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/**
 * Stand-in for the server's PlayerInventory: 36 storage slots (0 to 8 the hotbar), then boots,
 * leggings, chestplate and helmet (36 to 39) and the off hand (40), with the held hotbar slot.
 */
public class PlayerInventory extends Inventory {
    private static final int[] SLOT_OF = {-1, 40, 36, 37, 38, 39};
    private int heldSlot;
    private final EntityEquipment equipment = new EntityEquipment() {
        @Override
        public ItemStack getItem(EquipmentSlot slot) {
            ItemStack item = PlayerInventory.this.getItem(slotOf(slot));
            return item == null ? new ItemStack(Material.AIR) : item;
        }

        @Override
        public void setItem(EquipmentSlot slot, ItemStack item) {
            PlayerInventory.this.setItem(slotOf(slot), item);
        }
    };

    public PlayerInventory(HumanEntity owner) {
        super(owner, InventoryType.PLAYER, 41, owner.getName());
    }

    private int slotOf(EquipmentSlot slot) {
        return slot == EquipmentSlot.HAND ? heldSlot : SLOT_OF[slot.ordinal()];
    }

    @Override
    protected int storageSize() {
        return 36;
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        this.heldSlot = slot;
    }

    public ItemStack getItemInMainHand() {
        return equipment.getItemInMainHand();
    }

    public void setItemInMainHand(ItemStack item) {
        equipment.setItemInMainHand(item);
    }

    public ItemStack getItemInOffHand() {
        return equipment.getItemInOffHand();
    }

    public void setItemInOffHand(ItemStack item) {
        equipment.setItemInOffHand(item);
    }

    public ItemStack getHelmet() {
        return equipment.getHelmet();
    }

    public void setHelmet(ItemStack item) {
        equipment.setHelmet(item);
    }

    public ItemStack getChestplate() {
        return equipment.getChestplate();
    }

    public void setChestplate(ItemStack item) {
        equipment.setChestplate(item);
    }

    public ItemStack getLeggings() {
        return equipment.getLeggings();
    }

    public void setLeggings(ItemStack item) {
        equipment.setLeggings(item);
    }

    public ItemStack getBoots() {
        return equipment.getBoots();
    }

    public void setBoots(ItemStack item) {
        equipment.setBoots(item);
    }
}
