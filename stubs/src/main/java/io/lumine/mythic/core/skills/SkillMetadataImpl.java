package io.lumine.mythic.core.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillTrigger;
import io.lumine.mythic.core.skills.variables.VariableRegistry;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Stand-in for the host engine's SkillMetadataImpl. */
public class SkillMetadataImpl implements SkillMetadata {
    private final SkillTrigger cause;
    private final SkillCaster caster;
    private final AbstractEntity trigger;
    private final AbstractLocation origin;
    private final AtomicBoolean cancelled;
    private float power;
    private VariableRegistry variables = new VariableRegistry();
    private Collection<AbstractEntity> entityTargets = new ArrayList<>();
    private Collection<AbstractLocation> locationTargets = new ArrayList<>();

    public SkillMetadataImpl(SkillTrigger cause, SkillCaster caster, AbstractEntity trigger) {
        this(cause, caster, trigger, null, null, null, caster.getPower());
    }

    public SkillMetadataImpl(SkillTrigger cause, SkillCaster caster, AbstractEntity trigger, AbstractLocation origin,
                             Collection<AbstractEntity> entityTargets, Collection<AbstractLocation> locationTargets, float power) {
        this(cause, caster, trigger, origin, power, new AtomicBoolean());
        if (entityTargets != null) this.entityTargets = new ArrayList<>(entityTargets);
        if (locationTargets != null) this.locationTargets = new ArrayList<>(locationTargets);
    }

    private SkillMetadataImpl(SkillTrigger cause, SkillCaster caster, AbstractEntity trigger, AbstractLocation origin, float power, AtomicBoolean cancelled) {
        this.cause = cause;
        this.caster = caster;
        this.trigger = trigger;
        this.origin = origin;
        this.power = power;
        this.cancelled = cancelled;
    }

    @Override
    public SkillTrigger getCause() {
        return cause;
    }

    @Override
    public SkillCaster getCaster() {
        return caster;
    }

    @Override
    public AbstractEntity getTrigger() {
        return trigger;
    }

    @Override
    public AbstractLocation getOrigin() {
        return origin != null ? origin : caster.getLocation();
    }

    @Override
    public float getPower() {
        return power;
    }

    @Override
    public void setPower(float power) {
        this.power = power;
    }

    @Override
    public VariableRegistry getVariables() {
        return variables;
    }

    @Override
    public Collection<AbstractEntity> getEntityTargets() {
        return entityTargets;
    }

    @Override
    public Collection<AbstractLocation> getLocationTargets() {
        return locationTargets;
    }

    @Override
    public SkillMetadata setEntityTarget(AbstractEntity target) {
        this.entityTargets = target == null ? new ArrayList<>() : new ArrayList<>(List.of(target));
        this.locationTargets = new ArrayList<>();
        return this;
    }

    @Override
    public SkillMetadata setLocationTargets(Collection<AbstractLocation> targets) {
        this.entityTargets = new ArrayList<>();
        this.locationTargets = new ArrayList<>(targets);
        return this;
    }

    @Override
    public SkillMetadata deepClone() {
        SkillMetadataImpl copy = new SkillMetadataImpl(cause, caster, trigger, origin, power, cancelled);
        copy.variables = new VariableRegistry(variables);
        copy.entityTargets = new ArrayList<>(entityTargets);
        copy.locationTargets = new ArrayList<>(locationTargets);
        return copy;
    }

    @Override
    public void cancelEvent() {
        cancelled.set(true);
    }

    @Override
    public boolean isEventCancelled() {
        return cancelled.get();
    }
}
