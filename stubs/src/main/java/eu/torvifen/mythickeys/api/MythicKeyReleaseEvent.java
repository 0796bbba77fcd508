package eu.torvifen.mythickeys.api;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;

/** Stand-in for the key-press plugin's MythicKeyReleaseEvent. */
public class MythicKeyReleaseEvent extends MythicKeyEvent {
    public MythicKeyReleaseEvent(Player player, NamespacedKey id) {
        super(player, id);
    }
}
