package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.InventoryView;

/** Stand-in for the server's InventoryInteractEvent: a player acting in an open inventory. */
public abstract class InventoryInteractEvent extends InventoryEvent implements Cancellable {
    protected InventoryInteractEvent(InventoryView view) {
        super(view);
    }

    public HumanEntity getWhoClicked() {
        return getView().getPlayer();
    }

    /**
     * Plain flag; Bukkit ties this to getResult, cancelled meaning DENY.
     */
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
