package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.conditions.ISkillCondition;
import org.bukkit.event.Event;

/** Stand-in for the host engine's MythicConditionLoadEvent: a condition name it does not know, with the line's argument. */
public class MythicConditionLoadEvent extends Event {
    private final String name;
    private final MythicLineConfig config;
    private final String argument;
    private ISkillCondition registered;

    public MythicConditionLoadEvent(String name, MythicLineConfig config, String argument) {
        this.name = name;
        this.config = config;
        this.argument = argument;
    }

    public String getConditionName() {
        return name;
    }

    public MythicLineConfig getConfig() {
        return config;
    }

    public String getArgument() {
        return argument;
    }

    public void register(ISkillCondition condition) {
        this.registered = condition;
    }

    public ISkillCondition getRegistered() {
        return registered;
    }
}
