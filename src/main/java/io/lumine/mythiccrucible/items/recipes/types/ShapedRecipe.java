/*
 * Builds a crafting-table recipe whose grid shape comes from config. The constructor turns each
 * Ingredients row into a shape string and gives every distinct drop name a letter. register later
 * resolves each mapped name to an item and binds it to its letter before adding the recipe. shape
 * and mapping must stay consistent, because every letter used in a row needs an ingredient set for
 * it.
 */
package io.lumine.mythiccrucible.items.recipes.types;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.api.drops.IItemDrop;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.drops.DropMetadataImpl;
import io.lumine.mythic.core.logging.MythicLogger;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.ItemManager;
import io.lumine.mythiccrucible.items.recipes.Recipe;
import io.lumine.mythiccrucible.items.recipes.RecipeItemContext;
import io.lumine.mythiccrucible.items.recipes.RecipeType;

import java.util.List;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

public class ShapedRecipe extends Recipe {

    /**
     * Nine letters, one per cell of a three-by-three grid. A new name takes the letter at index
     * mapping.size(), so a tenth distinct name would raise ArrayIndexOutOfBoundsException.
     */
    private static final char[] SYMBOLS = "abcdefghi".toCharArray();
    private final List<String> shape = Lists.newArrayList();
    private final Map<String, Character> mapping = Maps.newConcurrentMap();

    public ShapedRecipe(ItemManager manager, RecipeItemContext recipeContext, RecipeType type, String id, MythicConfig recipeConfig) {
        super(manager, recipeContext, type, id, recipeConfig);

        // each distinct ingredient gets its own shape symbol, air becomes a blank
        List<String> drops = recipeConfig.getStringList("Ingredients");
        for (String in : drops) {
            // Example: the rows "IRON | air | IRON" and "air | STICK | air" map IRON to a and
            // STICK to b, giving the shapes "a a" and " b ".
            String shape = "";
            String[] split = in.split("\\|");
            for (String ingredient : split) {
                ingredient = ingredient.trim();
                // Air is matched ignoring case and becomes a space, which Bukkit treats as an
                // empty cell. Other names are trimmed and then mapped case-sensitively, so Iron
                // and IRON get different letters.
                if (ingredient.equalsIgnoreCase("air"))
                    shape += " ";
                else {
                    String c;
                    if (mapping.containsKey(ingredient)) {
                        c = Character.toString(mapping.get(ingredient));
                    } else {
                        char symbol = SYMBOLS[mapping.size()];
                        mapping.put(ingredient, symbol);
                        c = Character.toString(symbol);
                    }
                    shape += c;
                }
            }
            this.shape.add(shape);
        }
    }

    @Override
    public void register() {
        var file = getCrucibleItem().getMythicItem().getFile();
        org.bukkit.inventory.ShapedRecipe recipe = new org.bukkit.inventory.ShapedRecipe(this.getNamespacedKey(), this.getOutputItem());

        recipe.shape(shape.toArray(new String[shape.size()]));

        DropMetadataImpl meta = new DropMetadataImpl(null, null);

        for (String ingredient : mapping.keySet()) {
            var drop = MythicCrucible.core().getDropManager().getDrop(file.getAbsolutePath(), ingredient.trim());

            // One bad name aborts the whole recipe after logging, and the ingredients already set
            // are discarded because addRecipe is never reached.
            if (drop == null || !(drop instanceof IItemDrop)) {
                MythicLogger.error("Invalid ingredient {0} in recipe {1} for item {2}", ingredient, getRecipeId(), getCrucibleItem().getMythicItem().getInternalName());
                return;
            }

            IItemDrop itemDrop = (IItemDrop) drop;

            ItemStack stack = BukkitAdapter.adapt(itemDrop.getDrop(meta, 1));

            recipe.setIngredient(mapping.get(ingredient), new RecipeChoice.ExactChoice(stack));
        }

        this.getManager().getPlugin().getServer().addRecipe(recipe);
    }
}
