/*
 * Registers a furnace smelting recipe and holds the three config values shared by the blasting,
 * smoking and campfire types, which override register but keep this constructor. The constructor
 * reads CookingTime, Experience and the Ingredient drop name. register then resolves that name
 * into one item stack and adds a single exact-match recipe keyed by the recipe's namespaced key.
 */
package io.lumine.mythiccrucible.items.recipes.types;

import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.api.drops.IItemDrop;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.drops.DropMetadataImpl;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.ItemManager;
import io.lumine.mythiccrucible.items.recipes.Recipe;
import io.lumine.mythiccrucible.items.recipes.RecipeItemContext;
import io.lumine.mythiccrucible.items.recipes.RecipeType;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

public class FurnaceRecipe extends Recipe {

    protected final int cookingTime;
    protected final float experience;
    /**
     * A drop name rather than an item. It is resolved only when register runs, relative to the
     * owning item's file, so a bad name goes unnoticed until then.
     */
    protected final String ingredient;

    public FurnaceRecipe(ItemManager manager, RecipeItemContext recipeContext, RecipeType type, String id, MythicConfig recipeConfig) {
        super(manager, recipeContext, type, id, recipeConfig);
        cookingTime = recipeConfig.getInt("CookingTime", 200);
        // getInt is widened to float here, so Experience: 3 yields 3.0.
        experience = recipeConfig.getInt("Experience", 2);
        ingredient = recipeConfig.getString("Ingredient", "JaneDoeMeat");
    }

    @Override
    public void register() {
        var file = getCrucibleItem().getMythicItem().getFile();
        var drop = MythicCrucible.core().getDropManager().getDrop(file.getAbsolutePath(), ingredient);

        if (drop == null || !(drop instanceof IItemDrop)) {
            return;
        }

        IItemDrop itemDrop = (IItemDrop) drop;
        DropMetadataImpl meta = new DropMetadataImpl(null, null);

        ItemStack stack = BukkitAdapter.adapt(itemDrop.getDrop(meta, 1));

        RecipeChoice.ExactChoice in = new RecipeChoice.ExactChoice(stack);
        ItemStack out = this.getOutputItem();

        org.bukkit.inventory.FurnaceRecipe recipe = new org.bukkit.inventory.FurnaceRecipe(this.getNamespacedKey(), out, in, experience, cookingTime);
        this.getManager().getPlugin().getServer().addRecipe(recipe);

    }

}
