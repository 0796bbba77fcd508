package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Stand-in for the server's PlayerRespawnEvent: a player respawning. */
public class PlayerRespawnEvent extends PlayerEvent {
    private Location respawnLocation;

    /**
     * No setRespawnLocation here, unlike Bukkit.
     */
    public PlayerRespawnEvent(Player player, Location respawnLocation) {
        super(player);
        this.respawnLocation = respawnLocation;
    }

    public Location getRespawnLocation() {
        return respawnLocation;
    }
}
