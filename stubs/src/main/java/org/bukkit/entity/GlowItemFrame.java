package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for the server's GlowItemFrame: an item frame that glows. */
public class GlowItemFrame extends ItemFrame {
    public GlowItemFrame(Location location) {
        super(location);
    }

    @Override
    public EntityType getType() {
        return EntityType.GLOW_ITEM_FRAME;
    }
}
