package org.bukkit.event.player;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in for the server's PlayerGameModeChangeEvent: a player's game mode changing. */
public class PlayerGameModeChangeEvent extends PlayerEvent implements Cancellable {
    /**
     * New mode ignored; Bukkit's getNewGameMode returns it.
     */
    public PlayerGameModeChangeEvent(Player player, GameMode newGameMode) {
        super(player);
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
