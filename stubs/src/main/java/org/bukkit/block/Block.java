package org.bukkit.block;

import java.util.Objects;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

/** Stand-in for the server's Block: a position in a world whose type and data live in the world. */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Chunk getChunk() {
        return world.getChunkAt(x >> 4, z >> 4);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() {
        return world.getBlockData(x, y, z).getMaterial();
    }

    public BlockData getBlockData() {
        return world.getBlockData(x, y, z).clone();
    }

    public void setType(Material type) {
        setType(type, true);
    }

    public void setType(Material type, boolean applyPhysics) {
        setBlockData(type.createBlockData(), applyPhysics);
    }

    public void setBlockData(BlockData data) {
        setBlockData(data, true);
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        world.setBlockData(this, data, applyPhysics);
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    public boolean isEmpty() {
        return getType().isAir();
    }

    public BlockState getState() {
        return world.getState(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Block b && b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(world.getName(), x, y, z);
    }

    @Override
    public String toString() {
        return "Block{" + world.getName() + "," + x + "," + y + "," + z + "=" + getBlockData().getAsString() + "}";
    }
}
