/*
 * Shared key strings used when reading and writing item NBT data for item ids, categories, ammo
 * counts and bag inventories.
 */
package io.lumine.mythiccrucible.constants;

public final class Constants {
    public static final String NBT_ITEM_ID = "MYTHIC_TYPE";
    public static final String NBT_ITEM_TYPE = "MYTHIC_CATEGORY";
    public static final String UUID = "UUID";

    /**
     * Current and maximum ammo are kept under separate keys.
     */
    public static final String NBT_AMMO_CURRENT = "MYTHIC_AMMO_CURRENT";
    public static final String NBT_AMMO_MAX = "MYTHIC_AMMO_MAX";

    public static final String NBT_BAG = "MYTHIC_BAG";
    public static final String NBT_INVENTORY = "INVENTORY";
    public static final String NBT_ITEMS = "Items";
}
