package io.lumine.mythic.core.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.api.skills.Skill;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillTrigger;
import io.lumine.mythic.core.config.MythicLineConfigImpl;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Stand-in for the host engine's skill from a Skills/*.yml file: "Skills" (mechanic lines),
 * "Conditions" (lines "condition{options} [argument]") and "Cooldown" (seconds).
 */
public class MetaSkill extends SkillRules implements Skill {
    private final String name;
    private final List<SkillMechanic> mechanics = new ArrayList<>();

    /**
     * Only Cooldown, Conditions and Skills are read here. MythicMobs metaskills also take keys
     * such as TargetConditions, TriggerConditions and OnCooldownSkill, which this stub ignores, so
     * those checks never hold a skill back.
     */
    public MetaSkill(SkillExecutor executor, String name, MythicConfig config) {
        this.name = name;
        setCooldownSeconds(config.getDouble("Cooldown"));
        for (String line : config.getStringList("Conditions")) {
            List<String> parts = MythicLineConfigImpl.split(line.trim(), ' ');
            addCondition(parts.get(0), parts.size() > 1 ? parts.get(1) : null);
        }
        for (String line : config.getStringList("Skills")) {
            SkillMechanic mechanic = executor.getMechanic(config.getFile(), MythicLineConfigImpl.unparseBlock(line));
            if (mechanic != null) mechanics.add(mechanic);
        }
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean isUsable(SkillMetadata data) {
        return !onCooldown(data.getCaster()) && conditionsMet(data);
    }

    @Override
    public void execute(SkillMetadata data) {
        startCooldown(data.getCaster());
        for (SkillMechanic mechanic : mechanics) {
            if (mechanic.usable(data)) mechanic.execute(data);
        }
    }

    @Override
    public void execute(SkillTrigger cause, SkillCaster caster, AbstractEntity trigger, AbstractLocation origin,
                        HashSet<AbstractEntity> targets, HashSet<AbstractLocation> locationTargets, float power) {
        execute(new SkillMetadataImpl(cause, caster, trigger, origin, targets, locationTargets, power));
    }
}
