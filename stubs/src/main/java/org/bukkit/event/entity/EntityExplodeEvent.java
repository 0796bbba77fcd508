package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/** Stand-in for the server's EntityExplodeEvent: an explosion with the blocks it will destroy. */
public class EntityExplodeEvent extends EntityEvent implements Cancellable {
    private Location location;
    private List<Block> blocks;

    /**
     * The yield is ignored; Bukkit keeps it for getYield and setYield.
     */
    public EntityExplodeEvent(Entity what, Location location, List<Block> blocks, float yield) {
        super(what);
        this.location = location;
        this.blocks = blocks;
    }

    public Location getLocation() {
        return location;
    }

    public List<Block> blockList() {
        return blocks;
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
