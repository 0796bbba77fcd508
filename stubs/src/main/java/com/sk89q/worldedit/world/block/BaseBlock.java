package com.sk89q.worldedit.world.block;

import org.bukkit.block.data.BlockData;

/** Stand-in for WorldEdit's BaseBlock: a block state to place. */
public class BaseBlock {
    private final BlockData data;

    public BaseBlock(BlockData data) {
        this.data = data.clone();
    }

    public String getAsString() {
        return data.getAsString();
    }
}
