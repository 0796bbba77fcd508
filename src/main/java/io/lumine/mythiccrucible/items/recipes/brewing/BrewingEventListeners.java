/*
 * Takes over left and right clicks in brewing stand inventories, moving items between cursor and
 * slots by hand. It then checks whether the ingredient slot matches any brewing recipe. Matches
 * are found through RecipeManager using a one-item copy of the ingredient and are filtered by each
 * recipe's isApplicable. They are then handed to a new BrewingAction, and running actions are
 * tracked per brewing stand block in currentBrewing.
 */
package io.lumine.mythiccrucible.items.recipes.brewing;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.bukkit.utils.plugin.ReloadableModule;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.recipes.RecipeManager;
import io.lumine.mythiccrucible.items.recipes.types.BrewingRecipe;

import java.util.Collection;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.ItemStack;

public class BrewingEventListeners extends ReloadableModule<MythicCrucible> {
    private final RecipeManager recipeManager;
    /**
     * Holds one action per brewing stand block; starting again on the same block replaces the
     * stored entry.
     */
    private final Map<Block, BrewingAction> currentBrewing = Maps.newConcurrentMap();

    public BrewingEventListeners(RecipeManager recipeManager, MythicCrucible plugin) {
        super(plugin, false);
        this.recipeManager = recipeManager;
        this.load(plugin);
    }

    @Override
    public void load(MythicCrucible plugin) {
        // Only clicks inside a brewing inventory reach the handler, and bindWith ties the
        // subscription's lifetime to this module.
        Events.subscribe(InventoryClickEvent.class)
                .filter(event -> event.getClickedInventory() != null)
                .filter(event -> event.getClickedInventory().getType() == InventoryType.BREWING)
                .handler(this::customPotionItemStackClick)
                .bindWith(this);
    }

    public void unload() {

    }

    public void startBrewing(BrewerInventory inventory, Collection<BrewingRecipe> recipes) {
        var block = inventory.getHolder().getBlock();
        // 400 is passed on to BrewingAction unchanged. The action is stored only when it produced
        // a task, so an action without one is never tracked or cancellable here.
        var action = new BrewingAction(this, inventory, recipes, 400);
        if (action.getTask() != null) {
            currentBrewing.put(block, action);
        }
    }

    public void removeBrewingAction(BrewerInventory inventory) {
        currentBrewing.remove(inventory.getHolder().getBlock());
    }

    public void removeBrewingAction(Block block) {
        currentBrewing.remove(block);
    }

    public void cancelBrewing(BrewerInventory inventory) {
        cancelBrewing(inventory.getHolder().getBlock());
    }

    /**
     * Terminates the block's action if one is tracked and does nothing otherwise; the map entry is
     * removed only through removeBrewingAction.
     */
    public void cancelBrewing(Block block) {
        var maybeAction = currentBrewing.get(block);
        if (maybeAction != null) {
            maybeAction.terminate();
        }
    }

    public void customPotionItemStackClick(InventoryClickEvent event) {
        var inv = (BrewerInventory) event.getClickedInventory();

        // Support only left and right click
        if (!(event.getClick() == ClickType.LEFT || event.getClick() == ClickType.RIGHT)) return;

        // clicked item and current cursor item
        ItemStack clickedItem = event.getCurrentItem();
        ItemStack currentCursorItem = event.getCursor();

        // return if both are same
        if ((event.getClick() == ClickType.RIGHT) && clickedItem != null && clickedItem.isSimilar(currentCursorItem)) {
            return;
        }

        // cancel the event
        event.setCancelled(true);

        Player p = (Player) event.getView().getPlayer();

        boolean compare = clickedItem != null && clickedItem.isSimilar(currentCursorItem);
        ClickType type = event.getClick();
        int firstAmount = clickedItem != null ? clickedItem.getAmount() : 0;
        int secondAmount = currentCursorItem.getAmount();
        int clickedMaxStackSize = clickedItem != null ? clickedItem.getMaxStackSize() : 0;
        // Example: a slot holding 5 gives half 2.
        int half = firstAmount / 2; // for odd half will be floored
        int clickedSlot = event.getSlot();

        if (type == ClickType.LEFT) {
            if (!(clickedItem == null || clickedItem != null && clickedItem.getType() == Material.AIR)) {
                if (compare) {
                    // Potion slots 0-2
                    if (clickedSlot < 3) {
                        int totalAmount = firstAmount + secondAmount;
                        if (totalAmount > clickedMaxStackSize) {
                            return;
                        }
                        ItemStack newCursorItem = currentCursorItem.clone();
                        newCursorItem.setAmount(totalAmount);
                        p.setItemOnCursor(newCursorItem);
                        inv.setItem(clickedSlot, null);
                    } else {
                        // Other slots are topped up from the cursor. Example: limit 64, slot 60
                        // and cursor 10 give space 4, slot 64 and cursor 6; a cursor that fits
                        // entirely is emptied.
                        int space = clickedMaxStackSize - firstAmount;
                        if (secondAmount <= space) {
                            clickedItem.setAmount(firstAmount + secondAmount);
                            p.setItemOnCursor(null);
                        } else {
                            currentCursorItem.setAmount(secondAmount - space);
                            clickedItem.setAmount(firstAmount + space);
                            p.setItemOnCursor(currentCursorItem);
                        }
                    }
                } else {
                    if (!compare) {
                        // Different stacks swap in a potion slot only when the cursor is empty or
                        // both hold exactly one item; otherwise nothing moves.
                        if (clickedSlot < 3) {
                            if ((currentCursorItem == null || (currentCursorItem != null && currentCursorItem.getType() == Material.AIR))
                                    || (clickedItem.getAmount() == 1 && currentCursorItem.getAmount() == 1)) {
                                inv.setItem(clickedSlot, currentCursorItem);
                                p.setItemOnCursor(clickedItem);
                            } else {
                                return;
                            }
                        } else {
                            inv.setItem(clickedSlot, currentCursorItem);
                            p.setItemOnCursor(clickedItem);
                        }
                    }
                }
            } else {
                // clicked slot is empty: potion slots take a single item
                if (clickedSlot < 3) {
                    // Example: a cursor of 3 leaves 2 on the cursor and puts 1 in the slot. A
                    // single-item cursor is simply swapped into the empty slot.
                    if (currentCursorItem.getAmount() > 1) {
                        ItemStack newCursorItem = currentCursorItem.clone();
                        newCursorItem.setAmount(newCursorItem.getAmount() - 1);
                        p.setItemOnCursor(newCursorItem);
                        ItemStack newClickedItem = currentCursorItem.clone();
                        newClickedItem.setAmount(1);
                        inv.setItem(clickedSlot, newClickedItem);
                    } else {
                        p.setItemOnCursor(clickedItem);
                        inv.setItem(clickedSlot, currentCursorItem);
                    }
                } else {
                    p.setItemOnCursor(clickedItem);
                    inv.setItem(clickedSlot, currentCursorItem);
                }
            }
        } else if (type == ClickType.RIGHT) {
            // A right click on an empty slot follows the same rules as a left click on an empty
            // slot.
            if (clickedItem == null || (clickedItem != null && clickedItem.getType() == Material.AIR)) {
                if (clickedSlot < 3) {
                    if (currentCursorItem.getAmount() > 1) {
                        ItemStack newCursorItem = currentCursorItem.clone();
                        newCursorItem.setAmount(newCursorItem.getAmount() - 1);
                        p.setItemOnCursor(newCursorItem);
                        ItemStack newClickedItem = currentCursorItem.clone();
                        newClickedItem.setAmount(1);
                        inv.setItem(clickedSlot, newClickedItem);
                    } else {
                        p.setItemOnCursor(clickedItem);
                        inv.setItem(clickedSlot, currentCursorItem);
                    }
                } else {
                    p.setItemOnCursor(clickedItem);
                    inv.setItem(clickedSlot, currentCursorItem);
                }
            } else if (clickedItem != null && clickedItem.getType() != Material.AIR && (currentCursorItem == null || currentCursorItem != null && currentCursorItem.getType() == Material.AIR)) {
                // With an empty cursor, a right click splits only non-potion slots. Slot 5 (half
                // 2, odd) gives cursor 2 and slot 3; slot 6 gives cursor 3 and slot 3.
                if (clickedSlot < 3) {
                    return;
                } else {
                    ItemStack isClone = clickedItem.clone();
                    isClone.setAmount(clickedItem.getAmount() % 2 == 0 ? firstAmount - half : firstAmount - half - 1);
                    p.setItemOnCursor(isClone);
                    clickedItem.setAmount(firstAmount - half);
                }
            } else if (compare) {
                // Potion slots 0-2
                if (clickedSlot < 3) {
                    int totalAmount = firstAmount + secondAmount;
                    if (totalAmount > clickedMaxStackSize) {
                        return;
                    }
                    ItemStack newCursorItem = currentCursorItem.clone();
                    newCursorItem.setAmount(totalAmount);
                    p.setItemOnCursor(newCursorItem);
                    inv.setItem(clickedSlot, null);
                } else {
                    if (firstAmount + 1 <= clickedMaxStackSize) {
                        currentCursorItem.setAmount(secondAmount - 1);
                        clickedItem.setAmount(firstAmount + 1);
                    }
                }
            } else {
                if (!compare) {
                    // Dissimilar stacks follow the same swap rule as the left click.
                    if (clickedSlot < 3) {
                        if ((currentCursorItem == null || (currentCursorItem != null && currentCursorItem.getType() == Material.AIR))
                                || (clickedItem.getAmount() == 1 && currentCursorItem.getAmount() == 1)) {
                            inv.setItem(clickedSlot, currentCursorItem);
                            p.setItemOnCursor(clickedItem);
                        } else {
                            return;
                        }
                    } else {
                        inv.setItem(clickedSlot, currentCursorItem);
                        p.setItemOnCursor(clickedItem);
                    }
                }
            }
        }

        // Recipe matching runs after the slots were updated, so it sees the ingredient as the
        // click left it. An empty ingredient slot starts nothing.
        if (inv.getIngredient() == null) {
            return;
        }

        Collection<BrewingRecipe> recipes

                = getApplicableRecipes(inv);

        // null here means the ingredient is air. An empty collection is still passed on to
        // startBrewing.
        if (recipes == null) return;

        startBrewing(inv, recipes);
    }

    public Collection<BrewingRecipe> getApplicableRecipes(BrewerInventory inventory) {
        ItemStack ingredient = inventory.getIngredient();
        if (ingredient == null || (ingredient != null && ingredient.getType() == Material.AIR)) {
            return null;
        }
        Collection<BrewingRecipe> recipes = Lists.newArrayList();

        // ItemStack equality counts the amount, so the lookup uses a one-item copy. A stack of 5
        // ingredients therefore matches the same recipes as a single one.
        ItemStack ingredientSingle = ingredient.clone();
        ingredientSingle.setAmount(1);

        recipeManager.getBrewingRecipes(ingredientSingle).forEach(recipe -> {
            // Only recipes whose isApplicable accepts the current inventory are kept. The result
            // is a new list, possibly empty.
            if (recipe.isApplicable(inventory)) {
                recipes.add(recipe);
            }
        });

        return recipes;
    }
}
