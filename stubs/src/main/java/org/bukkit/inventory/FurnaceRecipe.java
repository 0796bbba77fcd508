package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

/** Stand-in for the server's FurnaceRecipe: cooking in a furnace. */
public class FurnaceRecipe extends CookingRecipe {
    public FurnaceRecipe(NamespacedKey key, ItemStack result, RecipeChoice input, float experience, int cookingTime) {
        super(key, result, input, experience, cookingTime);
    }
}
