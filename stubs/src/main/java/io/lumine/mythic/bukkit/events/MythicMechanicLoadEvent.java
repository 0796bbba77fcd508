package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.ISkillMechanic;
import io.lumine.mythic.core.skills.SkillMechanic;
import org.bukkit.event.Event;

/** Stand-in for the host engine's MythicMechanicLoadEvent: a mechanic name it does not know, for a plugin to register. */
public class MythicMechanicLoadEvent extends Event {
    private final String name;
    private final MythicLineConfig config;
    private final SkillMechanic holder;
    private ISkillMechanic registered;

    public MythicMechanicLoadEvent(String name, MythicLineConfig config, SkillMechanic holder) {
        this.name = name;
        this.config = config;
        this.holder = holder;
    }

    public String getMechanicName() {
        return name;
    }

    public MythicLineConfig getConfig() {
        return config;
    }

    /** The mechanic being loaded, with the file its line is in. */
    public SkillMechanic getHolder() {
        return holder;
    }

    public void register(ISkillMechanic mechanic) {
        this.registered = mechanic;
    }

    public ISkillMechanic getRegistered() {
        return registered;
    }
}
