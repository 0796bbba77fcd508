package org.bukkit.inventory;

import org.bukkit.NamespacedKey;

/** Stand-in for the server's CampfireRecipe: cooking in a campfire. */
public class CampfireRecipe extends CookingRecipe {
    public CampfireRecipe(NamespacedKey key, ItemStack result, RecipeChoice input, float experience, int cookingTime) {
        super(key, result, input, experience, cookingTime);
    }
}
