package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.NamespacedKey;

/** Stand-in for the server's ShapelessRecipe: up to nine choices in any order. */
public class ShapelessRecipe extends Recipe {
    private final List<RecipeChoice> ingredients = new ArrayList<>();

    public ShapelessRecipe(NamespacedKey key, ItemStack result) {
        super(key, result);
    }

    public ShapelessRecipe addIngredient(RecipeChoice choice) {
        if (ingredients.size() == 9) throw new IllegalArgumentException("Shapeless recipes cannot have more than 9 ingredients");
        ingredients.add(choice);
        return this;
    }

    /**
     * The list is new but shares its choices, while Bukkit clones each one.
     */
    public List<RecipeChoice> getChoiceList() {
        return new ArrayList<>(ingredients);
    }
}
