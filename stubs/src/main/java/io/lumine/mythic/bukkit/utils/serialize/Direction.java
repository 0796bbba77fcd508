package io.lumine.mythic.bukkit.utils.serialize;

/** Stand-in for the host engine's Direction: a yaw and pitch. */
public class Direction {
    private final float yaw;
    private final float pitch;

    public Direction(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public float getPitch() {
        return pitch;
    }
}
