package io.lumine.mythic.bukkit.adapters;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.adapters.AbstractPlayer;
import io.lumine.mythic.bukkit.BukkitAdapter;
import java.util.UUID;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataContainer;

/** Stand-in for the host engine's BukkitEntity: an AbstractEntity over a server entity, equal when the entity is the same. */
public class BukkitEntity implements AbstractEntity {
    private final Entity entity;

    public BukkitEntity(Entity entity) {
        this.entity = entity;
    }

    @Override
    public Entity getBukkitEntity() {
        return entity;
    }

    @Override
    public UUID getUniqueId() {
        return entity.getUniqueId();
    }

    @Override
    public AbstractLocation getLocation() {
        return BukkitAdapter.adapt(entity.getLocation());
    }

    @Override
    public AbstractLocation getEyeLocation() {
        return BukkitAdapter.adapt(entity instanceof LivingEntity living ? living.getEyeLocation() : entity.getLocation());
    }

    @Override
    public PersistentDataContainer getDataContainer() {
        return entity.getPersistentDataContainer();
    }

    @Override
    public boolean isDead() {
        return entity.isDead();
    }

    @Override
    public boolean isValid() {
        return entity.isValid();
    }

    @Override
    public boolean isPlayer() {
        return entity instanceof Player;
    }

    @Override
    public boolean isLiving() {
        return entity instanceof LivingEntity;
    }

    @Override
    public AbstractPlayer asPlayer() {
        return (AbstractPlayer) this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AbstractEntity other && other.getUniqueId().equals(getUniqueId());
    }

    @Override
    public int hashCode() {
        return getUniqueId().hashCode();
    }
}
