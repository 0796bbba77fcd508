package io.lumine.mythic.api.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.core.skills.variables.VariableRegistry;
import java.util.Collection;

/** Stand-in for the host engine's SkillMetadata: one run of skills, with its caster, cause, targets and variables. */
public interface SkillMetadata {
    SkillTrigger getCause();

    SkillCaster getCaster();

    AbstractEntity getTrigger();

    AbstractLocation getOrigin();

    float getPower();

    void setPower(float power);

    VariableRegistry getVariables();

    Collection<AbstractEntity> getEntityTargets();

    Collection<AbstractLocation> getLocationTargets();

    SkillMetadata setEntityTarget(AbstractEntity target);

    SkillMetadata setLocationTargets(Collection<AbstractLocation> targets);

    /** A copy with its own variables; cancelling the event through either cancels it for both. */
    SkillMetadata deepClone();

    void cancelEvent();

    boolean isEventCancelled();
}
