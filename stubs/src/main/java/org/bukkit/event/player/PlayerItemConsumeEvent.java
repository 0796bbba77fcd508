package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the server's PlayerItemConsumeEvent: a player eating or drinking an item. */
public class PlayerItemConsumeEvent extends PlayerEvent implements Cancellable {
    private ItemStack item;

    /**
     * No setItem here, unlike Bukkit.
     */
    public PlayerItemConsumeEvent(Player player, ItemStack item) {
        super(player);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
