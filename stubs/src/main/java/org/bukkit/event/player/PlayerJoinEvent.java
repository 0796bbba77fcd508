package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Stand-in for the server's PlayerJoinEvent: a player joining the server. */
public class PlayerJoinEvent extends PlayerEvent {
    /**
     * Join message ignored, unlike Bukkit's getJoinMessage.
     */
    public PlayerJoinEvent(Player player, String joinMessage) {
        super(player);
    }
}
