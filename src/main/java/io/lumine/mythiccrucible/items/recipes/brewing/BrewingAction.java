/*
 * Drives one custom brew from the scheduler. A task calls tick once per server tick and writes the
 * remaining time to the stand. At zero the task rechecks the recipes, converts the slots, and pays
 * the fuel and one ingredient. Every ending goes through close.
 */
package io.lumine.mythiccrucible.items.recipes.brewing;

import io.lumine.mythic.bukkit.utils.Schedulers;
import io.lumine.mythic.bukkit.utils.terminable.Terminable;
import io.lumine.mythiccrucible.items.recipes.types.BrewingRecipe;

import java.util.Collection;
import java.util.Optional;

import org.bukkit.block.BrewingStand;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.ItemStack;

/**
 * One brewing in a stand. It starts only when a potion slot holds the input item of one of the
 * recipes and there is fuel for it; it then counts down the given ticks on the stand's brewing
 * time, and at the end turns each potion slot holding a recipe's input item into that recipe's
 * output, using one ingredient and the fuel cost. Taking the ingredient out stops it. Done or
 * stopped, it removes itself from the listeners.
 */
public class BrewingAction implements Terminable {
    private final BrewingEventListeners listeners;
    private final BrewerInventory inventory;
    private final Collection<BrewingRecipe> recipes;
    private final ItemStack ingredient;
    private int ticksLeft;
    private Terminable task;

    public BrewingAction(BrewingEventListeners listeners, BrewerInventory inventory, Collection<BrewingRecipe> recipes, int ticks) {
        this.listeners = listeners;
        this.inventory = inventory;
        this.recipes = recipes;
        // Cloned so the snapshot keeps its type when the slot stack changes. isSimilar ignores the
        // amount, so only a different or removed ingredient stops the brew.
        this.ingredient = inventory.getIngredient().clone();
        this.ticksLeft = ticks;

        // the brewing this one replaces stops
        listeners.cancelBrewing(inventory);
        if (canBrew().isPresent()) {
            // First runs after one tick, then every tick. Without a ready recipe no task is made
            // and getTask stays null.
            this.task = Schedulers.sync().runRepeating(this::tick, 1, 1);
        }
    }

    /**
     * Null when nothing can brew.
     */
    public Terminable getTask() {
        return task;
    }

    /**
     * The recipe of the first potion slot holding an input item, when there is fuel for it.
     */
    private Optional<BrewingRecipe> canBrew() {
        // Slot order 0, 1, 2 picks the recipe, and only that recipe is checked for fuel. If slot
        // 0's recipe lacks fuel, the result is empty even when slot 1's recipe could run.
        return recipeFor(0).or(() -> recipeFor(1)).or(() -> recipeFor(2)).filter(this::hasFuel);
    }

    private Optional<BrewingRecipe> recipeFor(int slot) {
        ItemStack potion = inventory.getItem(slot);
        // The first recipe in collection order wins. An empty slot never matches, as isSimilar is
        // false for null.
        return recipes.stream().filter(recipe -> recipe.getPotionItem() != null && recipe.getPotionItem().isSimilar(potion)).findFirst();
    }

    private boolean hasFuel(BrewingRecipe recipe) {
        ItemStack fuel = inventory.getFuel();
        // The stand's stored fuel is enough on its own. Otherwise any amount of the recipe's fuel
        // item in the fuel slot counts.
        return inventory.getHolder().getFuelLevel() >= recipe.getFuelCost() || (fuel != null && fuel.isSimilar(recipe.getFuel()));
    }

    private void tick() {
        BrewingStand stand = inventory.getHolder();
        if (!ingredient.isSimilar(inventory.getIngredient())) {
            terminate();
            return;
        }
        // Example: with 400 ticks the stand shows 399 after the first run and reaches 0 on the
        // 400th, when the brew completes.
        stand.setBrewingTime(--ticksLeft);
        if (ticksLeft > 0) {
            return;
        }
        // Rechecked because slots or fuel may have changed during the countdown. If nothing can
        // brew now, the brew ends with no output and no cost.
        BrewingRecipe fuelRecipe = canBrew().orElse(null);
        if (fuelRecipe != null) {
            // Each slot converts by its own first match, but fuel and the ingredient are charged
            // once, by the recipe canBrew picked.
            for (int slot = 0; slot < 3; slot++) {
                Optional<BrewingRecipe> recipe = recipeFor(slot);
                if (recipe.isPresent()) {
                    inventory.setItem(slot, recipe.get().getOutputItem());
                }
            }
            // Example: with level 1, cost 2 and fuel set 20, one fuel item is used, the level
            // rises to 21, and the cost leaves 19. hasFuel guarantees the fuel slot matches on
            // this path.
            if (stand.getFuelLevel() < fuelRecipe.getFuelCost()) {
                ItemStack fuel = inventory.getFuel();
                fuel.setAmount(fuel.getAmount() - 1);
                inventory.setFuel(fuel);
                stand.setFuelLevel(stand.getFuelLevel() + fuelRecipe.getFuelSet());
            }
            stand.setFuelLevel(stand.getFuelLevel() - fuelRecipe.getFuelCost());
            ItemStack left = inventory.getIngredient();
            left.setAmount(left.getAmount() - 1);
            inventory.setIngredient(left);
        }
        terminate();
    }

    @Override
    public void close() {
        // The task is null when nothing could brew at construction.
        if (task != null) {
            task.terminate();
        }
        inventory.getHolder().setBrewingTime(0);
        listeners.removeBrewingAction(inventory);
    }
}
