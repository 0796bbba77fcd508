package io.lumine.mythic.bukkit.utils.serialize;

import org.bukkit.Location;
import org.bukkit.World;

/** Stand-in for the host engine's Locus: a point without a world, written "x,y,z". */
public class Locus {
    private final double x;
    private final double y;
    private final double z;

    public Locus(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static Locus of(double x, double y, double z) {
        return new Locus(x, y, z);
    }

    public static Locus deserialize(String text) {
        String[] parts = text.split(",");
        return new Locus(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[2].trim()));
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Locus add(double x, double y, double z) {
        return new Locus(this.x + x, this.y + y, this.z + z);
    }

    /**
     * Turns the point by the angle in degrees (the way yaw turns) around (originX, originZ), then
     * moves it by the offsets. A point one block south of the origin (+z) ends up one block west
     * (-x) at 90 degrees.
     */
    public Locus transform2D(double angle, double originX, double originZ, double offsetX, double offsetZ) {
        double radians = Math.toRadians(angle);
        double dx = x - originX;
        double dz = z - originZ;
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        return new Locus(originX + dx * cos - dz * sin + offsetX, y, originZ + dx * sin + dz * cos + offsetZ);
    }

    public Location toLocation(World world) {
        return new Location(world, x, y, z);
    }

    /** The centre of the block the point is in. */
    public Location toLocationCenter(World world) {
        return new Location(world, Math.floor(x) + 0.5, Math.floor(y) + 0.5, Math.floor(z) + 0.5);
    }

    @Override
    public String toString() {
        return x + "," + y + "," + z;
    }
}
