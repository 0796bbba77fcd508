/*
 * Schedules a re-parse of a player's weapons through their profile one tick later on the server's
 * main thread, so it runs after the current tick's work.
 */
package io.lumine.mythiccrucible.utils;

import io.lumine.mythic.api.adapters.AbstractPlayer;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.utils.Schedulers;
import io.lumine.mythiccrucible.MythicCrucible;

public final class ArtifactsHelper {
    public static void reparseWeapon(AbstractPlayer player) {
        Schedulers.sync().runLater(() -> {
            MythicCrucible.inst().getProfileManager().getPlayerProfile(BukkitAdapter.adapt(player)).parseWeapons();
        }, 1L);
    }
}
