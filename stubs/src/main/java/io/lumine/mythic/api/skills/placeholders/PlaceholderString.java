package io.lumine.mythic.api.skills.placeholders;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.bukkit.MythicBukkit;

/** Stand-in for the host engine's PlaceholderString: text whose &lt;placeholders&gt; are filled in for a run. */
public final class PlaceholderString {
    private final String text;

    private PlaceholderString(String text) {
        this.text = text;
    }

    public static PlaceholderString of(String text) {
        return new PlaceholderString(text);
    }

    public String get(SkillMetadata data) {
        return get(data, data.getCaster().getEntity());
    }

    public String get(SkillMetadata data, AbstractEntity entity) {
        return text == null ? null : MythicBukkit.inst().getPlaceholderManager().parse(text, data, entity);
    }

    @Override
    public String toString() {
        return text;
    }
}
