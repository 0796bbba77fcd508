package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for the server's ArmorStand. */
public class ArmorStand extends LivingEntity {
    private boolean small;
    private boolean visible = true;

    public ArmorStand(Location location) {
        super(location);
    }

    /**
     * The size is only stored here, since this stub has no isSmall to read it back, unlike
     * Bukkit's ArmorStand, which has one.
     */
    public void setSmall(boolean small) {
        this.small = small;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public EntityType getType() {
        return EntityType.ARMOR_STAND;
    }
}
