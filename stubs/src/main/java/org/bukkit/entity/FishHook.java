package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for the server's FishHook: a fishing hook. */
public class FishHook extends Projectile {
    public FishHook(Location location) {
        super(location);
    }

    @Override
    public EntityType getType() {
        return EntityType.FISHING_HOOK;
    }
}
