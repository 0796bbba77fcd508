package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;

/** Stand-in for the server's ShapedRecipe: rows of symbols, each symbol mapped to a choice. */
public class ShapedRecipe extends Recipe {
    private String[] rows = new String[0];
    private final Map<Character, RecipeChoice> ingredients = new HashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        super(key, result);
    }

    public ShapedRecipe shape(String... shape) {
        if (shape.length < 1 || shape.length > 3) throw new IllegalArgumentException("A shape has 1 to 3 rows");
        for (String row : shape) {
            if (row.isEmpty() || row.length() > 3) throw new IllegalArgumentException("A shape row has 1 to 3 symbols");
        }
        // Unequal rows pass and old ingredients stay; the server demands a rectangle and rebuilds
        // the ingredient map.
        this.rows = shape.clone();
        return this;
    }

    public ShapedRecipe setIngredient(char symbol, RecipeChoice choice) {
        if (String.join("", rows).indexOf(symbol) < 0) throw new IllegalArgumentException("Symbol does not appear in the shape: " + symbol);
        ingredients.put(symbol, choice);
        return this;
    }

    public String[] getShape() {
        return rows.clone();
    }

    public Map<Character, RecipeChoice> getChoiceMap() {
        return new HashMap<>(ingredients);
    }
}
