/*
 * Connects Bukkit events to bag inventories and converts between a bag item's NBT and a live
 * Inventory. load subscribes four listeners bound to this module. Open, click and close events
 * whose holder is a BagInventory go to that holder. A main-hand right-click into air with a
 * BAG-type item builds a BagInventory and opens it. BagInventory.getInventory then calls back into
 * getInventory here, which rebuilds the contents from the item's stored bag compound, or falls
 * back to an empty inventory of the configured size and title.
 */
package io.lumine.mythiccrucible.items.inventory;

import io.lumine.mythic.api.volatilecode.handlers.VolatileItemHandler;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.bukkit.utils.plugin.ReloadableModule;
import io.lumine.mythic.bukkit.utils.serialize.Base64Util;
import io.lumine.mythic.core.config.ConfigExecutor;
import io.lumine.mythic.core.logging.MythicLogger;
import io.lumine.mythic.core.utils.jnbt.CompoundTag;
import io.lumine.mythic.core.utils.jnbt.Tag;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.constants.Constants;
import io.lumine.mythiccrucible.items.CrucibleItem;
import io.lumine.mythiccrucible.items.CrucibleItemType;
import io.lumine.mythiccrucible.items.ItemManager;
import io.lumine.mythiccrucible.items.inventory.bags.BagInventory;
import io.lumine.mythiccrucible.utils.NBTUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.jetbrains.annotations.Nullable;

public class InventoryManager extends ReloadableModule<MythicCrucible> {
    private final ItemManager itemManager;

    public InventoryManager(ItemManager manager, MythicCrucible plugin) {
        // load is called directly here, so the listeners are registered as soon as the manager is
        // constructed.
        super(plugin, false);
        this.itemManager = manager;
        load(plugin);
    }

    @Override
    public void load(MythicCrucible plugin) {
        // Each subscription is bound to this module with bindWith, which ties its lifetime to the
        // module.
        Events.subscribe(InventoryOpenEvent.class)
                .filter(event -> event.getInventory().getHolder() instanceof BagInventory)
                .handler(event -> ((BagInventory) event.getInventory().getHolder()).onOpen(event))
                .bindWith(this);

        // Matching on the top inventory of the clicker's open view, not event.getInventory(),
        // means clicks in the player's own lower inventory also reach the bag's onClick while a
        // bag is open.
        Events.subscribe(InventoryClickEvent.class)
                .filter(event -> event.getWhoClicked().getOpenInventory().getTopInventory().getHolder() instanceof BagInventory)
                .handler(event -> ((BagInventory) event.getWhoClicked().getOpenInventory().getTopInventory().getHolder()).onClick(event))
                .bindWith(this);

        Events.subscribe(InventoryCloseEvent.class)
                .filter(event -> event.getInventory().getHolder() instanceof BagInventory)
                .handler(event -> ((BagInventory) event.getInventory().getHolder()).onClose(event))
                .bindWith(this);

        // Only main-hand right-clicks into air open a bag; block clicks and off-hand interactions
        // pass through untouched.
        Events.subscribe(PlayerInteractEvent.class)
                .filter(event -> event.getAction() == Action.RIGHT_CLICK_AIR && event.getHand() == EquipmentSlot.HAND)
                .filter(event -> {
                    // hasItem is checked first because getItem is null for an empty hand.
                    if (event.hasItem() && isBag(event.getItem())) return true;
                    return false;
                })
                .handler(event -> itemManager.getItem(event.getItem()).ifPresent(item -> {
                    // A new holder is created on every open and wraps the interacted stack, so
                    // writes on close target that stack.
                    BagInventory bag = new BagInventory(event.getPlayer(), item.getInventoryData(), event.getItem());
                    bag.openInventory();
                }))
                .bindWith(this);
    }

    @Override
    public void unload() {
    }

    /**
     * True only when the stack carries the bag compound, which BagInventory writes only for a bag
     * with contents.
     */
    public boolean hasItems(ItemStack itemStack) {
        final CompoundTag compoundTag = itemHandler().getNBTData(itemStack);
        return compoundTag.containsKey(Constants.NBT_BAG);
    }

    /**
     * Resolves the stack to a CrucibleItem and checks that its type is BAG; a stack that resolves
     * to nothing is not a bag.
     */
    public boolean isBag(ItemStack itemStack) {
        Optional<CrucibleItem> maybeItem = this.itemManager.getItem(itemStack);
        return maybeItem.filter(crucibleItem -> crucibleItem.getType() == CrucibleItemType.BAG).isPresent();
    }

    @Nullable
    public Inventory getInventory(AbstractInventory holder, ItemStack itemStack) {
        // Returns null when the stack has no bag compound, and BagInventory takes that as the cue
        // to build an empty inventory.
        CompoundTag compoundTag = MythicBukkit.inst().getVolatileCodeHandler().getItemHandler().getNBTData(itemStack);
        Inventory inventory = null;
        if (compoundTag.containsKey(Constants.NBT_BAG)) {
            // The item id stored in the NBT selects the CrucibleItem whose size and title shape
            // the inventory.
            final CrucibleItem crucibleItem = this.itemManager.getItem(compoundTag.getString(Constants.NBT_ITEM_ID)).get();
            final String title = crucibleItem.getInventoryData().inventoryTitle();
            final int size = crucibleItem.getInventoryData().inventorySize();
            inventory = Bukkit.getServer().createInventory(holder, size, title);

            final CompoundTag bagTag = compoundTag.getCompound(Constants.NBT_BAG);
            // There are two storage formats: a single serialized string under NBT_INVENTORY, read
            // here, and the per-slot list under NBT_ITEMS that BagInventory writes on close.
            if (bagTag.containsKey(Constants.NBT_INVENTORY)) {
                String input = bagTag.getString(Constants.NBT_INVENTORY);
                try (ByteArrayInputStream inputStream = new ByteArrayInputStream(Base64Util.decode(input));
                     BukkitObjectInputStream data = new BukkitObjectInputStream(inputStream)) {
                    // Reads one object per slot, in slot order, for all size slots.
                    for (int i = 0; i < size; i++) {
                        inventory.setItem(i, (ItemStack) data.readObject());
                    }
                } catch (ClassNotFoundException | IOException e) {
                    // On a read failure the slots filled so far keep their items and the rest stay
                    // empty; the error is logged only when debug output is on.
                    if (ConfigExecutor.debugLevel > 0) {
                        MythicLogger.error("Failed to decode old mythic bag data, no longer attempting to read inventory data.");
                    }
                }
            } else {
                // Each entry holds count, material name, slot and, optionally, the item's full NBT
                // under tags; slots with no entry stay empty.
                List<Tag> itemList = bagTag.getList(Constants.NBT_ITEMS);
                for (Tag itemData : itemList) {
                    CompoundTag data = (CompoundTag) itemData;
                    int count = data.getInt("count");
                    // The material is looked up by the enum name that createBagNBT writes through
                    // toString.
                    Material type = Material.valueOf(data.getString("id"));
                    int slot = data.getInt("slot");
                    ItemStack item = new ItemStack(type);
                    item.setAmount(count);
                    if (data.containsKey("tags")) {
                        // The NBT is applied after the amount is set and returns a new stack,
                        // which replaces the plain one.
                        item = NBTUtils.setNBTData(item, data.getCompound("tags"));
                    }
                    inventory.setItem(slot, item);
                }
            }
        }
        return inventory;
    }

    /**
     * Returns an empty inventory with the item's configured size and title, used when the stack
     * holds no saved contents.
     */
    public Inventory getInventory(AbstractInventory holder, CrucibleItem crucibleItem) {
        final String title = crucibleItem.getInventoryData().inventoryTitle();
        final int size = crucibleItem.getInventoryData().inventorySize();
        return Bukkit.createInventory(holder, size, title);
    }

    private VolatileItemHandler itemHandler() {
        return MythicBukkit.inst().getVolatileCodeHandler().getItemHandler();
    }
}
