package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the server's PlayerSwapHandItemsEvent: a player swapping the items in their hands. */
public class PlayerSwapHandItemsEvent extends PlayerEvent implements Cancellable {
    /**
     * Items ignored; Bukkit's getMainHandItem and getOffHandItem return them.
     */
    public PlayerSwapHandItemsEvent(Player player, ItemStack mainHandItem, ItemStack offHandItem) {
        super(player);
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
