package io.lumine.mythic.bukkit.utils.serialize;

/** Stand-in for the host engine's Orient: a point with a direction, written "x,y,z[,yaw[,pitch]]". */
public class Orient {
    private final Locus locus;
    private final Direction direction;

    public Orient(Locus locus, Direction direction) {
        this.locus = locus;
        this.direction = direction;
    }

    public static Orient of(double x, double y, double z, float yaw, float pitch) {
        return new Orient(new Locus(x, y, z), new Direction(yaw, pitch));
    }

    /** Parts left out come from the default. */
    public static Orient deserialize(String text, Orient fallback) {
        String[] parts = text.split(",");
        double[] values = {fallback.locus.getX(), fallback.locus.getY(), fallback.locus.getZ(), fallback.direction.getYaw(), fallback.direction.getPitch()};
        for (int i = 0; i < Math.min(parts.length, values.length); i++) {
            values[i] = Double.parseDouble(parts[i].trim());
        }
        return of(values[0], values[1], values[2], (float) values[3], (float) values[4]);
    }

    public Locus getLocus() {
        return locus;
    }

    public Direction getDirection() {
        return direction;
    }
}
