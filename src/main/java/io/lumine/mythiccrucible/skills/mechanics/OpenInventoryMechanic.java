package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;

/**
 * Takes any config and opens nothing; every cast returns CONDITION_FAILED.
 */
public class OpenInventoryMechanic implements INoTargetSkill{

    public OpenInventoryMechanic(MythicLineConfig config) {
    }

    @Override
    public SkillResult cast(SkillMetadata data) {
        return SkillResult.CONDITION_FAILED;
    }
}
