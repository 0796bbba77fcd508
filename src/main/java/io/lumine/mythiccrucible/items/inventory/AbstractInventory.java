/*
 * Base for item-backed custom inventories that acts as the Bukkit InventoryHolder, so listeners
 * can recognise these inventories by holder type and send open, click and close events back to the
 * owning instance. Each instance ties one player to one CrucibleItem. Subclasses build the
 * inventory in getInventory and handle the three events, and openInventory shows the player
 * whatever getInventory returns.
 */
package io.lumine.mythiccrucible.items.inventory;

import io.lumine.mythic.api.adapters.AbstractPlayer;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.CrucibleItem;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

public abstract class AbstractInventory implements InventoryHolder {
    protected final Player player;
    protected final CrucibleItem crucibleItem;
    /**
     * Looked up through the plugin singleton each time an instance is created, so the plugin and
     * its item manager must already be set up.
     */
    protected final InventoryManager manager = MythicCrucible.inst().getItemManager().getInventoryManager();

    /**
     * Converts the Mythic player wrapper to a Bukkit Player and delegates to the other
     * constructor.
     */
    protected AbstractInventory(AbstractPlayer player, CrucibleItem crucibleItem) {
        this(BukkitAdapter.adapt(player), crucibleItem);
    }

    protected AbstractInventory(Player player, CrucibleItem crucibleItem) {
        this.player = player;
        this.crucibleItem = crucibleItem;
    }


    @Override
    @NotNull
    public abstract Inventory getInventory();

    public abstract void onOpen(InventoryOpenEvent event);

    public abstract void onClose(InventoryCloseEvent event);

    public abstract void onClick(InventoryClickEvent event);

    public void openInventory() {
        this.player.openInventory(getInventory());
    }
}
