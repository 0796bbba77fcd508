/*
 * A no-target skill mechanic that sets the lights of the casting furniture on or off. It hands the
 * furniture itself and a configured flag to the furniture's data object.
 */
package io.lumine.mythiccrucible.skills.mechanics.furniture;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.furniture.Furniture;
import io.lumine.mythiccrucible.items.furniture.FurnitureItemContext;

public class ToggleLightsMechanic implements INoTargetSkill {
    private final MythicCrucible plugin;
    private boolean lights;

    public ToggleLightsMechanic(MythicCrucible plugin, MythicLineConfig mlc) {
        this.plugin = plugin;

        // Four keys set the same flag, which defaults to false.
        this.lights = mlc.getBoolean(new String[]{"state", "s", "lights", "l"}, false);
    }

    @Override
    public SkillResult cast(SkillMetadata data) {
        SkillCaster caster = data.getCaster();
        if (caster instanceof Furniture furniture) {
            FurnitureItemContext furnitureData = furniture.getFurnitureData();
            // The same configured value is passed on every cast; the code here does not read the
            // current light state.
            furnitureData.toggleLights(furniture, this.lights);
            return SkillResult.SUCCESS;
        }

        return SkillResult.INVALID_TARGET;
    }
}
