package io.lumine.mythic.core.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.Skill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.core.skills.SkillExecutor;
import io.lumine.mythic.core.skills.SkillMechanic;
import java.io.File;

/** Stand-in for the host engine's skill{s=Name} mechanic: runs the named skill, found when it is needed. */
public class MetaSkillMechanic extends SkillMechanic implements INoTargetSkill {
    private final SkillExecutor skills;
    private final String skillName;

    public MetaSkillMechanic(SkillExecutor skills, File file, String line, MythicLineConfig config) {
        super(file, line, config);
        this.skills = skills;
        this.skillName = config.getString(new String[] {"skill", "s", "meta", "m"});
    }

    /** The named skill, or null when there is none by that name. */
    public Skill getSkill() {
        return skillName == null ? null : skills.getSkill(skillName).orElse(null);
    }

    @Override
    public SkillResult cast(SkillMetadata data) {
        Skill skill = getSkill();
        if (skill == null) return SkillResult.INVALID_CONFIG;
        if (!skill.isUsable(data)) return SkillResult.CONDITION_FAILED;
        skill.execute(data);
        return SkillResult.SUCCESS;
    }
}
