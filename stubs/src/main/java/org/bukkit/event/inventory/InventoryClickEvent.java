package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the server's InventoryClickEvent. The raw slot counts through the top inventory
 * and then the player's own; a negative raw slot is a click outside. The current item and the
 * cursor are the live stacks. The hotbar button is the index of the number key pressed, -1 when
 * none was.
 */
public class InventoryClickEvent extends InventoryInteractEvent {
    private final InventoryType.SlotType slotType;
    private final int rawSlot;
    private final ClickType click;
    private final int hotbarButton;

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType slotType, int rawSlot, ClickType click) {
        this(view, slotType, rawSlot, click, -1);
    }

    public InventoryClickEvent(InventoryView view, InventoryType.SlotType slotType, int rawSlot, ClickType click, int hotbarButton) {
        super(view);
        this.slotType = slotType;
        this.rawSlot = rawSlot;
        this.click = click;
        this.hotbarButton = hotbarButton;
    }

    /**
     * No getAction, isShiftClick or setCurrentItem here, unlike Bukkit.
     */
    public ClickType getClick() {
        return click;
    }

    public InventoryType.SlotType getSlotType() {
        return slotType;
    }

    public Inventory getClickedInventory() {
        if (rawSlot < 0) return null;
        return rawSlot < getView().getTopInventory().getSize() ? getView().getTopInventory() : getView().getBottomInventory();
    }

    /**
     * Plain subtraction here; the server also reorders the player's own slots, so the hotbar comes
     * first and indices below the top can differ.
     */
    public int getSlot() {
        int top = getView().getTopInventory().getSize();
        return rawSlot < top ? rawSlot : rawSlot - top;
    }

    public ItemStack getCurrentItem() {
        Inventory clicked = getClickedInventory();
        return clicked == null ? null : clicked.getItem(getSlot());
    }

    public ItemStack getCursor() {
        return getWhoClicked().getItemOnCursor();
    }

    public int getHotbarButton() {
        return hotbarButton;
    }
}
