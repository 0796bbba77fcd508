package io.lumine.mythic.api.skills;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the host engine's SkillTrigger: a cause that skills run on, named in skill lines as
 * ~on&lt;Name&gt; (any case, underscores left out). A trigger is found by name once registered.
 */
public final class SkillTrigger {
    private static final Map<String, SkillTrigger> REGISTERED = new ConcurrentHashMap<>();
    private final List<String> names;

    private SkillTrigger(String... names) {
        this.names = List.of(names);
    }

    public static SkillTrigger create(String... names) {
        return new SkillTrigger(names);
    }

    public void register() {
        for (String name : names) {
            REGISTERED.put(normalize(name), this);
        }
    }

    /** The registered trigger with that name, or null. */
    public static SkillTrigger get(String name) {
        return REGISTERED.get(normalize(name));
    }

    private static String normalize(String name) {
        return name.replace("_", "").toUpperCase(Locale.ROOT);
    }

    public String getName() {
        return names.get(0);
    }

    @Override
    public String toString() {
        return getName();
    }
}
