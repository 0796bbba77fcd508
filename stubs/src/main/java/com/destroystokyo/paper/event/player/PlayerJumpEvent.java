package com.destroystokyo.paper.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.player.PlayerEvent;

/** Stand-in for the server's PlayerJumpEvent: (Paper) a player jumping. */
public class PlayerJumpEvent extends PlayerEvent implements Cancellable {
    /**
     * Drops from and to, which Paper's event keeps for getFrom and getTo.
     */
    public PlayerJumpEvent(Player player, Location from, Location to) {
        super(player);
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
