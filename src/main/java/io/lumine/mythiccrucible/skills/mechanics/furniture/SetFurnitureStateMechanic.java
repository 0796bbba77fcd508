/*
 * A no-target skill mechanic that switches the casting furniture to a state named on the skill
 * line. On each cast it looks the name up in that furniture's own state map.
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
import io.lumine.mythiccrucible.items.furniture.FurnitureState;

public class SetFurnitureStateMechanic implements INoTargetSkill {
    private final MythicCrucible plugin;
    private String state;

    public SetFurnitureStateMechanic(MythicCrucible plugin, MythicLineConfig mlc) {
        this.plugin = plugin;

        // The name is used as given as the map key, and it defaults to the literal DEFAULT.
        this.state = mlc.getString(new String[]{"state", "s"}, "DEFAULT");
    }

    @Override
    public SkillResult cast(SkillMetadata data) {
        SkillCaster caster = data.getCaster();
        if (caster instanceof Furniture furniture) {
            FurnitureItemContext furnitureData = furniture.getFurnitureData();
            // An unknown name falls back to the furniture's default state instead of failing, so a
            // misspelled state still returns SUCCESS.
            FurnitureState state = furniture.getFurnitureData().getStates().getOrDefault(this.state, furnitureData.getDefaultState());
            furniture.setState(state);
            return SkillResult.SUCCESS;
        }

        // Casters that are not furniture get INVALID_TARGET.
        return SkillResult.INVALID_TARGET;
    }
}
