package io.lumine.mythic.core.skills.placeholders;

import io.lumine.mythic.api.skills.SkillMetadata;
import java.util.function.BiFunction;

/** Stand-in for the host engine's Placeholder: turns a run (and the text after the name) into text. */
public interface Placeholder {
    String apply(SkillMetadata data, String argument);

    static Placeholder meta(BiFunction<SkillMetadata, String, String> function) {
        return function::apply;
    }
}
