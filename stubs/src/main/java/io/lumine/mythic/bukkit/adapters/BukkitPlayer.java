package io.lumine.mythic.bukkit.adapters;

import io.lumine.mythic.api.adapters.AbstractPlayer;
import org.bukkit.entity.Player;

/** Stand-in for the host engine's BukkitPlayer. */
public class BukkitPlayer extends BukkitEntity implements AbstractPlayer {
    public BukkitPlayer(Player player) {
        super(player);
    }

    @Override
    public boolean isOnline() {
        return ((Player) getBukkitEntity()).isOnline();
    }
}
