package io.lumine.mythic.core.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.ISkillMechanic;
import io.lumine.mythic.api.skills.ITargetedEntitySkill;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillHolder;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillTrigger;
import io.lumine.mythic.api.skills.targeters.ILocationTargeter;
import io.lumine.mythic.api.skills.targeters.ISkillTargeter;
import io.lumine.mythic.bukkit.events.MythicTargeterLoadEvent;
import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.core.config.MythicLineConfigImpl;
import io.lumine.mythic.core.logging.MythicLogger;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host engine's SkillMechanic: one skill line
 * "mechanic{options} @targeter{options} ~onTrigger:argument ?condition{options}:argument".
 * Targeters: @self (the default) and @trigger built in, others from MythicTargeterLoadEvent.
 * The option cooldown (seconds) holds the mechanic back per caster after it runs.
 */
public class SkillMechanic extends SkillRules {
    private final File file;
    private final String line;
    private final MythicLineConfig config;
    private ISkillMechanic handler;
    private SkillTrigger trigger = SkillTriggers.DEFAULT;
    private String targeter = "self";
    private ISkillTargeter customTargeter;
    private int timerInterval;
    private SkillHolder parent;

    public SkillMechanic(File file, String line, MythicLineConfig config) {
        this.file = file;
        this.line = line;
        this.config = config;
        setCooldownSeconds(config.getDouble(new String[] {"cooldown", "cd"}, 0));
    }

    public File getFile() {
        return file;
    }

    public String getLine() {
        return line;
    }

    public MythicLineConfig getConfig() {
        return config;
    }

    void setHandler(ISkillMechanic handler) {
        this.handler = handler;
    }

    /** Reads the targeter, trigger and condition parts that follow the mechanic. */
    void parseTokens(List<String> tokens) {
        for (String token : tokens) {
            if (token.startsWith("~on")) {
                String name = token.substring(3).split(":")[0];
                SkillTrigger found = SkillTrigger.get(name);
                if (found == null) MythicLogger.error("Unknown trigger ~on{0} in ''{1}''", name, line);
                else trigger = found;
            } else if (token.startsWith("@")) {
                MythicLineConfig targeterConfig = new MythicLineConfigImpl(token.substring(1));
                targeter = targeterConfig.getKey().toLowerCase();
                // Only self, caster and trigger are built in here, and caster acts the same as
                // self. MythicMobs also has built-in targeters such as @Target and
                // @PlayersInRadius, which in this stub resolve only if a MythicTargeterLoadEvent
                // listener registers them.
                if (!targeter.equals("self") && !targeter.equals("caster") && !targeter.equals("trigger")) {
                    MythicTargeterLoadEvent event = Events.callAndReturn(new MythicTargeterLoadEvent(targeterConfig.getKey(), targeterConfig));
                    customTargeter = event.getRegistered();
                    if (customTargeter == null) MythicLogger.error("Could not find targeter @{0} in ''{1}''", targeterConfig.getKey(), line);
                }
            } else if (token.startsWith("?")) {
                int end = MythicLineConfigImpl.closing(token, Math.max(0, token.indexOf('{')));
                int colon = token.indexOf(':', token.indexOf('{') < 0 ? 0 : end);
                addCondition(colon < 0 ? token.substring(1) : token.substring(1, colon), colon < 0 ? null : token.substring(colon + 1));
            } else {
                MythicLogger.error("Could not read ''{0}'' in ''{1}''", token, line);
            }
        }
    }

    public SkillTrigger getTrigger() {
        return trigger;
    }

    public int getTimerInterval() {
        return timerInterval;
    }

    public void setTimerInterval(int timerInterval) {
        this.timerInterval = timerInterval;
    }

    public SkillHolder getParent() {
        return parent;
    }

    public void setParent(SkillHolder parent) {
        this.parent = parent;
    }

    /** The conditions pass and the caster is off cooldown. */
    public boolean usable(SkillMetadata data) {
        return !onCooldown(data.getCaster()) && conditionsMet(data);
    }

    /** The conditions pass, whatever the cooldown. */
    public boolean isUsableFromCaster(SkillMetadata data) {
        return conditionsMet(data);
    }

    /** Starts the cooldown, sets the run's targets from the targeter and casts: once, or at each entity target. */
    public boolean execute(SkillMetadata data) {
        SkillCaster caster = data.getCaster();
        startCooldown(caster);
        if (customTargeter instanceof ILocationTargeter locations) {
            data.setLocationTargets(locations.getLocations(data));
        } else {
            data.setEntityTarget(targeter.equals("trigger") ? data.getTrigger() : caster.getEntity());
        }
        ISkillMechanic mechanic = handler != null ? handler : (ISkillMechanic) this;
        if (mechanic instanceof INoTargetSkill noTarget) {
            noTarget.cast(data);
        } else if (mechanic instanceof ITargetedEntitySkill targeted) {
            for (AbstractEntity target : new ArrayList<>(data.getEntityTargets())) {
                if (target != null) targeted.castAtEntity(data, target);
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return line;
    }
}
