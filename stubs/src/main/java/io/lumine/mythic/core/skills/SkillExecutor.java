package io.lumine.mythic.core.skills;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.Skill;
import io.lumine.mythic.bukkit.events.MythicMechanicLoadEvent;
import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.core.config.MythicConfigImpl;
import io.lumine.mythic.core.config.MythicLineConfigImpl;
import io.lumine.mythic.core.logging.MythicLogger;
import io.lumine.mythic.core.skills.mechanics.CancelEventMechanic;
import io.lumine.mythic.core.skills.mechanics.MetaSkillMechanic;
import io.lumine.mythic.core.skills.variables.VariableManager;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host engine's SkillExecutor: the skills from Skills/*.yml and the building of
 * mechanics from skill lines. Built in: skill{s=Name} and cancelevent; every other mechanic name
 * goes out in MythicMechanicLoadEvent, and a line nobody registers gives no mechanic.
 */
public class SkillExecutor {
    private final Map<String, MetaSkill> skills = new ConcurrentHashMap<>();
    private final VariableManager variables = new VariableManager();

    public VariableManager getVariableManager() {
        return variables;
    }

    /** Forgets the skills and reads each top-level entry of the YAML files as one. */
    public void load(Map<File, Map<String, Object>> files) {
        skills.clear();
        files.forEach((file, entries) -> entries.forEach((name, section) ->
                skills.put(name, new MetaSkill(this, name, new MythicConfigImpl(file, section instanceof Map<?, ?> map ? map : null)))));
    }

    public Optional<Skill> getSkill(String name) {
        return Optional.ofNullable(skills.get(name));
    }

    public SkillMechanic getMechanic(String line) {
        return getMechanic(null, line);
    }

    public SkillMechanic getMechanic(File file, String line) {
        List<String> tokens = MythicLineConfigImpl.split(line.trim(), ' ');
        if (tokens.isEmpty()) return null;
        MythicLineConfig config = new MythicLineConfigImpl(tokens.get(0));
        SkillMechanic mechanic;
        switch (config.getKey().toLowerCase()) {
            case "skill", "metaskill", "meta" -> mechanic = new MetaSkillMechanic(this, file, line, config);
            case "cancelevent" -> mechanic = new CancelEventMechanic(file, line, config);
            // MythicMobs has many built-in mechanics, such as message, damage and heal. Here every
            // name but skill and cancelevent gives a mechanic only when a MythicMechanicLoadEvent
            // listener registers a handler for it.
            default -> {
                mechanic = new SkillMechanic(file, line, config);
                MythicMechanicLoadEvent event = Events.callAndReturn(new MythicMechanicLoadEvent(config.getKey(), config, mechanic));
                if (event.getRegistered() == null) {
                    MythicLogger.error("Could not find mechanic {0} in ''{1}''", config.getKey(), line);
                    return null;
                }
                mechanic.setHandler(event.getRegistered());
            }
        }
        mechanic.parseTokens(tokens.subList(1, tokens.size()));
        return mechanic;
    }
}
