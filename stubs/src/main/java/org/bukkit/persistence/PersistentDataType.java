package org.bukkit.persistence;

import io.lumine.mythic.core.utils.jnbt.ByteTag;
import io.lumine.mythic.core.utils.jnbt.DoubleTag;
import io.lumine.mythic.core.utils.jnbt.FloatTag;
import io.lumine.mythic.core.utils.jnbt.IntTag;
import io.lumine.mythic.core.utils.jnbt.LongTag;
import io.lumine.mythic.core.utils.jnbt.StringTag;
import io.lumine.mythic.core.utils.jnbt.Tag;
import java.util.function.Function;

/** Stand-in for the server's PersistentDataType: the value class and the tag it is stored as. */
public final class PersistentDataType<P, C> {
    public static final PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>(Byte.class, ByteTag.class, ByteTag::new);
    public static final PersistentDataType<Integer, Integer> INTEGER = new PersistentDataType<>(Integer.class, IntTag.class, IntTag::new);
    public static final PersistentDataType<Long, Long> LONG = new PersistentDataType<>(Long.class, LongTag.class, LongTag::new);
    public static final PersistentDataType<Float, Float> FLOAT = new PersistentDataType<>(Float.class, FloatTag.class, FloatTag::new);
    public static final PersistentDataType<Double, Double> DOUBLE = new PersistentDataType<>(Double.class, DoubleTag.class, DoubleTag::new);
    public static final PersistentDataType<String, String> STRING = new PersistentDataType<>(String.class, StringTag.class, StringTag::new);

    private final Class<C> complexType;
    private final Class<? extends Tag> tagType;
    private final Function<C, Tag> toTag;

    /**
     * The constructor is private, so only these six constants exist; on the server
     * PersistentDataType is an interface that plugins implement for their own types.
     */
    private PersistentDataType(Class<C> complexType, Class<? extends Tag> tagType, Function<C, Tag> toTag) {
        this.complexType = complexType;
        this.tagType = tagType;
        this.toTag = toTag;
    }

    public Class<C> getComplexType() {
        return complexType;
    }

    Tag wrap(C value) {
        return toTag.apply(value);
    }

    boolean stores(Tag tag) {
        return tagType.isInstance(tag);
    }

    C unwrap(Tag tag) {
        return complexType.cast(tag.getValue());
    }
}
