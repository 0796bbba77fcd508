package io.lumine.mythic.core.utils.jnbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Stand-in for the host engine's CompoundTagBuilder: puts and removes entries, then builds an immutable tag. */
public class CompoundTagBuilder {
    private final Map<String, Tag> entries;

    CompoundTagBuilder(Map<String, Tag> entries) {
        this.entries = entries;
    }

    public static CompoundTagBuilder create() {
        return new CompoundTagBuilder(new LinkedHashMap<>());
    }

    public CompoundTagBuilder put(String key, Tag value) {
        entries.put(key, value);
        return this;
    }

    public CompoundTagBuilder putByte(String key, byte value) {
        return put(key, new ByteTag(value));
    }

    public CompoundTagBuilder putBoolean(String key, boolean value) {
        return putByte(key, (byte) (value ? 1 : 0));
    }

    public CompoundTagBuilder putInt(String key, int value) {
        return put(key, new IntTag(value));
    }

    public CompoundTagBuilder putFloat(String key, float value) {
        return put(key, new FloatTag(value));
    }

    public CompoundTagBuilder putString(String key, String value) {
        return put(key, new StringTag(value));
    }

    /** Stored as four ints, most significant first. */
    public CompoundTagBuilder putUUID(String key, UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        return put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public CompoundTagBuilder remove(String key) {
        entries.remove(key);
        return this;
    }

    public CompoundTag build() {
        return new CompoundTag(entries);
    }
}
