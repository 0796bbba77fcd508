package eu.torvifen.mythickeys.api;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;

/** Stand-in for the key-press plugin's MythicKeyPressEvent. */
public class MythicKeyPressEvent extends MythicKeyEvent {
    public MythicKeyPressEvent(Player player, NamespacedKey id) {
        super(player, id);
    }
}
