package io.lumine.mythic.bukkit.utils.serialize;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/** Stand-in for the host engine's BlockLocus: a block position without a world, written "x,y,z". */
public class BlockLocus {
    private final int x;
    private final int y;
    private final int z;

    public BlockLocus(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockLocus of(Block block) {
        return new BlockLocus(block.getX(), block.getY(), block.getZ());
    }

    public static BlockLocus deserialize(String text) {
        Locus locus = Locus.deserialize(text);
        return new BlockLocus((int) Math.floor(locus.getX()), (int) Math.floor(locus.getY()), (int) Math.floor(locus.getZ()));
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

    public BlockLocus add(int x, int y, int z) {
        return new BlockLocus(this.x + x, this.y + y, this.z + z);
    }

    /** As {@link Locus#transform2D}, rounded to the nearest block. */
    public BlockLocus transform2D(double angle, double originX, double originZ, double offsetX, double offsetZ) {
        Locus turned = new Locus(x, y, z).transform2D(angle, originX, originZ, offsetX, offsetZ);
        return new BlockLocus((int) Math.round(turned.getX()), y, (int) Math.round(turned.getZ()));
    }

    public Location toLocation(World world) {
        return new Location(world, x, y, z);
    }

    public Location toLocationCenter(World world) {
        return new Location(world, x + 0.5, y + 0.5, z + 0.5);
    }

    public String serializeShortForm() {
        return x + "," + y + "," + z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockLocus b && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return (x * 31 + y) * 31 + z;
    }

    @Override
    public String toString() {
        return serializeShortForm();
    }
}
