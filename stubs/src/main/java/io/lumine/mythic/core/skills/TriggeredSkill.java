package io.lumine.mythic.core.skills;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillTrigger;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import org.bukkit.Bukkit;

/**
 * Stand-in for the host engine's TriggeredSkill: runs the mechanics for one cause as it is built
 * (each that is usable, in order) and tells whether one of them cancelled the event. With sync
 * off and called away from the server thread, the run is handed to that thread and waited for.
 */
public class TriggeredSkill {
    private final SkillMetadata data;

    public TriggeredSkill(SkillTrigger cause, SkillCaster caster, AbstractLocation origin, AbstractEntity trigger,
                          Collection<SkillMechanic> mechanics, boolean sync) {
        this(cause, caster, origin, trigger, mechanics, sync, null);
    }

    public TriggeredSkill(SkillTrigger cause, SkillCaster caster, AbstractLocation origin, AbstractEntity trigger,
                          Collection<SkillMechanic> mechanics, boolean sync, Consumer<SkillMetadata> transformer) {
        this.data = new SkillMetadataImpl(cause, caster, trigger, origin, null, null, caster.getPower());
        if (transformer != null) transformer.accept(data);
        Runnable run = () -> {
            for (SkillMechanic mechanic : mechanics) {
                if (mechanic.usable(data)) mechanic.execute(data);
            }
        };
        if (sync || Bukkit.getServer().isPrimaryThread()) {
            run.run();
        } else {
            CompletableFuture<Void> done = new CompletableFuture<>();
            Bukkit.getServer().runOnMainThread(() -> {
                run.run();
                done.complete(null);
            });
            done.join();
        }
    }

    public boolean getCancelled() {
        return data.isEventCancelled();
    }
}
