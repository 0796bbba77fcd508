package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

/** Stand-in for the server's BlastingRecipe: cooking in a blast furnace. */
public class BlastingRecipe extends CookingRecipe {
    public BlastingRecipe(NamespacedKey key, ItemStack result, RecipeChoice input, float experience, int cookingTime) {
        super(key, result, input, experience, cookingTime);
    }
}
