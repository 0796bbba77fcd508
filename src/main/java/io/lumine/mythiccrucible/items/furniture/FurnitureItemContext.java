/*
 * Turns a configured item into placeable furniture: an invisible item frame holds the furniture
 * model, and optional barrier blocks, light blocks and invisible armor-stand seats are set at
 * offsets around it. The constructor reads all settings and skill lines from the item's config
 * once. The place methods check support and free space with fits, then build everything through
 * placeItemFrame and spawnItemFrame. Every spawned piece is tagged with the base block and item
 * name, and the frame also stores its yaw, which remove, rotate and toggleLights read back to find
 * the same cells later. Skills are kept per trigger and run through runSkills for place, break and
 * rotate.
 */
package io.lumine.mythiccrucible.items.furniture;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillTrigger;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.bukkit.adapters.BukkitItemStack;
import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.bukkit.utils.items.ItemFactory;
import io.lumine.mythic.bukkit.utils.items.ItemUtils;
import io.lumine.mythic.bukkit.utils.logging.Log;
import io.lumine.mythic.bukkit.utils.numbers.Numbers;
import io.lumine.mythic.bukkit.utils.particles.Particle;
import io.lumine.mythic.bukkit.utils.serialize.BlockLocus;
import io.lumine.mythic.bukkit.utils.serialize.Chroma;
import io.lumine.mythic.bukkit.utils.serialize.Direction;
import io.lumine.mythic.bukkit.utils.serialize.Locus;
import io.lumine.mythic.bukkit.utils.serialize.Orient;
import io.lumine.mythic.bukkit.utils.version.MinecraftVersions;
import io.lumine.mythic.bukkit.utils.version.ServerVersion;
import io.lumine.mythic.core.config.MythicLineConfigImpl;
import io.lumine.mythic.core.drops.DropMetadataImpl;
import io.lumine.mythic.core.drops.DropTable;
import io.lumine.mythic.core.logging.MythicLogger;
import io.lumine.mythic.core.skills.SkillMechanic;
import io.lumine.mythic.core.skills.SkillTriggers;
import io.lumine.mythic.core.skills.TriggeredSkill;
import io.lumine.mythiccrucible.items.CrucibleItem;
import io.lumine.mythiccrucible.items.ItemManager;
import io.lumine.mythiccrucible.items.SkillHolder;
import io.lumine.mythiccrucible.skills.ItemSkillTriggers;
import io.lumine.mythiccrucible.utils.CustomBlockData;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Rotation;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Levelled;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.GlowItemFrame;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class FurnitureItemContext implements SkillHolder {
    private final ItemManager manager;
    private final CrucibleItem item;

    /**
     * Taken from Furniture.Material; if that name is not a valid Material, the item's own material
     * is used.
     */
    private Material furnitureMaterial;
    private int furnitureModel;
    /**
     * Decides which neighbour must be solid and which way the frame faces. An unknown config value
     * falls back to FLOOR.
     */
    private FurniturePlacement placement = FurniturePlacement.FLOOR;
    private Chroma furnitureColor;

    private final FurnitureState defaultState;
    /**
     * Named states from the Furniture.States section, keyed by section name; defaultState is kept
     * apart from this map.
     */
    private final Map<String, FurnitureState> states = Maps.newConcurrentMap();

    private int health = 3;
    private int rotation = 0;
    private boolean lockRotation;
    private boolean rotatable;
    private boolean diagonalable = false;
    private boolean glowingFrame;
    private boolean glowingItem;
    private double height = 0;

    /**
     * Hitbox sizes from Furniture.Hitbox.X and .Y; the constructor reads them, but no method in
     * this class uses them.
     */
    private double x = 0;
    private double y = 0;

    /**
     * Seat positions relative to the base block, each with a facing; placeItemFrame spawns one
     * armor stand per entry.
     */
    private Collection<Orient> seatOffsets = Sets.newConcurrentHashSet();
    /**
     * Cells relative to the base block that become BARRIER blocks. They are rotated by the
     * placement yaw, so fits, placeItemFrame and remove must all use the same yaw to reach the
     * same cells.
     */
    private Collection<BlockLocus> barrierOffsets = Sets.newConcurrentHashSet();
    /**
     * Light cells relative to the base block, mapped to the light level to set. They are only used
     * on 1.17 or later servers.
     */
    private Map<BlockLocus, Integer> lightOffsets = Maps.newConcurrentMap();
    /**
     * True when any barrier, light or seat offset is configured; placeItemFrame skips all extra
     * work when it is false.
     */
    private boolean hasExtras = false;

    /**
     * Whether breaking also drops the furniture item itself. The default depends on whether
     * Furniture.Drops is set.
     */
    private Boolean dropSelf;
    private DropTable dropTable;

    /**
     * Mechanics grouped by trigger, kept in config order; runSkills and getSkills look them up by
     * trigger.
     */
    private Map<SkillTrigger, Queue<SkillMechanic>> mechanics = Maps.newConcurrentMap();
    private Queue<SkillMechanic> timerMechanics = null;

    /**
     * Item handed to the test BlockPlaceEvent in isBlockEmpty, so listeners judge the cell as if a
     * barrier were being placed there.
     */
    private final ItemStack barrierCheckItem = new ItemStack(Material.BARRIER);

    public FurnitureItemContext(ItemManager manager, CrucibleItem item) {
        this.manager = manager;
        this.item = item;

        String internalName = item.getMythicItem().getInternalName();
        MythicConfig config = item.getMythicItem().getConfig();

        String strFurnitureMaterial = config.getString("Furniture.Material", item.getMythicItem().getMaterial().toString());
        try {
            furnitureMaterial = Material.valueOf(strFurnitureMaterial.toUpperCase());
        } catch (Exception | Error ex) {
            furnitureMaterial = item.getMythicItem().getMaterial();
        }

        String strPlacement = config.getString("Furniture.Placement", "FLOOR");
        try {
            placement = FurniturePlacement.valueOf(strPlacement.toUpperCase());
        } catch (Exception | Error ex) {
            placement = FurniturePlacement.FLOOR;
        }

        this.health = config.getInt("Furniture.Health", 3);
        this.furnitureModel = config.getInt("Furniture.Model", item.getMythicItem().getCustomModelData());

        this.rotatable = config.getBoolean("Furniture.CanRotate", true);
        this.glowingItem = config.getBoolean("Furniture.GlowingItem", false);
        this.glowingFrame = config.getBoolean("Furniture.GlowingFrame", false);

        // Either Furniture.Color or Furniture.DefaultColor is accepted. The result becomes the
        // fallback color when placement passes no color.
        String color = config.getString(new String[]{"Furniture.Color", "Furniture.DefaultColor"}, null, new String[0]);
        if (color != null) furnitureColor = Chroma.of(color);

        this.x = config.getDouble("Furniture.Hitbox.X");
        this.y = config.getDouble("Furniture.Hitbox.Y");
        this.height = config.getDouble("Furniture.Hitbox.Height");
        boolean dropSelfDefault;
        List<String> drops;
        // Setting Furniture.Drops turns off dropping the item itself by default. For example, a
        // config with Drops set and no DropSelf line only yields the drop-table loot, while a
        // config with neither drops the furniture item.
        if (config.isSet("Furniture.Drops")) {
            drops = config.getStringList("Furniture.Drops");
            dropSelfDefault = false;
        } else {
            drops = Lists.newArrayList();
            dropSelfDefault = true;
        }
        this.dropTable = new DropTable(config.getFile().getAbsolutePath(), "Furniture:" + internalName, drops, true);
        this.dropSelf = config.getBoolean("Furniture.DropSelf", dropSelfDefault);

        List<String> seats = config.getStringList("Furniture.Seats");
        for (String seat : seats) {
            // Seats given without a facing get yaw 180 from the default Orient.
            seatOffsets.add(Orient.deserialize(seat, Orient.of(0.0, 0.0, 0.0, 180.0f, 0.0f)));
        }

        List<String> barriers = config.getStringList("Furniture.Barriers");
        for (String barrier : barriers) {
            barrierOffsets.add(BlockLocus.deserialize(barrier));
        }

        List<String> lights = config.getStringList("Furniture.Lights");
        for (String light : lights) {
            try {
                // Each light line is "offset level", split on a space. A line without a level or
                // with a non-integer level throws, is skipped without a message, and adds no
                // light.
                String[] split = light.split(" ");
                BlockLocus offset = BlockLocus.deserialize(split[0]);
                int lightLevel = Integer.parseInt(split[1]);
                lightOffsets.put(offset, lightLevel);
            } catch (Exception | Error ex) {
                // Do nothing
            }
        }

        // Computed once here, after all three offset collections are filled.
        if (!barrierOffsets.isEmpty() || !lightOffsets.isEmpty() || !seatOffsets.isEmpty()) {
            hasExtras = true;
        }

        String defaultStateName = config.getString("Furniture.DefaultState", "DEFAULT");
        // The default state uses the top-level model and glow flags, so it matches what a plain
        // placement shows.
        defaultState = new FurnitureState(defaultStateName, furnitureModel, true, glowingFrame, glowingItem);

        if (config.isSet("Furniture.States")) {
            Set<String> states = config.getKeys("Furniture.States");
            for (String state : states) {
                this.states.put(state, new FurnitureState(config, state));
            }
        }

        List<String> skills = config.getStringList("FurnitureSkills");

        for (String s : skills) {
            MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Loading mechanic line: {0}", s);
            // Block-style skill lines are turned back into a single mechanic line before the skill
            // manager parses them.
            s = MythicLineConfigImpl.unparseBlock(s);

            SkillMechanic ms = MythicBukkit.inst().getSkillManager().getMechanic(s);
            int interval = 1;

            if (ms != null) {
                MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Base skill found.");

                if (s.contains("~onTimer")) {
                    MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK,
                            "SkillTrigger is Timer. Assigning skill to Timer...");

                    // The interval is read from the text after ~onTimer:, for example
                    // "~onTimer:20" gives 20. If there are no digits, find() fails, group(1)
                    // throws IllegalStateException, the catch logs an error, and the line is
                    // skipped.
                    Pattern pattern = Pattern.compile("~onTimer:([0-9]+)");
                    Matcher matcher = pattern.matcher(s);
                    matcher.find();
                    try {
                        interval = Integer.parseInt(matcher.group(1));
                    } catch (Exception e) {
                        MythicLogger.error("Error parsing Timer skill, invalid interval specified (must be an integer). AbstractSkill=" + s);
                        continue;
                    }

                    MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "AbstractSkill set on timer with interval " + interval);
                    ms.setTimerInterval(interval);

                    if (timerMechanics == null) {
                        timerMechanics = new LinkedList<>();
                    }
                    timerMechanics.add(ms);
                } else {
                    MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK,
                            "SkillTrigger is NOT Timer. Assigning skill to regular skill tree...");
                    // Non-timer mechanics are stored under the trigger the mechanic itself
                    // reports.
                    saveSkill(ms.getTrigger(), ms);
                }
            } else {
                MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Base skill was not found.");
            }
        }
    }

    /**
     * Creates each trigger's queue on first use and appends, so mechanics run in the order their
     * lines appear in FurnitureSkills.
     */
    private void saveSkill(SkillTrigger trigger, SkillMechanic skill) {
        if (!mechanics.containsKey(trigger)) {
            mechanics.put(trigger, new LinkedList<>());
        }
        mechanics.get(trigger).add(skill);
    }

    public boolean place(Player player, Block block) {
        // BlockFace.UP is the default face here, so for WALL or HANGING furniture this overload
        // always returns false.
        return place(player, block, BlockFace.UP, null);
    }

    public boolean place(Player player, Block block, Chroma color) {
        return place(player, block, BlockFace.UP, color);
    }

    public boolean place(Player player, Block block, BlockFace face) {
        return place(player, block, face, null);
    }

    /**
     * Places furniture for a player, facing the player's current yaw. It returns false without
     * changes if the supporting neighbour is not solid or the cells are blocked; on a block
     * failure the player also hears a refusal sound. The result of the BLOCK_PLACE skills does not
     * change the return value.
     */
    public boolean place(Player player, Block block, BlockFace face, Chroma color) {
        // Picks the neighbour that must support the furniture. FLOOR checks the block below and
        // CEILING the block above. Other placements need a horizontal face, and the opposite of
        // that face is checked, which is the block the clicked face belongs to.
        if (placement == FurniturePlacement.FLOOR) {
            face = BlockFace.DOWN;
        } else if (placement == FurniturePlacement.CEILING) {
            face = BlockFace.UP;
        } else if (face == BlockFace.DOWN || face == BlockFace.UP) {
            return false;
        } else {
            face = face.getOppositeFace();
        }

        if (!block.getRelative(face).getType().isSolid()) {
            return false;
        }

        // Passing the player makes fits show angry-villager particles on blocked cells and fire
        // the protection check event.
        if (!fits(player, block, player.getLocation().getYaw())) {
            player.playSound(block.getLocation(), "entity.villager.no", 1f, 1f);
            return false;
        }

        float yaw = player.getLocation().getYaw();
        ItemFrame frame = placeItemFrame(block, face, yaw, color);

        Furniture furniture = new Furniture(this, frame);
        // Skills get the player as the triggering entity.
        runSkills(furniture, SkillTriggers.BLOCK_PLACE, furniture.getLocation(), BukkitAdapter.adapt(player), null);
        return true;
    }

    public boolean place(Block block, float yaw) {
        return place(block, BlockFace.UP, yaw, null);
    }

    public boolean place(Block block, float yaw, Chroma color) {
        return place(block, BlockFace.UP, yaw, color);
    }

    public boolean place(Block block, BlockFace face, float yaw) {
        return place(block, face, yaw, null);
    }

    /**
     * Places furniture without a player, for example from code, using an explicit yaw. The support
     * rules match the player version, but fits gets null, so no BlockPlaceEvent is fired and no
     * particles or sounds are sent.
     */
    public boolean place(Block block, BlockFace face, float yaw, Chroma color) {
        if (placement == FurniturePlacement.FLOOR) {
            face = BlockFace.DOWN;
        } else if (placement == FurniturePlacement.CEILING) {
            face = BlockFace.UP;
        } else if (face == BlockFace.DOWN || face == BlockFace.UP) {
            return false;
        } else {
            face = face.getOppositeFace();
        }

        if (!block.getRelative(face).getType().isSolid()) {
            return false;
        }

        if (!fits(null, block, yaw)) {
            return false;
        }

        ItemFrame frame = placeItemFrame(block, face, yaw, color);

        Furniture furniture = new Furniture(this, frame);
        runSkills(furniture, SkillTriggers.BLOCK_PLACE, furniture.getLocation(), null, null);
        return true;
    }

    public boolean remove(Furniture furniture, Entity breaker) {
        return remove(furniture, breaker, true, true);
    }

    /**
     * Tears down a furniture piece. With doActions, BLOCK_BREAK skills run first, and a cancel
     * leaves everything in place and returns false. Otherwise loot and optionally the item are
     * dropped. Barrier and light cells, seats, the inventory and the base block data are then
     * cleared, and the frame is removed. rotate calls this with both flags false to rebuild the
     * frame without drops.
     */
    public boolean remove(Furniture furniture, Entity breaker, boolean doActions, boolean dropInventory) {
        ItemFrame entity = (ItemFrame) furniture.getEntity().getBukkitEntity();
        World world = entity.getWorld();

        if (doActions) {
            AbstractEntity abreaker = breaker == null ? null : BukkitAdapter.adapt(breaker);

            boolean cancelled = runSkills(furniture, SkillTriggers.BLOCK_BREAK, furniture.getLocation(),
                    BukkitAdapter.adapt(breaker), null);
            if (cancelled) return false;

            DropMetadataImpl meta = new DropMetadataImpl(furniture, abreaker);
            AbstractLocation dropLocation = BukkitAdapter.adapt(entity.getLocation()).add(0.5, 0.5, 0.5);
            // Loot drops at the centre of the frame's block, while the dropSelf item drops at the
            // frame location itself.
            dropTable.generate(meta).drop(dropLocation);
            if (dropSelf) entity.getLocation().getWorld().dropItem(entity.getLocation(), getDropItem(furniture));
        }

        if (!barrierOffsets.isEmpty() || !lightOffsets.isEmpty()) {
            BlockLocus baseLocus = BlockLocus.of(entity.getLocation().getBlock());
            // The yaw stored on the frame at spawn time is used, so the rotated offsets land on
            // the same cells placeItemFrame filled.
            float yaw = entity.getPersistentDataContainer().get(FurnitureDataKeys.FURNITURE_ORIENTATION, PersistentDataType.FLOAT);

            for (BlockLocus locus : barrierOffsets) {
                Location barrierLocation = locus.add(baseLocus.getX(), baseLocus.getY(), baseLocus.getZ())
                        .transform2D(yaw, baseLocus.getX(), baseLocus.getZ(), 0, 0)
                        .toLocation(world);

                CustomBlockData data = new CustomBlockData(barrierLocation.getBlock(), manager.getPlugin());
                // The block's custom data is cleared before the block is set to air, so no
                // furniture tags are left behind in the freed cell.
                data.clear();
                barrierLocation.getBlock().setType(Material.AIR);
            }

            if (ServerVersion.isAfterOrEq(MinecraftVersions.v1_17)) {
                for (Map.Entry<BlockLocus, Integer> entry : lightOffsets.entrySet()) {
                    BlockLocus locus = entry.getKey();

                    Location lightLocation = locus.add(baseLocus.getX(), baseLocus.getY(), baseLocus.getZ())
                            .transform2D(yaw, baseLocus.getX(), baseLocus.getZ(), 0, 0)
                            .toLocation(world);

                    CustomBlockData data = new CustomBlockData(lightLocation.getBlock(), manager.getPlugin());
                    data.clear();
                    lightLocation.getBlock().setType(Material.AIR);
                }
            }
        }

        // Seats are found through the UUID list stored on the frame; seats that can no longer be
        // found are skipped.
        for (Entity seat : getSeats(entity)) {
            seat.remove();
        }

        if (furniture.hasInventory()) {
            // The inventory is unregistered from the furniture manager even when its contents are
            // kept. With dropInventory false, as in rotate, the items are neither dropped nor
            // cleared.
            Inventory inv = furniture.getInventory("dropping", 54);
            manager.getFurnitureManager().unregisterOpenFurnitureInventory(furniture, inv);

            if (dropInventory) {
                for (ItemStack item : inv.getContents()) {
                    if (ItemUtils.isValid(item))
                        entity.getLocation().getWorld().dropItem(entity.getLocation(), item);
                }
                inv.clear();
            }
        }

        // The base block's tags from placeItemFrame are cleared last, after every piece that
        // points to this base is gone.
        CustomBlockData data = new CustomBlockData(entity.getLocation().getBlock(), manager.getPlugin());
        data.clear();
        entity.remove();
        return true;
    }


    /**
     * Builds one fresh copy of the furniture item. When the placed furniture is colored, the color
     * is applied and also written as a hex string into the item's data under FURNITURE_COLOR, so
     * the color travels with the item.
     */
    public ItemStack getDropItem(Furniture furniture) {
        BukkitItemStack furnitureDrop = (BukkitItemStack) getItem().getMythicItem().generateItemStack(1);
        if (furniture.hasColor()) {
            furnitureDrop.color(furniture.getColor());
            ItemStack furnitureDropItem = furnitureDrop.build();
            ItemMeta itemMeta = furnitureDropItem.getItemMeta();
            PersistentDataContainer targetPersistentDataContainer = itemMeta.getPersistentDataContainer();
            targetPersistentDataContainer.set(FurnitureDataKeys.FURNITURE_COLOR, PersistentDataType.STRING, furniture.getColor().toHexString());
            furnitureDropItem.setItemMeta(itemMeta);
            return furnitureDropItem;
        }
        return furnitureDrop.build();
    }

    /**
     * Turns floor or ceiling furniture 90 degrees by removing it without drops and placing it
     * again at the new yaw. If the new layout does not fit, it is placed back at the old yaw and
     * the player sees refusal feedback. Stored inventory data and color are carried over by hand
     * because the frame is replaced.
     */
    public boolean rotate(Player player, Furniture furniture) {
        ItemFrame itemFrame = furniture.getItemFrame();

        // only floor and ceiling furniture can rotate
        if (itemFrame.getAttachedFace() != BlockFace.DOWN && itemFrame.getAttachedFace() != BlockFace.UP)
            return false;

        Block block = itemFrame.getLocation().getBlock();
        PersistentDataContainer data = itemFrame.getPersistentDataContainer();

        boolean cancelled = runSkills(furniture, ItemSkillTriggers.BLOCK_ROTATE, BukkitAdapter.adapt(itemFrame.getLocation()),
                BukkitAdapter.adapt(player), null);
        if (cancelled) return false;

        Float currentYaw = data.get(FurnitureDataKeys.FURNITURE_ORIENTATION, PersistentDataType.FLOAT);
        // Keeps the yaw in the range -180 to 180. For example, a stored yaw of 90 becomes 180,
        // which is at least 180 and wraps to -180; a stored yaw of -90 becomes 0 and is kept.
        float yaw = currentYaw + 90f;
        if (yaw >= 180) {
            yaw -= 360.0f;
        }

        // Read before remove(), because remove deletes the frame that holds this data.
        String inventoryData = null;
        if (data.has(FurnitureDataKeys.FURNITURE_INVENTORY, PersistentDataType.STRING)) {
            inventoryData = data.get(FurnitureDataKeys.FURNITURE_INVENTORY, PersistentDataType.STRING);
        }

        Chroma colorData = null;
        if (furniture.hasColor()) {
            colorData = furniture.getColor();
        }

        remove(furniture, player, false, false);

        // fits runs after the old barriers and lights are gone, so the furniture's own cells do
        // not block its new layout.
        if (fits(player, block, yaw)) {
            // placeItemFrame builds a new frame, barriers, lights and seats; no Furniture object
            // is created and no BLOCK_PLACE skills run here.
            itemFrame = placeItemFrame(block, itemFrame.getAttachedFace(), yaw, colorData);
            if (inventoryData != null) {
                itemFrame.getPersistentDataContainer().set(FurnitureDataKeys.FURNITURE_INVENTORY, PersistentDataType.STRING, inventoryData);
            }
            return true;
        }

        itemFrame = placeItemFrame(block, itemFrame.getAttachedFace(), currentYaw, colorData);
        if (inventoryData != null) {
            itemFrame.getPersistentDataContainer().set(FurnitureDataKeys.FURNITURE_INVENTORY, PersistentDataType.STRING, inventoryData);
        }
        player.playSound(block.getLocation(), "entity.villager.no", 1f, 1f);
        Particle.VILLAGER_ANGRY.create().at(itemFrame.getLocation()).send(player);
        return false;
    }

    /**
     * The base block must pass isBlockEmpty, then every rotated barrier cell must too, and on 1.17
     * or later every rotated light cell must be AIR. Seat positions are not checked. It stops at
     * the first blocked cell, so only that cell gets particles.
     */
    private boolean fits(Player player, Block block, float yaw) {
        if (!isBlockEmpty(player, block)) {
            return false;
        }

        if (!barrierOffsets.isEmpty() || !lightOffsets.isEmpty()) {
            BlockLocus baseLocus = BlockLocus.of(block);

            for (BlockLocus locus : barrierOffsets) {
                Location barrierLocation = locus.add(baseLocus.getX(), baseLocus.getY(), baseLocus.getZ())
                        .transform2D(yaw, baseLocus.getX(), baseLocus.getZ(), 0, 0)
                        .toLocation(block.getWorld());

                if (!isBlockEmpty(player, barrierLocation.getBlock())) return false;
            }

            if (ServerVersion.isAfterOrEq(MinecraftVersions.v1_17)) {
                for (Map.Entry<BlockLocus, Integer> entry : lightOffsets.entrySet()) {
                    BlockLocus locus = entry.getKey();

                    Location lightLocation = locus.add(baseLocus.getX(), baseLocus.getY(), baseLocus.getZ())
                            .transform2D(yaw, baseLocus.getX(), baseLocus.getZ(), 0, 0)
                            .toLocation(block.getWorld());

                    // Light cells must be exactly AIR and do not go through isBlockEmpty. For them
                    // there is no BlockPlaceEvent check.
                    if (lightLocation.getBlock().getType() != Material.AIR) {
                        if (player != null) {
                            Particle.VILLAGER_ANGRY.create().at(lightLocation.getBlock().getLocation().add(0.5, 0.5, 0.5)).send(player);
                        }
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Checks if furniture can be placed in the given block
     *
     * @param player The placing player, or null
     * @param block The block to check
     * @return True if the block is free, false otherwise
     */
    private boolean isBlockEmpty(Player player, Block block) {
        // Bukkit's isEmpty is true only for air blocks.
        if (!block.isEmpty()) {
            if (player != null) {
                Particle.VILLAGER_ANGRY.create().at(block.getLocation().add(0.5, 0.5, 0.5)).send(player);
            }
            return false;
        }
        if (player != null) {
            // The synthetic BlockPlaceEvent lets other listeners, such as region protection, veto
            // the cell. It is fired only when a player is known.
            BlockPlaceEvent checkEvent = Events.callAndReturn(new BlockPlaceEvent(block, block.getState(), block, barrierCheckItem, player, true));
            if (checkEvent.isCancelled()) {
                Particle.VILLAGER_ANGRY.create().at(block.getLocation().add(0.5, 0.5, 0.5)).send(player);
                return false;
            }
        }

        // A cell tagged as furniture is only treated as occupied if a frame is actually found at
        // its location. Tags with no frame still count as a free cell.
        Optional<FurnitureItemContext> maybeFurniture = manager.getFurnitureManager().getFurnitureData(block);
        if (maybeFurniture.isPresent()) {
            Optional<ItemFrame> maybeFrame = manager.getFurnitureManager().getFurnitureFrame(block.getLocation());
            if (maybeFrame.isEmpty()) {
                return true;
            }
            if (player != null) {
                Particle.VILLAGER_ANGRY.create().at(block.getLocation().add(0.5, 0.5, 0.5)).send(player);
            }
            return false;
        }

        return true;
    }

    /**
     * Spawns the frame and tags the base block with its own locus and the item name. When extras
     * exist, it sets barrier and light blocks and spawns seats, tagging each with the base locus
     * so it can be traced back to this furniture. Seat UUIDs are joined with ";" and stored on the
     * frame for getSeats.
     */
    private ItemFrame placeItemFrame(Block block, BlockFace face, float yaw, Chroma color) {
        // The item inside the frame is rotated in steps from the placement yaw; the frame itself
        // only gets a facing.
        ItemFrame frame = spawnItemFrame(block, face, yaw, getFurnitureItemRotation(yaw, diagonalable), color, glowingFrame);

        CustomBlockData frameData = new CustomBlockData(block, manager.getPlugin());
        frameData.set(FurnitureDataKeys.FURNITURE_BASE, PersistentDataType.STRING, BlockLocus.of(block).serializeShortForm());
        frameData.set(FurnitureDataKeys.FURNITURE_TYPE, PersistentDataType.STRING, item.getMythicItem().getInternalName());

        // The yaw rotates offsets about the base block's X and Z, so an offset one block to the
        // side points another way after the furniture is turned.
        if (hasExtras) {
            BlockLocus baseLocus = BlockLocus.of(block);

            for (BlockLocus locus : barrierOffsets) {
                Location barrierLocation = locus.add(baseLocus.getX(), baseLocus.getY(), baseLocus.getZ())
                        .transform2D(yaw, baseLocus.getX(), baseLocus.getZ(), 0, 0)
                        .toLocation(block.getWorld());

                Block barrierBlock = barrierLocation.getBlock();
                barrierBlock.setType(Material.BARRIER);

                CustomBlockData data = new CustomBlockData(barrierBlock, manager.getPlugin());
                data.set(FurnitureDataKeys.FURNITURE_BASE, PersistentDataType.STRING, baseLocus.serializeShortForm());
                data.set(FurnitureDataKeys.FURNITURE_TYPE, PersistentDataType.STRING, item.getMythicItem().getInternalName());
            }

            if (ServerVersion.isAfterOrEq(MinecraftVersions.v1_17)) {
                for (Map.Entry<BlockLocus, Integer> entry : lightOffsets.entrySet()) {
                    BlockLocus locus = entry.getKey();
                    Integer lightLevel = entry.getValue();

                    Location lightLocation = locus.add(baseLocus.getX(), baseLocus.getY(), baseLocus.getZ())
                            .transform2D(yaw, baseLocus.getX(), baseLocus.getZ(), 0, 0)
                            .toLocation(block.getWorld());

                    Block lightBlock = lightLocation.getBlock();
                    // The type is set first so the block data can be cast to Levelled. The level
                    // is then applied with physics off (false).
                    lightBlock.setType(Material.LIGHT);

                    Levelled lightData = (Levelled) lightBlock.getBlockData();
                    lightData.setLevel(lightLevel);

                    lightBlock.setBlockData(lightData, false);

                    CustomBlockData data = new CustomBlockData(lightBlock, manager.getPlugin());
                    data.set(FurnitureDataKeys.FURNITURE_BASE, PersistentDataType.STRING, baseLocus.serializeShortForm());
                    data.set(FurnitureDataKeys.FURNITURE_TYPE, PersistentDataType.STRING, item.getMythicItem().getInternalName());
                }
            }

            if (hasSeats()) {
                List<Object> seatIds = Lists.newArrayList();
                for (Orient orient : seatOffsets) {
                    Locus locus = orient.getLocus();
                    Direction direction = orient.getDirection();
                    // Seat facing is the seat's own yaw plus the furniture yaw, wrapped once. For
                    // example, the default seat yaw 180 plus a furniture yaw of 90 gives 270,
                    // which wraps to 90.
                    float rotation = direction.getYaw() + yaw;

                    if (rotation > 180f) {
                        rotation -= 360f;
                    }
                    float rot = rotation;

                    // The seat stands at the cell's centre and is lowered by 1.5 blocks, so a
                    // rider sits near the furniture surface instead of above the cell.
                    Location seatLocation = locus.add(baseLocus.getX(), baseLocus.getY(), baseLocus.getZ())
                            .transform2D(yaw, baseLocus.getX(), baseLocus.getZ(), 0.0, 0.0)
                            .toLocationCenter(block.getWorld())
                            .add(0, -1.5, 0);

                    seatLocation.setYaw(rot);

                    ArmorStand seat = seatLocation
                            .getWorld()
                            .spawn(seatLocation, ArmorStand.class, stand -> {
                                stand.setRotation(rot, 0);
                                stand.setSmall(true);
                                stand.setVisible(false);
                                stand.setPersistent(true);
                                stand.setInvulnerable(true);
                                stand.setPersistent(true);
                                stand.setSilent(true);
                                stand.setCollidable(false);
                                stand.setCustomNameVisible(false);
                                stand.setGravity(false);
                                stand.setAI(false);
                                stand.getPersistentDataContainer()
                                        .set(FurnitureDataKeys.FURNITURE_BASE, PersistentDataType.STRING, baseLocus.serializeShortForm());
                                stand.getPersistentDataContainer()
                                        .set(FurnitureDataKeys.FURNITURE_TYPE, PersistentDataType.STRING, item.getMythicItem().getInternalName());
                                stand.getPersistentDataContainer()
                                        .set(FurnitureDataKeys.FURNITURE_SEAT, PersistentDataType.BYTE, (byte) 1);
                            });
                    seatIds.add(seat.getUniqueId());
                }

                String seatList = StringUtils.join(seatIds, ";");
                frame.getPersistentDataContainer()
                        .set(FurnitureDataKeys.FURNITURE_SEATS, PersistentDataType.STRING, seatList);
            }
        }
        return frame;
    }

    /**
     * Spawns a plain or glowing frame at the block and tags it with the item name, the yaw and the
     * optional color, then inserts the furniture item. Wall furniture always faces UP; other
     * placements face away from the supporting face, so FLOOR (face DOWN) faces UP.
     */
    public ItemFrame spawnItemFrame(Block block, BlockFace face, float yaw, Rotation rotation, Chroma color, boolean glowing) {
        Class<? extends ItemFrame> frameClass = glowing ? GlowItemFrame.class : ItemFrame.class;
        BlockFace dir = placement == FurniturePlacement.WALL ? BlockFace.UP : face.getOppositeFace();

        return block.getWorld().spawn(block.getLocation(), frameClass, entity -> {
            entity.setFacingDirection(dir, true);
            entity.setVisible(false);
            entity.setSilent(true);
            entity.setPersistent(true);
            entity.setItemDropChance(0);
            entity.setGlowing(glowingItem);
            // Fixed frames cannot be turned or emptied by players; this applies only when barriers
            // are configured.
            if (!barrierOffsets.isEmpty()) {
                entity.setFixed(true);
            }
            entity.setRotation(rotation);
            entity.getPersistentDataContainer()
                    .set(FurnitureDataKeys.FURNITURE_TYPE, PersistentDataType.STRING, item.getMythicItem().getInternalName());
            entity.getPersistentDataContainer()
                    .set(FurnitureDataKeys.FURNITURE_ORIENTATION, PersistentDataType.FLOAT, yaw);
            if (color != null) {
                entity.getPersistentDataContainer()
                        .set(FurnitureDataKeys.FURNITURE_COLOR, PersistentDataType.STRING, color.toHexString());
            }
            // The frame's item is built with the placement color, or the config color when none is
            // given.
            entity.setItem(getFurnitureItem(color), false);
        });
    }

    /**
     * Switches the configured light cells on or off without placing the furniture again, using the
     * frame's stored yaw to find them. The on/off state is stored on the frame under
     * FURNITURE_LIGHTS. Before 1.17 nothing changes and it returns false.
     */
    public boolean toggleLights(Furniture furniture, boolean state) {
        if (!ServerVersion.isAfterOrEq(MinecraftVersions.v1_17)) {
            return false;
        }

        ItemFrame itemFrame = furniture.getItemFrame();

        Block block = itemFrame.getLocation().getBlock();
        PersistentDataContainer data = itemFrame.getPersistentDataContainer();

        BlockLocus baseLocus = BlockLocus.of(block);
        Float yaw = data.get(FurnitureDataKeys.FURNITURE_ORIENTATION, PersistentDataType.FLOAT);

        for (Map.Entry<BlockLocus, Integer> entry : lightOffsets.entrySet()) {
            BlockLocus locus = entry.getKey();
            Integer lightLevel = entry.getValue();

            Location lightLocation = locus.add(baseLocus.getX(), baseLocus.getY(), baseLocus.getZ())
                    .transform2D(yaw, baseLocus.getX(), baseLocus.getZ(), 0, 0)
                    .toLocation(block.getWorld());

            Block lightBlock = lightLocation.getBlock();

            // On true the configured level is restored; on false the cell becomes air, while its
            // custom block data is left in place.
            if (state) {
                lightBlock.setType(Material.LIGHT);

                Levelled lightData = (Levelled) lightBlock.getBlockData();
                lightData.setLevel(lightLevel);

                lightBlock.setBlockData(lightData, false);
            } else {
                lightBlock.setType(Material.AIR);
            }
        }
        data.set(FurnitureDataKeys.FURNITURE_LIGHTS, PersistentDataType.BYTE, state ? (byte) 1 : (byte) 0);

        return true;
    }

    /**
     * Builds the item shown in the frame from the configured material and model. The color passed
     * in wins over the configured furniture color, and with neither the item is left uncolored.
     */
    private ItemStack getFurnitureItem(Chroma color) {
        ItemFactory factory = ItemFactory.of(furnitureMaterial)
                .model(furnitureModel);

        if (color != null) {
            factory = factory.color(color);
            Log.info("AAAA Color {0}", color.toHexString());
        } else if (furnitureColor != null) {
            factory = factory.color(furnitureColor);
            Log.info("BBBB Color {0}", furnitureColor.toHexString());
        } else {
            Log.info("CCCC Color {0}");
        }
        return factory.build();
    }

    /**
     * Maps a yaw to an item-frame rotation. The yaw is shifted to 0 to 360, scaled to steps,
     * rounded, and wrapped with the modulo. HANGING furniture always gets NONE. With diagonals the
     * index goes into Bukkit's eight Rotation values in 45-degree steps.
     */
    private Rotation getFurnitureItemRotation(float yaw, boolean allowDiagonals) {
        if (placement == FurniturePlacement.HANGING) {
            return Rotation.NONE;
        } else if (allowDiagonals) {
            int index = (Numbers.floor(((Location.normalizeYaw(yaw) + 180f) * 8f / 360f) + 0.5f)) % 8;
            return Rotation.values()[index];
        }

        // Worked examples: yaw 0 gives (180)*4/360 = 2, plus 0.5 floors to 2, which is FLIPPED.
        // Yaw 90 gives 3, which is COUNTER_CLOCKWISE. Yaw -180 gives 0, which is NONE. Yaw 179
        // rounds to 4, and the modulo wraps it to 0.
        int index = (Numbers.floor(((Location.normalizeYaw(yaw) + 180f) * 4f / 360f) + 0.5f)) % 4;
        Rotation rotation;
        switch (index) {
            case 0:
                rotation = Rotation.NONE;
                break;
            case 1:
                rotation = Rotation.CLOCKWISE;
                break;
            case 2:
                rotation = Rotation.FLIPPED;
                break;
            case 3:
                rotation = Rotation.COUNTER_CLOCKWISE;
                break;
            default:
                rotation = Rotation.NONE;
        }
        return rotation;
    }

    public boolean hasSeats() {
        return !seatOffsets.isEmpty();
    }

    /**
     * Reads the ";"-joined UUIDs written by placeItemFrame. A frame with no seat list gives an
     * empty collection, and entities that cannot be found, for example because they are not
     * loaded, are left out.
     */
    public Collection<Entity> getSeats(ItemFrame frame) {
        String in = frame.getPersistentDataContainer()
                .getOrDefault(FurnitureDataKeys.FURNITURE_SEATS, PersistentDataType.STRING, null);
        if (in == null) return Lists.newArrayList();

        Collection<Entity> seats = Lists.newArrayList();
        for (String spl : in.split(";")) {
            // An entry that is not a valid UUID makes UUID.fromString throw.
            UUID id = UUID.fromString(spl);
            Entity entity = Bukkit.getEntity(id);
            if (entity != null) {
                seats.add(entity);
            }
        }
        return seats;
    }

    @Override
    public boolean runSkills(SkillCaster caster, SkillTrigger cause, AbstractLocation origin, AbstractEntity trigger, Consumer<SkillMetadata> transformer) {
        if (!mechanics.containsKey(cause)) return false;

        // The optional transformer is wrapped so a null one is never called.
        TriggeredSkill ts = new TriggeredSkill(cause, caster, origin, trigger, mechanics.get(cause), true, meta -> {
            if (transformer != null) {
                transformer.accept(meta);
            }
        });

        return ts.getCancelled();
    }

    @Override
    public boolean hasTimerSkills() {
        return false;
    }

    @Override
    public void runTimerSkills(SkillCaster caster, long timer) {

    }

    @Override
    public Queue<SkillMechanic> getSkills(SkillTrigger cause) {
        // Returns null, not an empty queue, for triggers that have no mechanics.
        return mechanics.get(cause);
    }

    public CrucibleItem getItem() {
        return item;
    }

    public Material getFurnitureMaterial() {
        return furnitureMaterial;
    }

    public int getFurnitureModel() {
        return furnitureModel;
    }

    public FurnitureState getDefaultState() {
        return defaultState;
    }

    public Map<String, FurnitureState> getStates() {
        return states;
    }

    public int getHealth() {
        return health;
    }

    public int getRotation() {
        return rotation;
    }

    public boolean isLockRotation() {
        return lockRotation;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    public boolean isDiagonalable() {
        return diagonalable;
    }

    public boolean isGlowingFrame() {
        return glowingFrame;
    }

    public boolean isGlowingItem() {
        return glowingItem;
    }

    /**
     * Boxed Boolean, but the constructor always assigns it from getBoolean with a default.
     */
    public Boolean getDropSelf() {
        return dropSelf;
    }

    public DropTable getDropTable() {
        return dropTable;
    }
}
