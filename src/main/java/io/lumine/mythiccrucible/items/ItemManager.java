/*
 * Turns every item the host engine has loaded into a CrucibleItem and rebuilds the whole map each
 * time the engine reports a reload. Lookups work by internal name or by item stack. A rebuild runs
 * in phases: every item is constructed first, then the runnables that items queued during
 * construction run, and only then are custom block types worked out. Between reloads the same
 * object reacts to player events: it blocks or removes drops, cancels hit damage, and holds marked
 * stacks back from death drops until the player respawns.
 */
package io.lumine.mythiccrucible.items;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.bukkit.events.MythicReloadedEvent;
import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.bukkit.utils.plugin.ReloadableModule;
import io.lumine.mythic.core.items.MythicItem;
import io.lumine.mythic.core.logging.MythicLogger;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.blocks.CustomBlockManager;
import io.lumine.mythiccrucible.items.durability.DurabilityListener;
import io.lumine.mythiccrucible.items.furniture.FurnitureManager;
import io.lumine.mythiccrucible.items.inventory.InventoryManager;
import io.lumine.mythiccrucible.items.recipes.RecipeManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Builds one CrucibleItem for each item of the host engine and keeps them by internal name. It
 * owns the managers of the item kinds and the durability listener, and as a listener it carries
 * out the item options on dropping, hitting and dying.
 */
public class ItemManager extends ReloadableModule<MythicCrucible> implements Listener {

    /**
     * Group 1 is the current count of a lore line "Ammunition current / max", the form ItemAmmo
     * writes back.
     */
    public static final Pattern AmmunitionRegex = Pattern.compile("Ammunition (\\d+) / (\\d+)");

    /**
     * Keyed by the host engine's internal item name. It is cleared at the start of each loadItems,
     * so a lookup made while items are still being built sees only the ones built so far.
     */
    private final Map<String, CrucibleItem> items = Maps.newConcurrentMap();
    /**
     * Only loadItems empties this queue, so each runnable runs once, in the first load after it
     * was queued.
     */
    private final Queue<Runnable> secondPass = new ConcurrentLinkedQueue<>();
    /**
     * Maps a player UUID to the stacks pulled from that player's death drops. The entry stays
     * until the next respawn takes it out.
     */
    private final Map<UUID, List<ItemStack>> keptOnDeath = Maps.newConcurrentMap();

    private final CustomBlockManager customBlockManager;
    private final FurnitureManager furnitureManager;
    private final InventoryManager inventoryManager;
    private final RecipeManager recipeManager;
    private final DurabilityListener durabilityListener;

    public ItemManager(MythicCrucible plugin) {
        super(plugin, false);

        // The sub-managers receive this manager and exist before load subscribes, so they are
        // ready when the first reload event builds items.
        this.customBlockManager = new CustomBlockManager(this, plugin);
        this.furnitureManager = new FurnitureManager(this, plugin);
        this.inventoryManager = new InventoryManager(this, plugin);
        this.recipeManager = new RecipeManager(this, plugin);
        this.durabilityListener = new DurabilityListener(this, plugin);

        // Called from the constructor so the reload subscription is in place before the host
        // engine's first reload event.
        this.load(plugin);
    }

    /**
     * Items are built once the host engine has loaded its items and skills, when the mechanics of
     * this plugin are registered with it.
     */
    @Override
    public void load(MythicCrucible plugin) {
        // Every reload event rebuilds everything. The subscription is bound to this module rather
        // than kept in a field.
        Events.subscribe(MythicReloadedEvent.class).handler(event -> loadItems()).bindWith(this);
    }

    @Override
    public void unload() {
    }

    /**
     * Drops the recipes and custom block maps, builds the items anew, then runs the queued second
     * passes and works out the custom block types.
     */
    public void loadItems() {
        // Cleared before the items so that the rebuild below starts from empty recipe and block
        // state.
        this.recipeManager.unload();
        this.customBlockManager.unload();
        this.items.clear();

        for (MythicItem mythicItem : MythicBukkit.inst().getItemManager().getItems()) {
            // An item that fails to build is logged and skipped while the rest still load.
            // Afterwards getItem finds nothing under its name.
            try {
                // If two items share an internal name, the later one replaces the earlier one.
                this.items.put(mythicItem.getInternalName(), new CrucibleItem(this, mythicItem));
            } catch (Exception ex) {
                MythicLogger.error("Could not load item " + mythicItem.getInternalName() + ": " + ex);
            }
        }

        // Polling until null drains the queue, including any runnable that a running pass adds.
        // Every item of this load exists by this point.
        for (Runnable pass; (pass = this.secondPass.poll()) != null; ) {
            pass.run();
        }

        // Runs only after every item and every second pass has finished.
        this.customBlockManager.calculateTypes();
        // The count leaves out items that failed above.
        MythicCrucible.log("Loaded " + this.items.size() + " items");
    }

    /**
     * Runs after every item of this load is built.
     */
    public void queueSecondPass(Runnable runnable) {
        // Only loadItems drains the queue, so a runnable queued outside a load waits for the next
        // one.
        this.secondPass.add(runnable);
    }

    public Optional<CrucibleItem> getItem(String name) {
        // The concurrent map throws on a null key, so a null name becomes an empty result before
        // the map is touched.
        return Optional.ofNullable(name == null ? null : this.items.get(name));
    }

    /**
     * Finds the item through the item type the host engine stores on the stack.
     */
    public Optional<CrucibleItem> getItem(ItemStack itemStack) {
        if (itemStack == null) {
            return Optional.empty();
        }
        // A null type name is handled by the name lookup above.
        return getItem(MythicBukkit.inst().getItemManager().getMythicTypeFromItem(itemStack));
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        getItem(event.getItemDrop().getItemStack()).ifPresent(item -> {
            // preventDropping wins over destroyOnDrop: a cancelled drop stays in the inventory, so
            // nothing is removed.
            if (item.preventDropping()) {
                event.setCancelled(true);
            } else if (item.destroyOnDrop()) {
                // The drop still goes ahead, but the dropped entity is removed, so the stack
                // leaves the inventory and never reaches the world.
                event.getItemDrop().remove();
            }
        });
    }

    /**
     * At MONITOR, after the item's attack skills, which skip hits already cancelled.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onHit(EntityDamageByEntityEvent event) {
        // Only a player attacker counts, and only the main-hand item; a projectile is the damager
        // when a player shoots, so shots are ignored.
        if (event.getDamager() instanceof Player player) {
            getItem(player.getInventory().getItemInMainHand()).ifPresent(item -> {
                if (item.cancelHitDamage()) {
                    event.setCancelled(true);
                }
            });
        }
    }

    /**
     * Items kept on death leave the drops and come back on respawn. A kept inventory keeps them
     * already.
     */
    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        if (event.getKeepInventory()) return;
        List<ItemStack> kept = Lists.newArrayList();
        // An explicit iterator lets matching stacks be removed from the drop list while walking
        // it.
        for (Iterator<ItemStack> drops = event.getDrops().iterator(); drops.hasNext(); ) {
            ItemStack drop = drops.next();
            // A stack with no crucible item counts as not kept.
            if (getItem(drop).map(CrucibleItem::getKeepOnDeath).orElse(false)) {
                kept.add(drop);
                drops.remove();
            }
        }
        // A player with nothing kept gets no entry, so the respawn lookup finds null.
        if (!kept.isEmpty()) {
            this.keptOnDeath.put(event.getEntity().getUniqueId(), kept);
        }
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        // Uses remove rather than get, so the stacks are given back only once.
        List<ItemStack> kept = this.keptOnDeath.remove(event.getPlayer().getUniqueId());
        if (kept != null) {
            event.getPlayer().getInventory().addItem(kept.toArray(new ItemStack[0]));
        }
    }

    public CustomBlockManager getCustomBlockManager() {
        return customBlockManager;
    }

    public FurnitureManager getFurnitureManager() {
        return furnitureManager;
    }

    public InventoryManager getInventoryManager() {
        return inventoryManager;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public DurabilityListener getDurabilityListener() {
        return durabilityListener;
    }
}
