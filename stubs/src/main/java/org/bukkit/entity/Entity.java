package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

/** Stand-in for the server's Entity: identity, position, persistent data, passengers and flags. */
public abstract class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final PersistentDataContainer data = new PersistentDataContainer();
    private final List<Entity> passengers = new ArrayList<>();
    private Location location;
    private Entity vehicle;
    private boolean valid = true;
    private boolean silent;
    private boolean persistent = true;
    private boolean invulnerable;
    private boolean glowing;
    private boolean gravity = true;
    private boolean customNameVisible;

    protected Entity(Location location) {
        this.location = location.clone();
    }

    public abstract EntityType getType();

    public UUID getUniqueId() {
        return uuid;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location to) {
        // Always moves and returns true; Bukkit returns false for a removed entity or one carrying
        // passengers.
        location = to.clone();
        return true;
    }

    public void setRotation(float yaw, float pitch) {
        location.setYaw(Location.normalizeYaw(yaw));
        // Pitch is stored unclamped; Bukkit clamps it to -90..90.
        location.setPitch(pitch);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public List<Entity> getPassengers() {
        return new ArrayList<>(passengers);
    }

    public boolean addPassenger(Entity passenger) {
        // An entity can become its own passenger here; Bukkit throws for that.
        if (passenger.vehicle != null) passenger.vehicle.passengers.remove(passenger);
        passenger.vehicle = this;
        passengers.add(passenger);
        return true;
    }

    /** Replaces all passengers with the given one. */
    public boolean setPassenger(Entity passenger) {
        for (Entity rider : getPassengers()) {
            rider.vehicle = null;
        }
        passengers.clear();
        return addPassenger(passenger);
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public void remove() {
        valid = false;
        for (Entity rider : getPassengers()) {
            rider.vehicle = null;
        }
        passengers.clear();
        getWorld().removeEntity(this);
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isDead() {
        return !valid;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + uuid + " at " + location + "}";
    }
}
