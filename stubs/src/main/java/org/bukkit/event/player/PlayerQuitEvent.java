package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for the server's PlayerQuitEvent: a player leaving the server. */
public class PlayerQuitEvent extends PlayerEvent {
    /**
     * Quit message ignored, unlike Bukkit's getQuitMessage.
     */
    public PlayerQuitEvent(Player player, String quitMessage) {
        super(player);
    }
}
