/*
 * A targeted skill mechanic that opens a furniture's inventory for a player target when the caster
 * is furniture. The constructor reads a slot count (default 9) and an optional title from the
 * skill line. castAtEntity checks the caster and target, resolves the title, asks the furniture
 * for an inventory of that title and size, registers it with the furniture manager and then opens
 * it for the player.
 */
package io.lumine.mythiccrucible.skills.mechanics.furniture;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.utils.logging.Log;
import io.lumine.mythic.core.logging.MythicLogger;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.furniture.Furniture;
import io.lumine.mythiccrucible.items.furniture.FurnitureManager;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class OpenFurnitureInventoryMechanic implements ITargetedEntitySkill {
    private final MythicCrucible plugin;

    private String name;
    private int size;


    public OpenFurnitureInventoryMechanic(MythicCrucible plugin, MythicLineConfig mlc) {
        this.plugin = plugin;
        // The slot count is passed unchanged to the furniture's getInventory call.
        this.size = mlc.getInteger(new String[]{"size", "s"}, 9);
        this.name = mlc.getString(new String[]{"title", "t"}, null);
    }

    @Override
    public SkillResult castAtEntity(SkillMetadata data, AbstractEntity target) {
        SkillCaster caster = data.getCaster();
        if (caster instanceof Furniture furniture) {
            if (!target.isPlayer()) {
                MythicLogger.error("Tried to open furniture inventory for non-player");
                return SkillResult.INVALID_TARGET;
            }

            // Without a configured title, each cast uses its own furniture's display name.
            String title = name != null ? name : furniture.getFurnitureData().getItem().getDisplayName();

            Inventory inv = furniture.getInventory(title, size);
            // A null inventory ends the cast with INVALID_CONFIG before anything is registered or
            // opened.
            if (inv == null) {
                MythicLogger.error("Improperly configured FurnitureInventoryMechanic tried to open inventory");
                return SkillResult.INVALID_CONFIG;
            }

            FurnitureManager furnitureManager = plugin.getItemManager().getFurnitureManager();
            // The inventory is registered with the manager before the player opens it.
            furnitureManager.registerOpenFurnitureInventory(furniture, inv);
            Player player = (Player) BukkitAdapter.adapt(target);
            Log.info("Opening Furniture Inv");
            player.openInventory(inv);
            return SkillResult.SUCCESS;
        }

        // A caster that is not furniture gets INVALID_TARGET, the same result as a non-player
        // target.
        MythicLogger.error("Non-furniture tried to access furniture inventory.");
        return SkillResult.INVALID_TARGET;
    }
}
