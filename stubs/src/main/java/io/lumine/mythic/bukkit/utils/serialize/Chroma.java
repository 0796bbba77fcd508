package io.lumine.mythic.bukkit.utils.serialize;

import java.util.Locale;

/** Stand-in for the host engine's Chroma: an RGB colour, read from "#RRGGBB", "RRGGBB" or "r,g,b". */
public final class Chroma {
    private final int rgb;

    private Chroma(int rgb) {
        this.rgb = rgb & 0xFFFFFF;
    }

    public static Chroma of(int red, int green, int blue) {
        return new Chroma((red << 16) | (green << 8) | blue);
    }

    public static Chroma of(String text) {
        String value = text.trim();
        if (value.contains(",")) {
            String[] parts = value.split(",");
            return of(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
        }
        return new Chroma(Integer.parseInt(value.startsWith("#") ? value.substring(1) : value, 16));
    }

    public int asRGB() {
        return rgb;
    }

    public String toHexString() {
        return String.format(Locale.ROOT, "#%06X", rgb);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Chroma c && c.rgb == rgb;
    }

    @Override
    public int hashCode() {
        return rgb;
    }

    @Override
    public String toString() {
        return toHexString();
    }
}
