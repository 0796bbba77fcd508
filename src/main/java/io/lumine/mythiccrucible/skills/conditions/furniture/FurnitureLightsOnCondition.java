package io.lumine.mythiccrucible.skills.conditions.furniture;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.conditions.ISkillMetaCondition;
import io.lumine.mythiccrucible.items.furniture.Furniture;
import io.lumine.mythiccrucible.items.furniture.FurnitureDataKeys;

import org.bukkit.persistence.PersistentDataType;

/**
 * Passes only when the caster is furniture whose lights are on, as toggleLights stores them on the
 * frame. Placement lays the lights without storing the value, so a missing value counts as on.
 */
public class FurnitureLightsOnCondition implements ISkillMetaCondition {

    public FurnitureLightsOnCondition(MythicLineConfig mlc) {
    }

    @Override
    public boolean check(SkillMetadata skillMetadata) {
        var caster = skillMetadata.getCaster();
        if(caster instanceof Furniture f) {
            return f.getItemFrame().getPersistentDataContainer()
                    .getOrDefault(FurnitureDataKeys.FURNITURE_LIGHTS, PersistentDataType.BYTE, (byte) 1) == 1;
        }
        // Any caster that is not furniture always fails.
        return false;
    }
}
