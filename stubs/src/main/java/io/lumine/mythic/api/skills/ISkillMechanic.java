package io.lumine.mythic.api.skills;

import io.lumine.mythic.bukkit.MythicBukkit;

/** Stand-in for the host engine's ISkillMechanic: what a mechanic registered by a plugin is. */
public interface ISkillMechanic {
    default MythicBukkit getPlugin() {
        return MythicBukkit.inst();
    }

    default ThreadSafetyLevel getThreadSafetyLevel() {
        return ThreadSafetyLevel.SYNC_ONLY;
    }
}
