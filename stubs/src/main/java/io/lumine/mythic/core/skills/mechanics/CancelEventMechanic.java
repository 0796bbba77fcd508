package io.lumine.mythic.core.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.core.skills.SkillMechanic;
import java.io.File;

/** Stand-in for the host engine's cancelevent mechanic: cancels the event that triggered the run. */
public class CancelEventMechanic extends SkillMechanic implements INoTargetSkill {
    public CancelEventMechanic(File file, String line, MythicLineConfig config) {
        super(file, line, config);
    }

    @Override
    public SkillResult cast(SkillMetadata data) {
        data.cancelEvent();
        return SkillResult.SUCCESS;
    }
}
