package org.bukkit;

import org.bukkit.block.data.BlockData;

/** Stand-in for the server's Material: the materials the plugin and its examples name, with their block and item properties. */
public enum Material {
    /**
     * Only these constants exist here, so valueOf on any other Bukkit material name throws
     * IllegalArgumentException, unlike Bukkit, which has a constant for every block and item.
     */
    AIR('a'), CAVE_AIR('a'), STONE('s'), COBBLESTONE('s'), DIRT('s'), GRASS_BLOCK('s'), SAND('s'), GLASS('s'), OAK_PLANKS('s'),
    OAK_LOG('s'), BARRIER('s'), NOTE_BLOCK('s'), BROWN_MUSHROOM_BLOCK('s'), RED_MUSHROOM_BLOCK('s'), MUSHROOM_STEM('s'),
    CHEST('s'), BREWING_STAND('n'), WATER('n'), LAVA('n'), LIGHT('n'), TRIPWIRE('n'), PLAYER_HEAD('n'), TORCH('n'),
    DIAMOND_SWORD('i', 1, 1561), IRON_SWORD('i', 1, 250), WOODEN_SWORD('i', 1, 59), DIAMOND_PICKAXE('i', 1, 1561),
    BOW('i', 1, 384), CROSSBOW('i', 1, 465), FISHING_ROD('i', 1, 64), SHIELD('i', 1, 336), TRIDENT('i', 1, 250),
    LEATHER_HELMET('i', 1, 55), LEATHER_CHESTPLATE('i', 1, 80), LEATHER_LEGGINGS('i', 1, 75), LEATHER_BOOTS('i', 1, 65),
    CHAINMAIL_HELMET('i', 1, 165), CHAINMAIL_CHESTPLATE('i', 1, 240), CHAINMAIL_LEGGINGS('i', 1, 225), CHAINMAIL_BOOTS('i', 1, 195),
    IRON_HELMET('i', 1, 165), IRON_CHESTPLATE('i', 1, 240), IRON_LEGGINGS('i', 1, 225), IRON_BOOTS('i', 1, 195),
    GOLDEN_HELMET('i', 1, 77), GOLDEN_CHESTPLATE('i', 1, 112), GOLDEN_LEGGINGS('i', 1, 105), GOLDEN_BOOTS('i', 1, 91),
    DIAMOND_HELMET('i', 1, 363), DIAMOND_CHESTPLATE('i', 1, 528), DIAMOND_LEGGINGS('i', 1, 495), DIAMOND_BOOTS('i', 1, 429),
    LEATHER_HORSE_ARMOR('i', 1, 0), POTION('i', 1, 0), SPLASH_POTION('i', 1, 0), ENDER_PEARL('i', 16, 0), SNOWBALL('i', 16, 0),
    ARROW('i'), STICK('i'), PAPER('i'), FLINT('i'), DIAMOND('i'), IRON_INGOT('i'), GOLD_INGOT('i'), GOLD_NUGGET('i'),
    BLAZE_POWDER('i'), NETHER_WART('i'), GLASS_BOTTLE('i'), APPLE('i'), BREAD('i'), STRING('i'), FEATHER('i');

    private final char kind;
    private final int maxStack;
    private final short maxDurability;

    Material(char kind) {
        this(kind, 64, 0);
    }

    Material(char kind, int maxStack, int maxDurability) {
        this.kind = kind;
        this.maxStack = maxStack;
        this.maxDurability = (short) maxDurability;
    }

    public boolean isAir() {
        return kind == 'a';
    }

    public boolean isBlock() {
        return kind != 'i';
    }

    public boolean isSolid() {
        return kind == 's';
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    public int getMaxStackSize() {
        return maxStack;
    }

    public BlockData createBlockData() {
        return BlockData.of(this);
    }
}
