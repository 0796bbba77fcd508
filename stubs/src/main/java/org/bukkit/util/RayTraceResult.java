package org.bukkit.util;

import org.bukkit.block.Block;

/** Stand-in for the server's RayTraceResult: the block a ray hit. */
public class RayTraceResult {
    /**
     * Only the hit block is kept; Bukkit's result also holds the hit position, face and entity.
     */
    private final Block hitBlock;

    public RayTraceResult(Block hitBlock) {
        this.hitBlock = hitBlock;
    }

    public Block getHitBlock() {
        return hitBlock;
    }
}
