/*
 * Passes only when the caster is furniture whose current state id matches the configured state,
 * ignoring case; a caster that is not furniture fails.
 */
package io.lumine.mythiccrucible.skills.conditions.furniture;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.conditions.ISkillMetaCondition;
import io.lumine.mythiccrucible.items.furniture.Furniture;

public class FurnitureStateCondition implements ISkillMetaCondition {

    private String state;

    public FurnitureStateCondition(MythicLineConfig mlc, String arg) {
        // The state comes from the state or s key, falling back to the inline argument;
        // upper-casing does not change the result because the check ignores case.
        state = mlc.getString(new String[]{"state", "s"}, arg).toUpperCase();
    }

    @Override
    public boolean check(SkillMetadata skillMetadata) {
        var caster = skillMetadata.getCaster();
        if(caster instanceof Furniture f) {
            return f.getState().getId().equalsIgnoreCase(state);
        }
        return false;
    }
}
