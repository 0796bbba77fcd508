package org.bukkit.event.block;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.event.Cancellable;

/** Stand-in for the server's BlockPhysicsEvent: a block being updated because a block beside it changed. */
public class BlockPhysicsEvent extends BlockEvent implements Cancellable {
    private BlockData changed;

    /**
     * The source block is ignored; Bukkit keeps it and returns it from getSourceBlock.
     */
    public BlockPhysicsEvent(Block block, BlockData changed, Block sourceBlock) {
        super(block);
        this.changed = changed;
    }

    public BlockData getBlockData() {
        return changed;
    }

    public Material getChangedType() {
        return changed.getMaterial();
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
