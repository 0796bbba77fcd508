package eu.torvifen.mythickeys.api;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for the key-press plugin's key events: a player and the id of the key. */
public abstract class MythicKeyEvent extends Event {
    private final Player player;
    private final NamespacedKey id;

    protected MythicKeyEvent(Player player, NamespacedKey id) {
        this.player = player;
        this.id = id;
    }

    public Player getPlayer() {
        return player;
    }

    public NamespacedKey getId() {
        return id;
    }
}
