package io.lumine.mythic.api.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractLocation;
import java.util.HashSet;

/** Stand-in for the host engine's Skill: a named list of mechanic lines with a cooldown. */
public interface Skill {
    boolean isUsable(SkillMetadata data);

    boolean onCooldown(SkillCaster caster);

    void execute(SkillMetadata data);

    void execute(SkillTrigger cause, SkillCaster caster, AbstractEntity trigger, AbstractLocation origin,
                 HashSet<AbstractEntity> targets, HashSet<AbstractLocation> locationTargets, float power);
}
