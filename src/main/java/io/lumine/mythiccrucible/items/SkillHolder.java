/*
 * Declares how a holder's skills are run: once per triggering event, or on a timer. It also lists
 * the mechanics bound to a trigger.
 */
package io.lumine.mythiccrucible.items;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillTrigger;
import io.lumine.mythic.core.skills.SkillMechanic;

import java.util.Queue;
import java.util.function.Consumer;

/**
 * Something that holds skills by trigger and runs them for a caster: an equipped item, a
 * furniture or a custom block.
 */
public interface SkillHolder {

    /**
     * @return whether a skill cancelled the triggering event
     */
    boolean runSkills(SkillCaster caster, SkillTrigger cause, AbstractLocation origin, AbstractEntity trigger, Consumer<SkillMetadata> transformer);

    /**
     * Passes null as the transformer, so every implementation of the five-argument form must
     * accept a null transformer.
     */
    default boolean runSkills(SkillCaster caster, SkillTrigger cause, AbstractLocation origin, AbstractEntity trigger) {
        return runSkills(caster, cause, origin, trigger, null);
    }

    boolean hasTimerSkills();

    void runTimerSkills(SkillCaster caster, long timer);

    Queue<SkillMechanic> getSkills(SkillTrigger cause);
}
