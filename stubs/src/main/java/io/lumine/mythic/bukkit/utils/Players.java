package io.lumine.mythic.bukkit.utils;

import java.util.Collection;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/** Stand-in for the host engine's Players. */
public final class Players {
    private Players() {
    }

    public static Collection<Player> all() {
        return Bukkit.getOnlinePlayers();
    }
}
