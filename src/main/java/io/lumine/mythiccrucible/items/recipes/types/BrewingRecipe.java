/*
 * Holds a custom brewing-stand recipe. Unlike the sibling types, it adds nothing to the server:
 * register only resolves the ingredient and the input potion to item stacks and keeps them. They
 * are kept together with fuel settings so that isApplicable can match a brewing stand against
 * them. Both names are looked up as Mythic drops relative to the owning item's file. Fuel is fixed
 * at a blaze powder stack with a fuelSet of 40, and only fuelCost comes from config, defaulting to
 * 20.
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

import org.bukkit.Material;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.ItemStack;

public class BrewingRecipe extends Recipe {

    protected final int cookingTime;
    protected final float experience;
    protected final String strIngredient;
    protected final String strPotionItem;
    /**
     * Null until register resolves the Ingredient name to an item drop.
     */
    private ItemStack ingredient;
    private ItemStack fuel = new ItemStack(Material.BLAZE_POWDER);
    /**
     * Null until register resolves InputItem. It stays null even when the ingredient lookup
     * succeeded, because register stores the ingredient first and returns at a failed second
     * lookup.
     */
    private ItemStack potionItem;
    private int fuelSet = 40;
    private int fuelCost = 20;
    private boolean perfect = true;

    public BrewingRecipe(ItemManager manager, RecipeItemContext recipeContext, RecipeType type, String id, MythicConfig recipeConfig) {
        super(manager, recipeContext, type, id, recipeConfig);
        this.cookingTime = recipeConfig.getInt("CookingTime", 200);
        // Read as an integer and widened to float, so Experience: 2 gives 2.0.
        this.experience = recipeConfig.getInt("Experience", 2);
        this.fuelCost = recipeConfig.getInt("FuelCost", 20);
        this.strIngredient = recipeConfig.getString("Ingredient", "JaneDoeMeat");
        this.strPotionItem = recipeConfig.getString("InputItem", "JaneDoeMeat");
    }

    @Override
    public void register() {
        File file = getCrucibleItem().getMythicItem().getFile();
        Drop drop = MythicCrucible.core().getDropManager().getDrop(file.getAbsolutePath(), this.strIngredient);
        if (drop == null || !(drop instanceof IItemDrop)) {
            return;
        }
        IItemDrop itemDrop = (IItemDrop) drop;
        DropMetadataImpl meta = new DropMetadataImpl(null, null);
        this.ingredient = BukkitAdapter.adapt(itemDrop.getDrop(meta, 1.0));
        Drop potionDrop = MythicCrucible.core().getDropManager().getDrop(file.getAbsolutePath(), this.strPotionItem);
        if (potionDrop == null || !(potionDrop instanceof IItemDrop)) {
            return;
        }
        IItemDrop potionItemDrop = (IItemDrop) potionDrop;
        this.potionItem = BukkitAdapter.adapt(potionItemDrop.getDrop(meta, 1.0));
    }

    /**
     * Matches on the stand's ingredient slot alone, through isSimilar, which ignores stack size.
     * Three matching items in the slot therefore still count, and the potion slots are not
     * examined here.
     */
    public boolean isApplicable(BrewerInventory inventory) {
        ItemStack ingredient = inventory.getIngredient();
        if (!ingredient.isSimilar(this.getIngredient())) {
            return false;
        }
        return true;
    }

    public ItemStack getIngredient() {
        return this.ingredient;
    }

    public ItemStack getFuel() {
        return this.fuel;
    }

    public ItemStack getPotionItem() {
        return this.potionItem;
    }

    public int getFuelSet() {
        return this.fuelSet;
    }

    public int getFuelCost() {
        return this.fuelCost;
    }

    public boolean isPerfect() {
        return this.perfect;
    }
}
