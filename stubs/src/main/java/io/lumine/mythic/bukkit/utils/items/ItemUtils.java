package io.lumine.mythic.bukkit.utils.items;

import org.bukkit.inventory.ItemStack;

/** Stand-in for the host engine's ItemUtils. */
public final class ItemUtils {
    private ItemUtils() {
    }

    /** A stack that is there: not null, not air, not empty. */
    public static boolean isValid(ItemStack item) {
        return item != null && !item.getType().isAir() && item.getAmount() > 0;
    }
}
