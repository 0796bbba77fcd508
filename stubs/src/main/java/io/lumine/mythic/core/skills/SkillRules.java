package io.lumine.mythic.core.skills;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.conditions.IEntityCondition;
import io.lumine.mythic.api.skills.conditions.ISkillCondition;
import io.lumine.mythic.api.skills.conditions.ISkillMetaCondition;
import io.lumine.mythic.bukkit.events.MythicConditionLoadEvent;
import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.core.config.MythicLineConfigImpl;
import io.lumine.mythic.core.logging.MythicLogger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.Bukkit;

/**
 * Stand-in part of the host engine shared by mechanics and skills: the conditions that must all
 * pass (a condition written with ! must fail) and a cooldown per caster, counted in server ticks
 * (20 to a second).
 */
public abstract class SkillRules {
    private record Condition(ISkillCondition condition, boolean negated) {}

    private final List<Condition> conditions = new ArrayList<>();
    private final Map<UUID, Long> readyAt = new ConcurrentHashMap<>();
    private long cooldownTicks;

    protected void setCooldownSeconds(double seconds) {
        this.cooldownTicks = Math.round(seconds * 20);
    }

    /** Adds "name{options}" or "!name{options}"; conditions the engine does not know go out in MythicConditionLoadEvent. */
    protected void addCondition(String text, String argument) {
        boolean negated = text.startsWith("!");
        MythicLineConfig config = new MythicLineConfigImpl(negated ? text.substring(1) : text);
        MythicConditionLoadEvent event = Events.callAndReturn(new MythicConditionLoadEvent(config.getKey(), config, argument));
        if (event.getRegistered() == null) {
            MythicLogger.error("Could not find condition {0} in ''{1}''", config.getKey(), text);
        } else {
            conditions.add(new Condition(event.getRegistered(), negated));
        }
    }

    public boolean conditionsMet(SkillMetadata data) {
        for (Condition entry : conditions) {
            boolean met = entry.condition instanceof ISkillMetaCondition meta ? meta.check(data)
                    : ((IEntityCondition) entry.condition).check(data.getCaster().getEntity());
            if (met == entry.negated) return false;
        }
        return true;
    }

    public boolean onCooldown(SkillCaster caster) {
        if (caster == null || caster.getEntity() == null) return false;
        Long ready = readyAt.get(caster.getEntity().getUniqueId());
        return ready != null && ready > Bukkit.getServer().getCurrentTick();
    }

    protected void startCooldown(SkillCaster caster) {
        if (cooldownTicks > 0 && caster != null && caster.getEntity() != null) {
            readyAt.put(caster.getEntity().getUniqueId(), Bukkit.getServer().getCurrentTick() + cooldownTicks);
        }
    }
}
