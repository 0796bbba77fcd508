package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.block.BlockState;
import org.bukkit.block.data.BlockData;

/** Stand-in for WorldEdit's BukkitAdapter. */
public final class BukkitAdapter {
    private BukkitAdapter() {
    }

    public static BlockState adapt(BlockData data) {
        return new BlockState(data);
    }
}
