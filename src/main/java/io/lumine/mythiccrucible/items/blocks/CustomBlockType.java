/*
 * Custom block kinds with text aliases; get upper-cases a key and returns the first kind whose
 * alias map contains it.
 */
package io.lumine.mythiccrucible.items.blocks;

import com.google.common.collect.Maps;

import java.util.Map;

public enum CustomBlockType {

    MUSHROOM("MUSHROOM_BLOCK", "MUSHROOMBLOCK"),
    NOTEBLOCK("NOTE", "NOTE_BLOCK"),
    TRIPWIRE;

    /**
     * Per-constant map holding the constant's own name plus its aliases.
     */
    private final Map<String, CustomBlockType> aliasMap = Maps.newConcurrentMap();

    CustomBlockType(String... values) {
        this.aliasMap.put(this.toString(), this);
        for (String value : values) {
            this.aliasMap.put(value, this);
        }
    }

    public static CustomBlockType get(String key) {
        key = key.toUpperCase();
        for(CustomBlockType type : CustomBlockType.values()) {
            if (type.getAliasMap().containsKey(key)) {
                return type;
            }
        }
        // Unknown keys, such as "STONE", give MUSHROOM rather than null.
        return CustomBlockType.MUSHROOM;
    }

    public Map<String, CustomBlockType> getAliasMap() {
        return this.aliasMap;
    }

}
