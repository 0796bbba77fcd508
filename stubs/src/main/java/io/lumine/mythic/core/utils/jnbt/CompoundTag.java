package io.lumine.mythic.core.utils.jnbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/** Stand-in for the host engine's CompoundTag: an immutable map of named tags; changes go through a builder. */
public final class CompoundTag extends Tag {
    private final Map<String, Tag> value;

    public CompoundTag(Map<String, Tag> value) {
        this.value = Collections.unmodifiableMap(new LinkedHashMap<>(value));
    }

    public static CompoundTag create(Consumer<CompoundTagBuilder> function) {
        CompoundTagBuilder builder = CompoundTagBuilder.create();
        function.accept(builder);
        return builder.build();
    }

    @Override
    public Map<String, Tag> getValue() {
        return value;
    }

    public boolean containsKey(String key) {
        return value.containsKey(key);
    }

    public CompoundTagBuilder createBuilder() {
        return new CompoundTagBuilder(new LinkedHashMap<>(value));
    }

    /** A copy of this tag with the consumer's changes. */
    public CompoundTag builder(Consumer<CompoundTagBuilder> function) {
        CompoundTagBuilder builder = createBuilder();
        function.accept(builder);
        return builder.build();
    }

    private <T> T get(String key, Class<T> type, T fallback) {
        Tag tag = value.get(key);
        return type.isInstance(tag) ? type.cast(tag) : fallback;
    }

    public byte getByte(String key) {
        ByteTag tag = get(key, ByteTag.class, null);
        return tag == null ? 0 : tag.getValue();
    }

    public boolean getBoolean(String key) {
        return getByte(key) != 0;
    }

    public int getInt(String key) {
        IntTag tag = get(key, IntTag.class, null);
        return tag == null ? 0 : tag.getValue();
    }

    public long getLong(String key) {
        LongTag tag = get(key, LongTag.class, null);
        return tag == null ? 0 : tag.getValue();
    }

    public String getString(String key) {
        StringTag tag = get(key, StringTag.class, null);
        return tag == null ? "" : tag.getValue();
    }

    public CompoundTag getCompound(String key) {
        return get(key, CompoundTag.class, new CompoundTag(Map.of()));
    }

    public List<Tag> getList(String key) {
        ListTag tag = get(key, ListTag.class, null);
        return tag == null ? List.of() : tag.getValue();
    }
}
