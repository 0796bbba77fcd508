package com.sk89q.worldedit;

import com.sk89q.worldedit.extension.factory.BlockFactory;

/** Stand-in for WorldEdit: the instance of the WorldEdit plugin that is loaded, with its block factory. */
public class WorldEdit {
    private static WorldEdit instance;
    private final BlockFactory blockFactory = new BlockFactory(this);

    public static WorldEdit getInstance() {
        // Null until setInstance runs; WorldEdit's own singleton always exists.
        return instance;
    }

    /** Set by the WorldEdit plugin as it loads. */
    public static void setInstance(WorldEdit worldEdit) {
        instance = worldEdit;
    }

    public BlockFactory getBlockFactory() {
        return blockFactory;
    }
}
