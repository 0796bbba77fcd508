package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the server's InventoryCreativeEvent: a creative player putting a stack (such as a picked block) into a slot. */
public class InventoryCreativeEvent extends InventoryClickEvent {
    private ItemStack item;

    public InventoryCreativeEvent(InventoryView view, InventoryType.SlotType slotType, int rawSlot, ItemStack item) {
        super(view, slotType, rawSlot, ClickType.CREATIVE);
        this.item = item;
    }

    @Override
    public ItemStack getCursor() {
        return item;
    }

    public void setCursor(ItemStack item) {
        this.item = item;
    }
}
