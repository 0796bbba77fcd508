/*
 * Creates the item skill pieces: the skill event listeners, an armor-equip listener and the item
 * placeholder module. The constructor calls load itself, so all three exist as soon as the manager
 * is built, and unload passes on only to the skill event listeners.
 */
package io.lumine.mythiccrucible.skills;

import com.google.common.collect.Sets;

import io.lumine.mythic.bukkit.utils.events.extra.ArmorEquipEventListener;
import io.lumine.mythic.bukkit.utils.plugin.PluginModule;
import io.lumine.mythiccrucible.MythicCrucible;

import java.util.Collection;
import java.util.UUID;

public class SkillManager extends PluginModule<MythicCrucible> {

    /**
     * A concurrent set, so threads can read and change it without outside locking.
     */
    private Collection<UUID> inInventory = Sets.newConcurrentHashSet();
    private SkillEventListeners eventListeners;
    private ArmorEquipEventListener armorListener;
    private ItemPlaceholders placeholders;

    public SkillManager(MythicCrucible plugin) {
        super(plugin, false);
        // Calls load directly, so the fields are set before the constructor returns.
        this.load(plugin);
    }

    @Override
    public void load(MythicCrucible plugin) {
        this.eventListeners = new SkillEventListeners(plugin);
        this.armorListener = new ArmorEquipEventListener();
        this.placeholders = new ItemPlaceholders(plugin);
    }

    @Override
    public void unload() {
        this.eventListeners.unload();
    }
}
