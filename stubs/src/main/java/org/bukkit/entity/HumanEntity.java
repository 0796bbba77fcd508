package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** Stand-in for the server's HumanEntity: the player inventory, the open inventory view, the cursor and game mode. */
public abstract class HumanEntity extends LivingEntity implements InventoryHolder {
    private final String name;
    private final PlayerInventory inventory;
    private final InventoryView craftingView;
    private InventoryView openView;
    private ItemStack cursor;
    protected GameMode gameMode = GameMode.SURVIVAL;

    protected HumanEntity(Location location, String name) {
        super(location);
        this.name = name;
        this.inventory = new PlayerInventory(this);
        this.craftingView = new InventoryView(new Inventory(this, InventoryType.CRAFTING, "Crafting"), inventory, this);
        this.openView = craftingView;
    }

    public String getName() {
        return name;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    @Override
    public EntityEquipment getEquipment() {
        return inventory.getEquipment();
    }

    @Deprecated
    public ItemStack getItemInHand() {
        return inventory.getItemInMainHand();
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    /**
     * Sets the field without checks or events, so null is accepted; on the server, setting a
     * player's game mode rejects null and fires a change event that a listener can cancel.
     */
    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public ItemStack getItemOnCursor() {
        return cursor == null ? new ItemStack(Material.AIR) : cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        this.cursor = item == null || item.getType().isAir() ? null : item.clone();
    }

    public InventoryView getOpenInventory() {
        return openView;
    }

    /** Closes what is open, then opens the inventory unless its open event is cancelled. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        InventoryView view = new InventoryView(inventory, this.inventory, this);
        InventoryOpenEvent event = new InventoryOpenEvent(view);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return null;
        openView = view;
        inventory.getViewers().add(this);
        return view;
    }

    /** The close event sees this player still among the viewers. */
    public void closeInventory() {
        if (openView == craftingView) return;
        InventoryView closing = openView;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
        closing.getTopInventory().getViewers().remove(this);
        openView = craftingView;
    }

    @Override
    protected List<ItemStack> collectDrops() {
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack item : inventory.getContents()) {
            if (item != null && !item.getType().isAir()) drops.add(item.clone());
        }
        return drops;
    }
}
