package org.bukkit.inventory.meta;

import io.lumine.mythic.core.utils.jnbt.CompoundTag;
import io.lumine.mythic.core.utils.jnbt.IntTag;

/** Stand-in for the server's Damageable meta: the damage taken, kept in the stack's Damage entry. */
public class Damageable extends ItemMeta {
    public Damageable(CompoundTag tag) {
        super(tag);
    }

    public int getDamage() {
        return tag.get("Damage") instanceof IntTag damage ? damage.getValue() : 0;
    }

    public void setDamage(int damage) {
        tag.put("Damage", new IntTag(damage));
    }
}
