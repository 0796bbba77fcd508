package io.lumine.mythic.api.adapters;

/** Stand-in for the host engine's AbstractVector. */
public class AbstractVector {
    private double x;
    private double y;
    private double z;

    public AbstractVector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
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

    public AbstractVector multiply(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }
}
