package io.lumine.mythic.core.utils.jnbt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/** Stand-in for the host engine's ListTag: tags of one type in order. */
public final class ListTag extends Tag {
    private final Class<? extends Tag> type;
    private final List<Tag> value;

    public ListTag(Class<? extends Tag> type, List<? extends Tag> value) {
        this.type = type;
        this.value = Collections.unmodifiableList(new ArrayList<>(value));
    }

    /** Builds a list of the given type from what the consumer adds. */
    public static ListTag create(Class<? extends Tag> type, Consumer<List<Tag>> entries) {
        List<Tag> list = new ArrayList<>();
        entries.accept(list);
        return new ListTag(type, list);
    }

    public Class<? extends Tag> getType() {
        return type;
    }

    @Override
    public List<Tag> getValue() {
        return value;
    }
}
