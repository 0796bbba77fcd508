/*
 * Handles the furniture item lifecycle: placing, rotating, damaging and breaking, sitting, shared
 * storage inventories and creative pick-block. A placed piece is found through an invisible item
 * frame at its base block. Blocks carry custom block data with the furniture type (FURNITURE_TYPE)
 * and a serialized base location (FURNITURE_BASE) that leads back to that frame. Seats are
 * invisible armor stands tagged with FURNITURE_SEAT. Every lookup turns the stored type string
 * into a CrucibleItem through ItemManager and uses that item's furniture data. Health and last-hit
 * time are kept in the frame's persistent data container, and a short-lived per-player flag stops
 * sitting right after placing or rotating.
 */
package io.lumine.mythiccrucible.items.furniture;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.bukkit.utils.Schedulers;
import io.lumine.mythic.bukkit.utils.caffeine.cache.Caffeine;
import io.lumine.mythic.bukkit.utils.caffeine.cache.LoadingCache;
import io.lumine.mythic.bukkit.utils.logging.Log;
import io.lumine.mythic.bukkit.utils.plugin.ReloadableModule;
import io.lumine.mythic.bukkit.utils.serialize.Chroma;
import io.lumine.mythic.bukkit.utils.serialize.Locus;
import io.lumine.mythic.core.skills.SkillTriggers;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.CrucibleItem;
import io.lumine.mythiccrucible.items.ItemManager;
import io.lumine.mythiccrucible.skills.ItemSkillTriggers;
import io.lumine.mythiccrucible.utils.CustomBlockData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.hanging.HangingBreakEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.RayTraceResult;

/**
 * Reloadable module whose event subscriptions are all created in load and attached to this module
 * with bindWith.
 */
public class FurnitureManager extends ReloadableModule<MythicCrucible> {

    private final ItemManager itemManager;
    /**
     * Maps an open shared furniture inventory to its furniture. It is kept in step with
     * inventoryByFurniture by the register and unregister methods and by the close handler, so
     * each open inventory appears once in each direction.
     */
    private final Map<Inventory, Furniture> furnitureByInventory = Maps.newConcurrentMap();
    private final Map<Furniture, Inventory> inventoryByFurniture = Maps.newConcurrentMap();
    /**
     * Per-player "don't sit" flag that expires one second after it is written. Only explicit puts
     * matter because readers use getIfPresent, so the always-true loader is never reached. With at
     * most 10 entries, an entry may be evicted before its second is up when many players trigger
     * it at once.
     */
    private final LoadingCache<UUID, Boolean> noSit = Caffeine.newBuilder()
            .maximumSize(10)
            .expireAfterWrite(Duration.ofSeconds(1))
            .build(key -> true);

    public FurnitureManager(ItemManager itemManager, MythicCrucible plugin) {
        super(plugin, false);
        this.itemManager = itemManager;

        // Listeners are registered as soon as the manager is built; unload does nothing.
        load(plugin);
    }

    @Override
    public void load(MythicCrucible mythicCrucible) {
        // HIGHEST runs after the HIGH right-click handler below, so a furniture block that is
        // clicked with a furniture item in hand gets its interact or rotate handling before this
        // placement handler cancels the event.
        Events.subscribe(PlayerInteractEvent.class, EventPriority.HIGHEST)
                .filter(event -> !event.isCancelled())
                .filter(event -> event.getAction() == Action.RIGHT_CLICK_BLOCK)
                .filter(event -> event.getHand() == EquipmentSlot.HAND)
                .handler(this::onFurniturePlaceByInteract)
                .bindWith(this);

        // Rotation listens only on invisible frames, because furniture frames are invisible and
        // ordinary item frames must keep vanilla behaviour.
        Events.subscribe(PlayerInteractEntityEvent.class)
                .filter(event -> !event.isCancelled())
                .filter(event -> event.getRightClicked() instanceof ItemFrame)
                .filter(event -> !((ItemFrame) event.getRightClicked()).isVisible())
                .handler(this::onFurnitureRotate)
                .bindWith(this);

        Events.subscribe(EntityDamageByEntityEvent.class, EventPriority.HIGHEST)
                .filter(event -> !event.isCancelled())
                .filter(event -> event.getEntity() instanceof ItemFrame)
                .filter(event -> !((ItemFrame) event.getEntity()).isVisible())
                .handler(this::onFurnitureBreakDamaged)
                .bindWith(this);

        // Covers frame breaks that do not come through entity damage. These have no player, so no
        // protection check is made on this path.
        Events.subscribe(HangingBreakEvent.class, EventPriority.HIGHEST)
                .filter(event -> !event.isCancelled())
                .filter(event -> event.getEntity() instanceof ItemFrame)
                .filter(event -> !((ItemFrame) event.getEntity()).isVisible())
                .handler(this::onFurnitureBreakHanging)
                .bindWith(this);

        // Creative players break barriers instantly, so this path removes furniture outright.
        // Survival players cannot break barriers and go through the left-click health path below
        // instead.
        Events.subscribe(BlockBreakEvent.class, EventPriority.HIGHEST)
                .filter(event -> !event.isCancelled())
                .filter(event -> event.getBlock().getType() == Material.BARRIER)
                .filter(event -> event.getPlayer().getGameMode() == GameMode.CREATIVE)
                .handler(this::onFurnitureBreakBarrier)
                .bindWith(this);

        // The action filter runs before getClickedBlock, so the block is never null by the time
        // its type is read.
        Events.subscribe(PlayerInteractEvent.class)
                .filter(event -> !event.isCancelled())
                .filter(event -> event.getAction() == Action.LEFT_CLICK_BLOCK)
                .filter(event -> event.getClickedBlock().getType() == Material.BARRIER)
                .filter(event -> event.getHand() == EquipmentSlot.HAND)
                .handler(this::onFurnitureHitBarrier)
                .bindWith(this);

        Events.subscribe(PlayerInteractEvent.class, EventPriority.HIGH)
                .filter(event -> !event.isCancelled())
                .filter(event -> event.getAction() == Action.RIGHT_CLICK_BLOCK)
                .filter(event -> event.getHand() == EquipmentSlot.HAND)
                .handler(event -> {
                    // Sneaking turns a right-click into a rotation. Without sneaking the same
                    // click runs interact skills or seats the player.
                    if (event.getPlayer().isSneaking()) {
                        onFurnitureRotateBlock(event);
                    }
                    else {
                        onFurnitureInteractBlock(event);
                    }
                })
                .bindWith(this);

        // Unlike the other listeners there is no cancelled filter here, so seating is tried even
        // when an earlier listener cancelled the click.
        Events.subscribe(PlayerInteractEntityEvent.class, EventPriority.NORMAL)
                .filter(event -> event.getRightClicked().getType() == EntityType.ARMOR_STAND)
                .filter(event -> !((ArmorStand) event.getRightClicked()).isVisible())
                .handler(this::onFurnitureInteractSeat)
                .bindWith(this);

        Events.subscribe(InventoryCloseEvent.class)
                .filter(event -> furnitureByInventory.containsKey(event.getInventory()))
                .handler(event -> {
                    Inventory inv = event.getInventory();
                    // Saves and drops the mapping only when at most one viewer is counted, so an
                    // inventory shared by several players stays registered until the last of them
                    // closes it.
                    if (inv.getViewers().size() <= 1) {
                        // The mapping is removed before saving, so this inventory can no longer be
                        // found through getOpenFurnitureInventory while its contents are written
                        // back.
                        Furniture furniture = furnitureByInventory.remove(inv);
                        inventoryByFurniture.remove(furniture);
                        furniture.saveInventory(inv);
                    }
                })
                .bindWith(this);

        Events.subscribe(InventoryCreativeEvent.class)
                .filter(event -> event.getClick() == ClickType.CREATIVE)
                .filter(event -> event.getSlotType() == InventoryType.SlotType.QUICKBAR)
                .filter(event -> event.getInventory().getHolder() != null)
                .filter(event -> event.getClickedInventory() != null)
                .filter(event -> event.getCursor().getType() == Material.BARRIER)
                .handler(this::onMiddleClick)
                .bindWith(this);
    }

    @Override
    public void unload() {
    }

    /**
     * Resolves a block to a live furniture in three steps: the block's type data gives the
     * furniture config, its base-location data gives the base block, and the frame found there
     * completes the Furniture. It is empty if any step fails.
     */
    public Optional<Furniture> getFurniture(Block block) {
        Optional<FurnitureItemContext> maybeData = getFurnitureData(block);
        if (maybeData.isEmpty()) return Optional.empty();

        FurnitureItemContext furnitureData = maybeData.get();
        CustomBlockData blockData = new CustomBlockData(block, plugin);
        String baseLocationData = blockData.get(FurnitureDataKeys.FURNITURE_BASE, PersistentDataType.STRING);
        Locus baseLocation = Locus.deserialize(baseLocationData);

        // The stored Locus holds no world of its own here, so the base is resolved in the world of
        // the clicked block.
        Optional<ItemFrame> maybeFrame = getFurnitureFrame(baseLocation.toLocation(block.getWorld()));
        if (maybeFrame.isPresent()) {
            return Optional.of(new Furniture(furnitureData, maybeFrame.get()));
        }
        else {
            return Optional.empty();
        }
    }

    /**
     * Empty when the stack is not a Crucible item or when its item defines no furniture.
     */
    public Optional<FurnitureItemContext> getFurnitureData(ItemStack itemStack) {
        Optional<CrucibleItem> maybeItem = itemManager.getItem(itemStack);
        if (maybeItem.isPresent()) {
            CrucibleItem item = maybeItem.get();
            if (item.getFurnitureData() != null) {
                return Optional.of(item.getFurnitureData());
            }
        }

        return Optional.empty();
    }

    public Optional<CrucibleItem> getItemFromFrame(ItemFrame entity) {
        // Visible frames are never treated as furniture, which matches the invisibility filters on
        // the frame listeners.
        if (entity.isVisible()) return Optional.empty();

        // Check if entity is Furniture
        if (!entity.getPersistentDataContainer().getKeys().contains(FurnitureDataKeys.FURNITURE_TYPE)) {
            return Optional.empty();
        }

        // The type string stored on the frame is the Crucible item id, so removing that item from
        // the config makes the frame resolve to empty.
        return itemManager.getItem(entity.getPersistentDataContainer().get(FurnitureDataKeys.FURNITURE_TYPE, PersistentDataType.STRING));
    }

    public Optional<FurnitureItemContext> getFurnitureData(ItemFrame entity) {
        Optional<CrucibleItem> maybeItem = getItemFromFrame(entity);
        if (maybeItem.isPresent()) {
            CrucibleItem item = maybeItem.get();
            if (item.getFurnitureData() != null) {
                return Optional.of(item.getFurnitureData());
            }
        }

        return Optional.empty();
    }

    /**
     * Seats carry the same type key as the frame, so a seat resolves to its furniture config
     * without going through the frame.
     */
    public Optional<FurnitureItemContext> getFurnitureData(ArmorStand entity) {
        PersistentDataContainer data = entity.getPersistentDataContainer();
        if (data.has(FurnitureDataKeys.FURNITURE_TYPE, PersistentDataType.STRING)) {
            String type = data.get(FurnitureDataKeys.FURNITURE_TYPE, PersistentDataType.STRING);
            if (type != null) {
                Optional<CrucibleItem> maybeItem = itemManager.getItem(type);
                if (maybeItem.isPresent()) {
                    CrucibleItem item = maybeItem.get();
                    if (item.getFurnitureData() != null) {
                        return Optional.of(item.getFurnitureData());
                    }
                }
            }
        }

        return Optional.empty();
    }

    public Optional<FurnitureItemContext> getFurnitureData(Block block) {
        return getFurnitureData(new CustomBlockData(block, plugin));
    }

    /**
     * Takes an existing CustomBlockData so block handlers can read the base location from the same
     * object without building it twice.
     */
    public Optional<FurnitureItemContext> getFurnitureData(CustomBlockData blockData) {
        if (blockData.has(FurnitureDataKeys.FURNITURE_TYPE, PersistentDataType.STRING)) {
            String type = blockData.get(FurnitureDataKeys.FURNITURE_TYPE, PersistentDataType.STRING);
            if (type != null) {
                Optional<CrucibleItem> maybeItem = itemManager.getItem(type);
                if (maybeItem.isPresent()) {
                    CrucibleItem item = maybeItem.get();
                    if (item.getFurnitureData() != null) {
                        return Optional.of(item.getFurnitureData());
                    }
                }
            }
        }

        return Optional.empty();
    }

    /**
     * Scans entities within one block in each direction of the location. It keeps only frames
     * standing in exactly that block and tagged with a furniture type, and returns the first one
     * in iteration order.
     */
    public Optional<ItemFrame> getFurnitureFrame(Location location) {
        for (Entity entity : location.getWorld().getNearbyEntities(location, 1, 1, 1)) {
            if (entity instanceof ItemFrame itemFrame) {
                if (!entity.getLocation().getBlock().equals(location.getBlock())) continue;
                if (!entity.getPersistentDataContainer().has(FurnitureDataKeys.FURNITURE_TYPE, PersistentDataType.STRING)) continue;

                return Optional.of(itemFrame);
            }
        }

        return Optional.empty();
    }

    /**
     * Same search as getFurnitureFrame, but for armor stands tagged with the FURNITURE_SEAT byte
     * key.
     */
    public Optional<ArmorStand> getFurnitureSeat(Location location) {
        for (Entity entity : location.getWorld().getNearbyEntities(location, 1, 1, 1)) {
            if (entity instanceof ArmorStand armorStand) {
                if (!entity.getLocation().getBlock().equals(location.getBlock())) continue;
                if (!entity.getPersistentDataContainer().has(FurnitureDataKeys.FURNITURE_SEAT, PersistentDataType.BYTE)) continue;

                return Optional.of(armorStand);
            }
        }

        return Optional.empty();
    }


    public Optional<Inventory> getOpenFurnitureInventory(Furniture furniture) {
        return Optional.ofNullable(inventoryByFurniture.get(furniture));
    }

    /**
     * Both directions must be written together; the close handler reads one map and cleans up the
     * other.
     */
    public void registerOpenFurnitureInventory(Furniture furniture, Inventory inventory) {
        furnitureByInventory.put(inventory, furniture);
        inventoryByFurniture.put(furniture, inventory);
    }

    /**
     * The mappings are removed before viewers are closed, so the close handler's containsKey
     * filter no longer matches and it does not save this inventory again.
     */
    public void unregisterOpenFurnitureInventory(Furniture furniture, Inventory inventory) {
        furnitureByInventory.remove(inventory);
        inventoryByFurniture.remove(furniture);
        // Loops over a copy because each closeInventory call changes the inventory's live viewer
        // list.
        ArrayList<HumanEntity> viewers = Lists.newArrayList(inventory.getViewers());
        for (HumanEntity viewer : viewers) {
            viewer.closeInventory();
        }
    }

    // EVENTS //

    private void onFurniturePlaceByInteract(PlayerInteractEvent event) {
        // Only the main-hand item is checked, which matches the HAND filter on this listener.
        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();
        Optional<FurnitureItemContext> maybeData = getFurnitureData(item);
        maybeData.ifPresent(furnitureData -> {
            // Cancelling stops the vanilla use of the held item and of the clicked block whenever
            // a furniture item is placed.
            event.setCancelled(true);
            // Marks the player so the same right-click, or one within the next second, does not
            // also seat them on furniture.
            noSit.put(player.getUniqueId(), true);
            Chroma color = null;
            if (item.getItemMeta().getPersistentDataContainer().has(FurnitureDataKeys.FURNITURE_COLOR, PersistentDataType.STRING)) {
                color = Chroma.of(item.getItemMeta().getPersistentDataContainer().get(FurnitureDataKeys.FURNITURE_COLOR, PersistentDataType.STRING));
                Log.info("Color {0}", color.toHexString());
            }
            // The target is the block next to the clicked face. For example, clicking the top face
            // of a block at y=64 places at y=65 with face UP.
            boolean success = furnitureData.place(player, event.getClickedBlock().getRelative(event.getBlockFace()), event.getBlockFace(), color);
            if (success) {
                // Creative players keep the item; everyone else uses up one per successful
                // placement.
                if (player.getGameMode() != GameMode.CREATIVE) {
                    // Consume previous item.
                    int newAmount = item.getAmount() - 1;
                    // With a stack of 1, newAmount is 0, so the item is destroyed instead of being
                    // set to an amount of zero.
                    if (newAmount <= 0) {
                        MythicCrucible.core().getVolatileCodeHandler().getItemHandler().destroyItem(item);

                        player.updateInventory();
                        // Recalculate stats
                        Schedulers.sync().runLater(() -> getPlugin().getProfileManager().getPlayerProfile(player).parseWeapons(), 1l);
                    }
                    else {
                        item.setAmount(newAmount);
                        player.updateInventory();
                    }
                }
            }
        });
    }

    private void onFurnitureRotate(PlayerInteractEntityEvent event) {
        ItemFrame itemFrame = (ItemFrame) event.getRightClicked();
        getFurnitureData(itemFrame).ifPresent(furnitureData -> {
            // Non-rotatable furniture is left uncancelled, so the frame's vanilla right-click
            // behaviour still happens.
            if (!furnitureData.isRotatable()) return;
            // For rotatable furniture every right-click is cancelled, but only a sneaking click
            // rotates, so a plain click never spins the frame item.
            event.setCancelled(true);
            if (event.getPlayer().isSneaking()) {
                furnitureData.rotate(event.getPlayer(), new Furniture(furnitureData, itemFrame));
            }
        });
    }

    private void onFurnitureRotateBlock(PlayerInteractEvent event) {
        Block block = event.getClickedBlock();
        CustomBlockData blockData = new CustomBlockData(block, plugin);
        getFurnitureData(blockData).ifPresent(furnitureData -> {
            if (!furnitureData.isRotatable()) return;

            String baseLocationData = blockData.get(FurnitureDataKeys.FURNITURE_BASE, PersistentDataType.STRING);
            Locus baseLocation = Locus.deserialize(baseLocationData);
            // Rotation sets the same one-second no-sit flag as placement, so the rotate click does
            // not also seat the player.
            noSit.put(event.getPlayer().getUniqueId(), true);

            getFurnitureFrame(baseLocation.toLocation(block.getWorld())).ifPresent(itemFrame -> {
                furnitureData.rotate(event.getPlayer(), new Furniture(furnitureData, itemFrame));
            });
        });
    }

    private void onFurnitureBreakDamaged(EntityDamageByEntityEvent event) {
        ItemFrame itemFrame = (ItemFrame) event.getEntity();
        getFurnitureData(itemFrame).ifPresent(furnitureData -> {
            // Every furniture frame hit is cancelled so the frame never drops its item or breaks
            // the vanilla way; any damage is applied through stored health below.
            event.setCancelled(true); // cancel drops

            // Only direct attacks by a player reduce health. Other damage causes, and attacks by
            // non-players, are cancelled without any effect.
            if (event.getCause() == EntityDamageEvent.DamageCause.ENTITY_ATTACK) {
                Entity damager = event.getDamager();
                if (!(damager instanceof Player player)) return;

                // A synthetic BlockBreakEvent for the frame's block lets protection plugins veto
                // the hit; if it is cancelled, health is left unchanged.
                BlockBreakEvent checkEvent = Events.callAndReturn(new BlockBreakEvent(itemFrame.getLocation().getBlock(), player));
                if (checkEvent.isCancelled()) {
                    return;
                }

                PersistentDataContainer data = itemFrame.getPersistentDataContainer();
                Integer health = data.getOrDefault(FurnitureDataKeys.FURNITURE_HEALTH, PersistentDataType.INTEGER, furnitureData.getHealth());
                Long lastHit = data.getOrDefault(FurnitureDataKeys.FURNITURE_LAST_HIT, PersistentDataType.LONG, 0L);
                // A DAMAGED skill that reports the hit as handled consumes it completely, with no
                // health loss and no last-hit update.
                boolean handled = furnitureData.runSkills(new Furniture(furnitureData, itemFrame), SkillTriggers.DAMAGED, BukkitAdapter.adapt(itemFrame.getLocation()), null, null);
                if (handled) {
                    return;
                }
                // With config health H, a hit more than a second after the last one sets health to
                // H-1 rather than one below its current value. Only hits within a second, or any
                // hit at health 1, count down from the current value. For H=3, hits 0.5 s apart go
                // 3, 2, 1, then removal; hits 2 s apart go 3, 2, 2, 2, and so on.
                if (health > 1 && System.currentTimeMillis() - lastHit >= 1000) { // 1s delay
                    data.set(FurnitureDataKeys.FURNITURE_HEALTH, PersistentDataType.INTEGER, furnitureData.getHealth() - 1);
                }
                else {
                    // With H=1 the first hit lands here and newHp is 0, so the furniture is
                    // removed at once.
                    int newHp = health - 1;
                    if (newHp <= 0) {
                        furnitureData.remove(new Furniture(furnitureData, itemFrame), event.getDamager());
                        return; // don't reset lastHit
                    } else {
                        data.set(FurnitureDataKeys.FURNITURE_HEALTH, PersistentDataType.INTEGER, newHp);
                    }

                }
                // The timestamp is written on every counted hit that does not remove the
                // furniture, and it starts the one-second window for the next hit.
                data.set(FurnitureDataKeys.FURNITURE_LAST_HIT, PersistentDataType.LONG, System.currentTimeMillis());
            }
        });
    }

    private void onFurnitureBreakHanging(HangingBreakEvent event) {
        ItemFrame itemFrame = (ItemFrame) event.getEntity();
        getFurnitureData(itemFrame).ifPresent(furnitureData -> {
            // Unlike the damage path, there is no player or protection check here, and removal is
            // credited to no entity.
            event.setCancelled(true); // cancel drops

            PersistentDataContainer data = itemFrame.getPersistentDataContainer();
            // This uses the same health and one-second rule as onFurnitureBreakDamaged, without a
            // caster passed to the skills.
            Integer health = data.getOrDefault(FurnitureDataKeys.FURNITURE_HEALTH, PersistentDataType.INTEGER, furnitureData.getHealth());
            Long lastHit = data.getOrDefault(FurnitureDataKeys.FURNITURE_LAST_HIT, PersistentDataType.LONG, 0L);
            boolean handled = furnitureData.runSkills(new Furniture(furnitureData, itemFrame), SkillTriggers.DAMAGED, BukkitAdapter.adapt(itemFrame.getLocation()), null, null);
            if (handled) {
                return;
            }
            if (health > 1 && System.currentTimeMillis() - lastHit >= 1000) { // 1s delay
                data.set(FurnitureDataKeys.FURNITURE_HEALTH, PersistentDataType.INTEGER, furnitureData.getHealth() - 1);
            }
            else {
                int newHp = health - 1;
                if (newHp <= 0) {
                    furnitureData.remove(new Furniture(furnitureData, itemFrame), null);
                    return; // don't reset lastHit
                } else {
                    data.set(FurnitureDataKeys.FURNITURE_HEALTH, PersistentDataType.INTEGER, newHp);
                }

            }
            data.set(FurnitureDataKeys.FURNITURE_LAST_HIT, PersistentDataType.LONG, System.currentTimeMillis());
        });
    }

    private void onFurnitureBreakBarrier(BlockBreakEvent event) {
        Block block = event.getBlock();
        CustomBlockData blockData = new CustomBlockData(block, plugin);
        getFurnitureData(blockData).ifPresent(furnitureData -> {
            String baseLocationData = blockData.get(FurnitureDataKeys.FURNITURE_BASE, PersistentDataType.STRING);
            Locus baseLocation = Locus.deserialize(baseLocationData);

            // If the barrier has furniture data but no frame is found at its base, the event stays
            // uncancelled and the barrier breaks as a plain block.
            getFurnitureFrame(baseLocation.toLocation(block.getWorld())).ifPresent(itemFrame -> {
                event.setCancelled(true); // cancel drops
                furnitureData.remove(new Furniture(furnitureData, itemFrame), null);
            });
        });
    }

    /**
     * Survival-mode damage path for barrier blocks. It follows the same protection check and
     * health rule as a direct frame hit, but it passes the clicked block and the player to the
     * DAMAGED skills.
     */
    private void onFurnitureHitBarrier(PlayerInteractEvent event) {
        Block block = event.getClickedBlock();
        CustomBlockData blockData = new CustomBlockData(block, plugin);
        getFurnitureData(blockData).ifPresent(furnitureData -> {
            String baseLocationData = blockData.get(FurnitureDataKeys.FURNITURE_BASE, PersistentDataType.STRING);
            Locus baseLocation = Locus.deserialize(baseLocationData);

            getFurnitureFrame(baseLocation.toLocation(block.getWorld())).ifPresent(itemFrame -> {
                // The protection check targets the base frame's block, not the clicked barrier, so
                // multi-block furniture is checked where it is anchored.
                BlockBreakEvent checkEvent = Events.callAndReturn(new BlockBreakEvent(itemFrame.getLocation().getBlock(), event.getPlayer()));
                if (checkEvent.isCancelled()) {
                    return;
                }

                PersistentDataContainer data = itemFrame.getPersistentDataContainer();
                Integer health = data.getOrDefault(FurnitureDataKeys.FURNITURE_HEALTH, PersistentDataType.INTEGER, furnitureData.getHealth());
                Long lastHit = data.getOrDefault(FurnitureDataKeys.FURNITURE_LAST_HIT, PersistentDataType.LONG, 0L);
                boolean handled = furnitureData.runSkills(new Furniture(furnitureData, itemFrame), SkillTriggers.DAMAGED, BukkitAdapter.adapt(block.getLocation()), BukkitAdapter.adapt(event.getPlayer()), null);
                if (handled) {
                    return;
                }
                if (health > 1 && System.currentTimeMillis() - lastHit >= 1000) { // 1s delay
                    data.set(FurnitureDataKeys.FURNITURE_HEALTH, PersistentDataType.INTEGER, furnitureData.getHealth() - 1);
                }
                else {
                    int newHp = health - 1;
                    if (newHp <= 0) {
                        furnitureData.remove(new Furniture(furnitureData, itemFrame), event.getPlayer());
                        return; // don't reset lastHit
                    } else {
                        data.set(FurnitureDataKeys.FURNITURE_HEALTH, PersistentDataType.INTEGER, newHp);
                    }

                }
                data.set(FurnitureDataKeys.FURNITURE_LAST_HIT, PersistentDataType.LONG, System.currentTimeMillis());
            });
        });
    }

    private void onFurnitureInteractBlock(PlayerInteractEvent event) {
        Block block = event.getClickedBlock();
        CustomBlockData blockData = new CustomBlockData(block, plugin);
        getFurnitureData(blockData).ifPresent(furnitureData -> {
            String baseLocationData = blockData.get(FurnitureDataKeys.FURNITURE_BASE, PersistentDataType.STRING);
            Locus baseLocation = Locus.deserialize(baseLocationData);
            // The no-sit flag blocks both interact skills and seating for a second after placing
            // or rotating.
            if (noSit.getIfPresent(event.getPlayer().getUniqueId()) != null) return;

            getFurnitureFrame(baseLocation.toLocation(block.getWorld())).ifPresent(itemFrame -> {
                Player player = event.getPlayer();

                // INTERACT skills run first; if they report the click as handled, seating is
                // skipped.
                boolean handled = furnitureData.runSkills(new Furniture(furnitureData, itemFrame), SkillTriggers.INTERACT, BukkitAdapter.adapt(block.getLocation()), BukkitAdapter.adapt(player), null);
                if (handled) return;

                if (furnitureData.hasSeats()) {
                    Entity closestSeat = null;
                    Collection<Entity> seats = furnitureData.getSeats(itemFrame);
                    // Furniture that declares seats but has none spawned at this frame does
                    // nothing.
                    if (seats.size() == 0) return;

                    // A single seat is used only if it is empty; an occupied seat means no seating
                    // at all.
                    if (seats.size() == 1) {
                        Entity seat = seats.stream().findFirst().get();
                        if (seat.getPassengers().isEmpty()) {
                            closestSeat = seat;
                        }
                    } else {
                        // Chooses the empty seat nearest the player by squared distance. For
                        // example, with seats at squared distances 4 (occupied) and 9 (empty), the
                        // seat at 9 is chosen.
                        Location pLocation = player.getLocation();
                        double dist = Double.MAX_VALUE;
                        for (Entity seat : seats) {
                            double distance = seat.getLocation().distanceSquared(pLocation);
                            if (distance < dist && seat.getPassengers().isEmpty()) {
                                dist = distance;
                                closestSeat = seat;
                            }
                        }
                    }

                    if (closestSeat != null) {
                        closestSeat.setPassenger(player);
                    }
                }

            });
        });
    }

    private void onFurnitureInteractSeat(PlayerInteractEntityEvent event) {
        ArmorStand seat = (ArmorStand) event.getRightClicked();
        PersistentDataContainer data = seat.getPersistentDataContainer();
        // The flag is checked before anything else, so a recent placement or rotation suppresses
        // both the sit skills and the sit itself.
        if (noSit.getIfPresent(event.getPlayer().getUniqueId()) != null) return;

        if (data.has(FurnitureDataKeys.FURNITURE_SEAT, PersistentDataType.BYTE)) {
            // BLOCK_SIT skills run only when both the furniture config and the base frame resolve.
            // Otherwise handled becomes false and the player is seated without skills.
            boolean handled = getFurnitureData(seat).flatMap(furnitureData -> {
                String baseLocationData = data.get(FurnitureDataKeys.FURNITURE_BASE, PersistentDataType.STRING);

                Locus baseLocation = Locus.deserialize(baseLocationData);
                return getFurnitureFrame(baseLocation.toLocation(seat.getWorld())).map(itemFrame -> {
                    return furnitureData.runSkills(new Furniture(furnitureData, itemFrame), ItemSkillTriggers.BLOCK_SIT, BukkitAdapter.adapt(seat.getLocation()), BukkitAdapter.adapt(event.getPlayer()), null);
                });
            }).orElse(false);

            // A handled BLOCK_SIT skill replaces the default sit; the click event itself is never
            // cancelled here.
            if (!handled) seat.setPassenger(event.getPlayer());
        }
    }

    private void onMiddleClick(InventoryCreativeEvent event) {
        // The cast relies on the listener's filter that the holder is non-null and on the holder
        // being the creative player.
        Player player = (Player) event.getInventory().getHolder();
        // The pick-block target is recomputed with an 8-block ray trace, because the creative
        // event carries only the barrier item and not the block that was picked.
        RayTraceResult rayTraceResult = player.rayTraceBlocks(8);
        if (rayTraceResult == null || rayTraceResult.getHitBlock() == null) return;
        Block raytracedBlock = rayTraceResult.getHitBlock();
        Optional<Furniture> maybeFurniture = getFurniture(raytracedBlock);
        maybeFurniture.ifPresent(furniture -> {
            FurnitureItemContext furnitureData = furniture.getFurnitureData();
            Inventory inventory = event.getClickedInventory();

            // The item that breaking this furniture would drop is used as the pick-block result,
            // in place of the barrier.
            ItemStack blockItem = furnitureData.getDropItem(furniture);
            boolean found = false;
            int slot = -1;
            // Only slots 0 to 8, the hotbar, are searched, matching the QUICKBAR filter on this
            // listener.
            for (int s = 0; s < 9; s++) {
                ItemStack invItem = inventory.getItem(s);
                if (invItem == null) continue;

                if (invItem.isSimilar(blockItem)) {
                    found = true;
                    slot = s;
                    break;
                }
            }
            // A matching hotbar stack is selected instead of creating a new one. Otherwise the
            // barrier on the cursor is replaced by the furniture item.
            if (found) {
                event.setCancelled(true);
                player.getInventory().setHeldItemSlot(slot);
            } else {
                event.setCursor(blockItem);
            }
        });
    }

}
