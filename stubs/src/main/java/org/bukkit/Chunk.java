package org.bukkit;

import org.bukkit.persistence.PersistentDataContainer;

/** Stand-in for the server's Chunk: a 16 by 16 column of a world with its persistent data. */
public class Chunk {
    private final World world;
    private final int x;
    private final int z;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }
}
