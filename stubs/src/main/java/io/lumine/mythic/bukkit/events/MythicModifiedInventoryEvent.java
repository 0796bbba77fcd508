package io.lumine.mythic.bukkit.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for the host engine's MythicModifiedInventoryEvent: it changed a player's inventory. */
public class MythicModifiedInventoryEvent extends Event {
    private final Player player;

    public MythicModifiedInventoryEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
