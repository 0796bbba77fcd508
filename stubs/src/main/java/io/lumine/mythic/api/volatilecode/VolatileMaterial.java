package io.lumine.mythic.api.volatilecode;

import org.bukkit.Material;

/** Stand-in for the host engine's VolatileMaterial: materials whose names differ between server versions. */
public final class VolatileMaterial {
    public static final Material GOLDEN_HELMET = Material.GOLDEN_HELMET;
    public static final Material GOLDEN_CHESTPLATE = Material.GOLDEN_CHESTPLATE;
    public static final Material GOLDEN_LEGGINGS = Material.GOLDEN_LEGGINGS;
    public static final Material GOLDEN_BOOTS = Material.GOLDEN_BOOTS;

    private VolatileMaterial() {
    }
}
