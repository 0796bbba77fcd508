package io.lumine.mythic.api.adapters;

/** Stand-in for the host engine's AbstractLocation: a point in a world (by name) with a look direction. */
public class AbstractLocation implements Cloneable {
    /**
     * The world is kept only by its name in this stub, unlike the host engine, whose
     * AbstractLocation holds a world object.
     */
    private final String world;
    private double x;
    private double y;
    private double z;
    private final float yaw;
    private final float pitch;

    public AbstractLocation(String world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public String getWorldName() {
        return world;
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

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }

    public AbstractLocation add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public AbstractLocation add(AbstractVector vector) {
        return add(vector.getX(), vector.getY(), vector.getZ());
    }

    @Override
    public AbstractLocation clone() {
        return new AbstractLocation(world, x, y, z, yaw, pitch);
    }

    @Override
    public String toString() {
        return world + "@" + x + "," + y + "," + z;
    }
}
