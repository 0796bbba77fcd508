/*
 * Registers a shapeless crafting recipe whose ingredients are the Ingredients lines, parsed as a
 * Mythic drop table tied to the owning item's file. The table is built once, in the constructor.
 * register generates its loot and adds one exact-match ingredient per item drop, so the placement
 * of items in the grid does not matter.
 */
package io.lumine.mythiccrucible.items.recipes.types;

import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.api.drops.IItemDrop;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.drops.Drop;
import io.lumine.mythic.core.drops.DropMetadataImpl;
import io.lumine.mythic.core.drops.DropTable;
import io.lumine.mythiccrucible.items.ItemManager;
import io.lumine.mythiccrucible.items.recipes.Recipe;
import io.lumine.mythiccrucible.items.recipes.RecipeItemContext;
import io.lumine.mythiccrucible.items.recipes.RecipeType;

import java.util.List;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

public class ShapelessRecipe extends Recipe {

    private DropTable dropTable;

    public ShapelessRecipe(ItemManager manager, RecipeItemContext recipeContext, RecipeType type, String id, MythicConfig recipeConfig) {
        super(manager, recipeContext, type, id, recipeConfig);

        List<String> drops = recipeConfig.getStringList("Ingredients");

        var file = recipeContext.getItem().getMythicItem().getFile();

        String key = "Recipe:" + getTypeKey();

        dropTable = new DropTable(file.getAbsolutePath(), key, drops, false);
    }

    @Override
    public void register() {
        org.bukkit.inventory.ShapelessRecipe recipe = new org.bukkit.inventory.ShapelessRecipe(this.getNamespacedKey(), this.getOutputItem());
        DropMetadataImpl meta = new DropMetadataImpl(null, null);
        // Drops that are not items are skipped instead of failing the recipe. The recipe can
        // therefore end up with fewer ingredients than config lines, or with none at all.
        for (Drop ingredient : dropTable.generate().getLootTable()) {
            if (!(ingredient instanceof IItemDrop)) {
                continue;
            }
            IItemDrop itemDrop = (IItemDrop) ingredient;

            ItemStack stack = BukkitAdapter.adapt(itemDrop.getDrop(meta, 1));

            recipe.addIngredient(new RecipeChoice.ExactChoice(stack));
        }

        this.getManager().getPlugin().getServer().addRecipe(recipe);
    }

    public DropTable getDropTable() {
        return dropTable;
    }
}
