package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.block.BlockFace;

/** Stand-in for the server's Hanging entity: it faces away from the block it hangs on. */
public abstract class Hanging extends Entity {
    private BlockFace facing = BlockFace.SOUTH;

    protected Hanging(Location location) {
        super(location);
    }

    public boolean setFacingDirection(BlockFace face, boolean force) {
        // Ignores force and always succeeds; Bukkit can return false when not forced.
        this.facing = face;
        return true;
    }

    public BlockFace getFacing() {
        return facing;
    }

    public BlockFace getAttachedFace() {
        return facing.getOppositeFace();
    }
}
