package io.lumine.mythic.api.adapters;

import java.util.UUID;
import org.bukkit.entity.Entity;
import org.bukkit.persistence.PersistentDataContainer;

/** Stand-in for the host engine's AbstractEntity: its view of a server entity. */
public interface AbstractEntity {
    Entity getBukkitEntity();

    UUID getUniqueId();

    AbstractLocation getLocation();

    AbstractLocation getEyeLocation();

    PersistentDataContainer getDataContainer();

    boolean isDead();

    boolean isValid();

    boolean isPlayer();

    boolean isLiving();

    AbstractPlayer asPlayer();
}
