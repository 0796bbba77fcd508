/*
 * Reads a bag item's inventory settings from its config once, at construction, and keeps them
 * together with the item and the item manager for later lookups.
 */
package io.lumine.mythiccrucible.items.inventory;

import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythiccrucible.items.CrucibleItem;
import io.lumine.mythiccrucible.items.ItemManager;

public class InventoryItemContext {

    private final ItemManager itemManager;
    private final CrucibleItem crucibleItem;

    private final String inventoryTitle;
    private final int inventorySize;
    private final boolean personal;
    private final boolean saveOnItemUpdate;

    public InventoryItemContext(ItemManager manager, CrucibleItem crucibleItem) {
        this.itemManager = manager;
        this.crucibleItem = crucibleItem;

        // The accessor returns the field assigned just above, so that assignment has to come
        // first.
        final MythicConfig config = crucibleItem().getConfig();
        // Defaults to 54 slots, six rows of nine, when Inventory.Size is absent.
        inventorySize = config.getInt("Inventory.Size", 54);

        String title = config.getString("Inventory.Title", crucibleItem.getDisplayName());
        // Falls back to the item's display name, and to "Bag" if that is also null.
        inventoryTitle = title != null ? title : "Bag";

        // Personal defaults to false and SaveOnItemUpdate defaults to true when the keys are
        // absent.
        personal = config.getBoolean("Inventory.Personal", false);
        saveOnItemUpdate = config.getBoolean("Inventory.SaveOnItemUpdate", true);
    }

    public ItemManager itemManager() {
        return itemManager;
    }

    public CrucibleItem crucibleItem() {
        return crucibleItem;
    }

    public String inventoryTitle() {
        return inventoryTitle;
    }

    public int inventorySize() {
        return inventorySize;
    }

    public boolean personal() {
        return personal;
    }

    public boolean saveOnItemUpdate() {
        return saveOnItemUpdate;
    }
}
