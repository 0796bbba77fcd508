/*
 * Wraps one MythicItem and parses the Crucible-specific parts of its config once, in the
 * constructor: the item type, option flags, a type-specific context for bags, blocks or furniture,
 * optional recipe and ammo data, and the Skills list. Each skill line is resolved to a mechanic
 * and filed either in a per-trigger map or in a separate timer queue. Callers such as EquippedItem
 * then read these through hasMechanics/getMechanics and hasTimerSkills/getTimerSkills. Fields are
 * set only during construction; the getters hand out the live map and queues.
 */
package io.lumine.mythiccrucible.items;

import com.google.common.collect.Maps;

import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.api.skills.SkillTrigger;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.config.MythicLineConfigImpl;
import io.lumine.mythic.core.items.MythicItem;
import io.lumine.mythic.core.logging.MythicLogger;
import io.lumine.mythic.core.skills.SkillMechanic;
import io.lumine.mythic.core.skills.SkillTriggers;
import io.lumine.mythiccrucible.items.ammo.AmmoData;
import io.lumine.mythiccrucible.items.blocks.CustomBlockItemContext;
import io.lumine.mythiccrucible.items.furniture.FurnitureItemContext;
import io.lumine.mythiccrucible.items.inventory.InventoryItemContext;
import io.lumine.mythiccrucible.items.recipes.RecipeItemContext;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Mythic API SkillHolder is named in full here, while EquippedItem's unqualified SkillHolder
 * resolves to a type in this package.
 */
public class CrucibleItem implements io.lumine.mythic.api.skills.SkillHolder {
    private final ItemManager manager;
    private MythicItem mythicItem;
    private MythicConfig config;
    private CrucibleItemType type;
    private AmmoData ammo = null;
    private CustomBlockItemContext blockData = null;
    private FurnitureItemContext furnitureData = null;
    private RecipeItemContext recipeData = null;
    private InventoryItemContext inventoryData = null;
    private boolean cancelDamage = false;
    private boolean preventDropping = false;
    /**
     * Unlike the other flags, renaming is prevented unless the config turns it off.
     */
    private boolean preventRenaming = true;
    private boolean destroyOnDrop = false;
    private boolean keepOnDeath = false;
    private boolean placeable = false;
    private boolean destroy = false;
    private Optional<String> permission = Optional.empty();
    private Optional<String> itemTypeOverride = Optional.empty();
    private int customDurability = 0;

    /**
     * Filled only by saveSkill during construction; a trigger is a key only once it has at least
     * one mechanic, so containsKey doubles as the has-skills test.
     */
    private Map<SkillTrigger, Queue<SkillMechanic>> mechanics = Maps.newConcurrentMap();
    /**
     * Stays null until the first timer line is parsed; hasTimerSkills relies on that null.
     */
    private Queue<SkillMechanic> timerMechanics = null;

    // Construction
    public CrucibleItem(ItemManager manager, MythicItem item) {
        this.manager = manager;
        this.mythicItem = item;
        this.config = this.mythicItem.getConfig();

        // Missing Type defaults to "ITEM"; the value is upper-cased, so "block" matches BLOCK.
        String strType = config.getString("Type", "ITEM");
        try {
            this.type = CrucibleItemType.valueOf(strType.toUpperCase());
        } catch (Exception | Error ex) {
            // Any unknown name, e.g. "chest", makes valueOf throw and the item falls back to ITEM.
            this.type = CrucibleItemType.ITEM;
        }

        // Cancel damage
        this.cancelDamage = config.getBoolean("Options.CancelDamage", false);

        // Prevent drop, prevent rename, destroy, destroyondrop, keepondeath, placeable
        this.preventDropping = config.getBoolean("Options.PreventDropping", false);
        this.preventRenaming = config.getBoolean("Options.PreventRenaming", true);
        this.destroy = config.getBoolean("Options.Destroy", false);
        this.destroyOnDrop = config.getBoolean("Options.DestroyOnDrop", false);
        this.keepOnDeath = config.getBoolean("Options.KeepOnDeath", false);
        this.placeable = config.getBoolean("Options.Placeable", false);

        // Absent when the key is missing, so getPermission() is empty rather than null.
        this.permission = Optional.ofNullable(config.getString("Options.Permission", null));

        // Item type override
        this.itemTypeOverride = Optional.ofNullable(config.getString("Options.SkillType", null));
        // The override is also pushed into the MythicItem so it applies there too.
        if (this.itemTypeOverride.isPresent()) {
            this.mythicItem.setMythicTypeOverride(this.itemTypeOverride.get());
        }

        // Initialize special item data where required
        switch (this.type) {
            // At most one of the three contexts is created, matching the type; ITEM creates none,
            // so getBlockData() is null for every non-BLOCK item.
            case BAG:
                this.inventoryData = new InventoryItemContext(manager, this);
                break;
            case BLOCK:
                this.blockData = new CustomBlockItemContext(manager, this);
                break;
            case FURNITURE:
                this.furnitureData = new FurnitureItemContext(manager, this);
                break;
        }

        // Recipes can be added to any item type
        if (config.isSet("Recipes")) {
            // Created whenever a Recipes section exists, independent of type.
            this.recipeData = new RecipeItemContext(manager, this);
        }

        // ammo stays null unless Ammo.Enabled is true; getUseAmmoSystem checks for that null.
        if (config.getBoolean("Ammo.Enabled", false)) {
            this.ammo = new AmmoData(this);
        }

        // The file is passed to the skill manager with each line so mechanics resolve in the
        // context of the item's source file.
        File file = mythicItem.getFile();
        List<String> skills = config.getStringList("Skills");

        mythicItem.setAppendType(true);

        for (String s : skills) {
            MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Loading mechanic line: {0}", s);

            // The line is normalised before both the mechanic lookup and the trigger checks below,
            // so those checks see the converted text.
            s = MythicLineConfigImpl.unparseBlock(s);

            // Null when the line cannot be resolved; such lines are logged and skipped.
            SkillMechanic ms = MythicBukkit.inst().getSkillManager().getMechanic(file, s);

            // Default interval, replaced only for timer lines.
            int interval = 1;

            if (ms != null) {
                // Mechanics are parented to this item, the SkillHolder that owns them.
                ms.setParent(this);
                MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Base skill found.");

                // Timer is tested before signal, so a line containing both is treated as a timer
                // skill.
                if (s.contains("~onTimer")) {
                    MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "SkillTrigger is Timer. Assigning skill to Timer...");

                    // Only digits are accepted: "~onTimer:20" gives interval 20; "~onTimer" with
                    // no digits makes find() fail, group(1) then throws, and the line is skipped
                    // with an error.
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
                    // The interval lives on the mechanic; EquippedItem fires it when the tick
                    // counter is a multiple of interval divided by the clock interval.
                    ms.setTimerInterval(interval);
                    if (timerMechanics == null) {
                        // Created lazily, so items without timer lines keep a null queue.
                        timerMechanics = new LinkedList<>();
                    }

                    timerMechanics.add(ms);
                } else if (s.contains("~onSignal:")) {
                    MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "SkillTrigger is Signal.");

                    // The name is whatever follows the colon from the allowed characters, e.g.
                    // "~onSignal:open-door" gives "open-door".
                    Pattern pattern = Pattern.compile("~onSignal:([a-zA-Z0-9_-]*)");
                    Matcher matcher = pattern.matcher(s);

                    matcher.find();
                    String signal;
                    try {
                        signal = matcher.group(1);
                    } catch (Exception e) {
                        MythicLogger.error("Error parsing Signal skill, invalid signal specified (contains invalid characters). AbstractSkill=" + s);
                        continue;
                    }

                    MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "AbstractSkill set on Signal with index " + signal);
                    // The signal name is only logged; the mechanic is filed under the generic
                    // SIGNAL trigger.
                    saveSkill(SkillTriggers.SIGNAL, ms);
                } else {
                    MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "SkillTrigger is NOT Timer. Assigning skill to regular skill tree...");
                    // Every other line is filed under the trigger the mechanic itself reports.
                    saveSkill(ms.getTrigger(), ms);
                }
            } else {
                MythicLogger.debug(MythicLogger.DebugLevel.SKILL_CHECK, "Base skill was not found.");
            }
        }
    }

    // SkillHolder interface

    public String getInternalName() {
        return mythicItem.getInternalName();
    }

    /**
     * Creates the trigger's queue on first use; mechanics keep the order of their Skills lines
     * within each trigger.
     */
    private void saveSkill(SkillTrigger trigger, SkillMechanic skill) {
        if (!mechanics.containsKey(trigger)) {
            mechanics.put(trigger, new LinkedList<SkillMechanic>());
        }

        mechanics.get(trigger).add(skill);
    }

    public boolean hasSkills(SkillTrigger trigger) {
        return mechanics.containsKey(trigger);
    }

    public boolean preventDropping() {
        return preventDropping;
    }

    public boolean destroyOnDrop() {
        return destroyOnDrop;
    }

    public boolean cancelHitDamage() {
        return cancelDamage;
    }

    public Map<SkillTrigger, Queue<SkillMechanic>> getSkills() {
        return mechanics;
    }

    public Optional<Queue<SkillMechanic>> getSkills(SkillTrigger trigger) {
        // Empty instead of null when no mechanic uses this trigger; getMechanics below returns
        // null in that case.
        return Optional.ofNullable(mechanics.get(trigger));
    }

    public String getDisplayName() {
        return mythicItem.getDisplayName();
    }

    public boolean getKeepOnDeath() {
        return keepOnDeath;
    }

    public Optional<String> getPermission() {
        return permission;
    }

    public boolean hasMechanics(SkillTrigger cause) {
        // Same test as hasSkills.
        return mechanics.containsKey(cause);
    }

    public Queue<SkillMechanic> getMechanics(SkillTrigger cause) {
        return mechanics.get(cause);
    }

    public boolean hasTimerSkills() {
        // True once at least one timer line parsed successfully.
        return timerMechanics != null;
    }

    public Queue<SkillMechanic> getTimerSkills() {
        return timerMechanics;
    }

    public boolean getUseAmmoSystem() {
        // False when ammo is not enabled, otherwise defers to the AmmoData setting.
        return ammo != null && ammo.getUseAmmoSystem();
    }

    // Getters

    public ItemManager getManager() {
        return manager;
    }

    public MythicItem getMythicItem() {
        return mythicItem;
    }

    public MythicConfig getConfig() {
        return config;
    }

    public CrucibleItemType getType() {
        return type;
    }

    public AmmoData getAmmo() {
        return ammo;
    }

    public CustomBlockItemContext getBlockData() {
        // Null unless the type is BLOCK; WorldEditSupport checks the type before using it.
        return blockData;
    }

    public FurnitureItemContext getFurnitureData() {
        return furnitureData;
    }

    public RecipeItemContext getRecipeData() {
        return recipeData;
    }

    public InventoryItemContext getInventoryData() {
        return inventoryData;
    }

    public boolean isCancelDamage() {
        return cancelDamage;
    }

    public boolean isPreventDropping() {
        return preventDropping;
    }

    public boolean isPreventRenaming() {
        return preventRenaming;
    }

    public boolean isDestroyOnDrop() {
        return destroyOnDrop;
    }

    public boolean isPlaceable() {
        return placeable;
    }

    public boolean isDestroy() {
        return destroy;
    }

    public Optional<String> getItemTypeOverride() {
        return itemTypeOverride;
    }

    public int getCustomDurability() {
        return customDurability;
    }
}
