/*
 * Holds a bag for one player and one ItemStack. It builds its inventory from that stack and marks
 * the stack as open. While the bag is open it blocks moving the bag itself or any bag that has
 * contents. On close it writes the contents back into the same stack's NBT.
 */
package io.lumine.mythiccrucible.items.inventory.bags;

import io.lumine.mythic.core.utils.jnbt.CompoundTag;
import io.lumine.mythic.core.utils.jnbt.ListTag;
import io.lumine.mythiccrucible.constants.Constants;
import io.lumine.mythiccrucible.items.inventory.AbstractInventory;
import io.lumine.mythiccrucible.items.inventory.InventoryItemContext;
import io.lumine.mythiccrucible.utils.NBTUtils;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class BagInventory extends AbstractInventory {
    /**
     * NBT key set on open and cleared on close.
     */
    private static final String INVENTORY_OPEN = "inventoryopen";

    /**
     * The stack the bag was opened from; its meta and amount are rewritten on open and on close.
     */
    private final ItemStack itemStack;

    public BagInventory(Player player, InventoryItemContext data, ItemStack itemStack) {
        super(player, data.crucibleItem());
        this.itemStack = itemStack;
    }

    @Override
    @NotNull
    public Inventory getInventory() {
        Inventory inventory = this.manager.getInventory(this, this.itemStack);
        // Falls back to an empty configured inventory when the stack holds no bag compound.
        return inventory != null ? inventory : this.manager.getInventory(this, this.crucibleItem);
    }

    @Override
    public void onOpen(InventoryOpenEvent event) {
        // Reads the NBT, adds the open flag, and copies only the resulting meta back, so the same
        // stack object is kept.
        itemStack.setItemMeta(NBTUtils.setNBTData(itemStack, NBTUtils.getNBTData(itemStack).builder(root -> {
            root.putBoolean(INVENTORY_OPEN, true);
        })).getItemMeta());
    }

    @Override
    public void onClick(InventoryClickEvent event) {
        ItemStack currentItem = event.getCurrentItem();
        ItemStack cursorItem = event.getCursor();
        // getHotbarButton is -1 unless a number key was used, so a hotbar stack is looked up only
        // for number-key swaps.
        ItemStack hotbarItem = event.getHotbarButton() < 0 ? null : this.player.getInventory().getItem(event.getHotbarButton());
        // Cancels any click that would move this bag, whether it is clicked, held on the cursor or
        // swapped in by number key.
        if (itemStack.isSimilar(currentItem) || itemStack.isSimilar(cursorItem) || itemStack.isSimilar(hotbarItem)) event.setCancelled(true);
        // Also cancels moves of any stack that already holds bag contents, so a filled bag cannot
        // be put inside this one.
        if ((currentItem != null && this.manager.hasItems(currentItem)) || (cursorItem != null && this.manager.hasItems(cursorItem)) || (hotbarItem != null && this.manager.hasItems(hotbarItem))) event.setCancelled(true);
    }

    @Override
    public void onClose(InventoryCloseEvent event) {
        Inventory closedInventory = event.getInventory();

        // Starts from a copy with the bag and open keys removed, so old contents are never carried
        // over.
        ItemStack clone = removeBagNBT(itemStack.clone());

        // save the bag inventory to the itemstack
        if (closedInventory.isEmpty()) {
            // An empty bag keeps no bag compound, so hasItems is false for it and it can be moved
            // into other bags.
            itemStack.setItemMeta(clone.getItemMeta());
        } else {
            itemStack.setItemMeta(createBagNBT(clone, closedInventory).getItemMeta());
            // The stack is cut to one because createBagNBT has already given the surplus copies
            // back to the player.
            itemStack.setAmount(1);
        }
    }

    private ItemStack removeBagNBT(ItemStack itemStack) {
        return NBTUtils.setNBTData(itemStack, NBTUtils.getNBTData(itemStack).builder(root -> {
            root.remove(Constants.NBT_BAG);
            root.remove(INVENTORY_OPEN);
        }));
    }

    private ItemStack createBagNBT(ItemStack itemStack, Inventory inventory) {
        // Only non-empty slots are written: null and AIR slots are skipped, and each entry records
        // its own slot index.
        ListTag itemsList = ListTag.create(CompoundTag.class, entry -> {
            for (int i = 0; i < inventory.getSize(); i++) {

                ItemStack content = inventory.getItem(i);
                if (content == null || content.getType() == Material.AIR) {
                    continue;
                }

                int slot = i;
                entry.add(CompoundTag.create(data -> {
                    data.putInt("count", content.getAmount());
                    data.putInt("slot", slot);
                    data.putString("id", content.getType().toString());

                    // tags is left out when the item has no NBT.
                    if (NBTUtils.getNBTData(content).getValue().isEmpty()) return;
                    data.put("tags", NBTUtils.getNBTData(content));
                }));
            }
        });

        itemStack = NBTUtils.setNBTData(itemStack, NBTUtils.getNBTData(itemStack).builder(root -> {
            root.put(Constants.NBT_BAG, CompoundTag.create(bagNbt -> {
                // A new random UUID on each save gives every filled bag different data, so filled
                // bags do not merge into one stack.
                bagNbt.putUUID(Constants.UUID, UUID.randomUUID());
                bagNbt.put(Constants.NBT_ITEMS, itemsList);
            }));
        }));

        // For example, with a stack of 3, one bag keeps the contents and the other 2 go back to
        // the player as plain bags; whatever does not fit drops at the player's location.
        if (itemStack.getAmount() > 1) {
            ItemStack clone = removeBagNBT(itemStack.clone());
            clone.setAmount(clone.getAmount() - 1);
            HashMap<Integer, ItemStack> leftOver = this.player.getInventory().addItem(clone);
            for (ItemStack item : leftOver.values()) {
                this.player.getWorld().dropItemNaturally(this.player.getLocation(), item);
            }
        }

        return itemStack;
    }
}
