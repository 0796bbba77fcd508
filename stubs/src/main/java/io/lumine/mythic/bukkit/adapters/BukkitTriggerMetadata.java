package io.lumine.mythic.bukkit.adapters;

import io.lumine.mythic.api.skills.SkillMetadata;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;

/** Stand-in for the host engine's BukkitTriggerMetadata: puts what an event tells into a run's variables. */
public final class BukkitTriggerMetadata {
    private BukkitTriggerMetadata() {
    }

    public static void apply(SkillMetadata data, Event event) {
        if (event instanceof EntityDamageEvent damage) {
            data.getVariables().putFloat("damage-amount", (float) damage.getDamage());
            data.getVariables().putString("damage-cause", damage.getCause().name());
        }
    }
}
