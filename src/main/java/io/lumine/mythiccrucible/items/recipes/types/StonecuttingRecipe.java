/*
 * Registers a stonecutter recipe that turns one configured base item into the owning item's
 * output. The BaseItem name is resolved as a Mythic drop relative to the owning item's file when
 * register runs, and the resolved stack is kept for getBaseItem.
 */
package io.lumine.mythiccrucible.items.recipes.types;

import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.api.drops.IItemDrop;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.core.drops.Drop;
import io.lumine.mythic.core.drops.DropMetadataImpl;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.ItemManager;
import io.lumine.mythiccrucible.items.recipes.Recipe;
import io.lumine.mythiccrucible.items.recipes.RecipeItemContext;
import io.lumine.mythiccrucible.items.recipes.RecipeType;

import java.io.File;

import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.RecipeChoice;

public class StonecuttingRecipe extends Recipe {

    protected final float experience;
    protected final String strBaseItem;
    /**
     * Null until register resolves BaseItem to an item drop, and it stays null if that lookup
     * fails.
     */
    private ItemStack baseItem;

    public StonecuttingRecipe(ItemManager manager, RecipeItemContext recipeContext, RecipeType type, String id, MythicConfig recipeConfig) {
        super(manager, recipeContext, type, id, recipeConfig);
        this.experience = recipeConfig.getInt("Experience", 2);
        this.strBaseItem = recipeConfig.getString("BaseItem", "JaneDoeMeat");
    }

    @Override
    public void register() {
        File file = getCrucibleItem().getMythicItem().getFile();
        Drop baseItemDrop = MythicCrucible.core().getDropManager().getDrop(file.getAbsolutePath(), this.strBaseItem);
        // Unknown names and non-item drops end registration silently, leaving no recipe on the
        // server.
        if (baseItemDrop == null || !(baseItemDrop instanceof IItemDrop)) {
            return;
        }
        IItemDrop itemDrop = (IItemDrop) baseItemDrop;
        DropMetadataImpl meta = new DropMetadataImpl(null, null);
        ItemStack stack = this.baseItem = BukkitAdapter.adapt(itemDrop.getDrop(meta, 1));
        RecipeChoice.ExactChoice in = new RecipeChoice.ExactChoice(stack);
        ItemStack out = getOutputItem();
        // Bukkit's stonecutter recipe takes only a key, a result and an input, so no cooking time
        // or experience is passed.
        org.bukkit.inventory.StonecuttingRecipe recipe = new org.bukkit.inventory.StonecuttingRecipe(getNamespacedKey(), out, in);
        this.getManager().getPlugin().getServer().addRecipe(recipe);
    }

    public ItemStack getBaseItem() {
        return this.baseItem;
    }
}
