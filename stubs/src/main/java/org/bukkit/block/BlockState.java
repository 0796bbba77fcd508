package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/** Stand-in for the server's BlockState: a snapshot of a block's data that can be written back. */
public class BlockState {
    private final Block block;
    private BlockData data;

    /**
     * Bukkit's BlockState is an interface got from Block.getState(); this stub is a class built
     * directly from a block.
     */
    public BlockState(Block block) {
        this.block = block;
        this.data = block.getBlockData();
    }

    public Block getBlock() {
        return block;
    }

    public Material getType() {
        return data.getMaterial();
    }

    public BlockData getBlockData() {
        return data.clone();
    }

    public void setBlockData(BlockData data) {
        this.data = data.clone();
    }

    public boolean update() {
        return update(false, true);
    }

    /** Writes the snapshot back; without force only while the block still has the snapshot's type. */
    public boolean update(boolean force, boolean applyPhysics) {
        if (!force && block.getType() != data.getMaterial()) return false;
        block.setBlockData(data, applyPhysics);
        return true;
    }
}
