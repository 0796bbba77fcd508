package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

/** Stand-in for the server's InventoryView: the open top inventory over the player's own. */
public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;
    private final HumanEntity player;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    /**
     * Always the top inventory's type, while the server reports CREATIVE for a creative player's
     * crafting view.
     */
    public InventoryType getType() {
        return top.getType();
    }

    public String getTitle() {
        return top.getTitle();
    }
}
