package com.sk89q.worldedit.world.block;

import org.bukkit.block.data.BlockData;

/** Stand-in for WorldEdit's BlockState. */
public class BlockState {
    private final BlockData data;

    public BlockState(BlockData data) {
        this.data = data.clone();
    }

    public BaseBlock toBaseBlock() {
        return new BaseBlock(data);
    }
}
