package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.targeters.ISkillTargeter;
import org.bukkit.event.Event;

/** Stand-in for the host engine's MythicTargeterLoadEvent: a targeter name it does not know. */
public class MythicTargeterLoadEvent extends Event {
    private final String name;
    private final MythicLineConfig config;
    private ISkillTargeter registered;

    public MythicTargeterLoadEvent(String name, MythicLineConfig config) {
        this.name = name;
        this.config = config;
    }

    public String getTargeterName() {
        return name;
    }

    public MythicLineConfig getConfig() {
        return config;
    }

    public void register(ISkillTargeter targeter) {
        this.registered = targeter;
    }

    public ISkillTargeter getRegistered() {
        return registered;
    }
}
