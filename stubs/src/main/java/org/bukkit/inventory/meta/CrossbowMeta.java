package org.bukkit.inventory.meta;

import io.lumine.mythic.core.utils.jnbt.ByteTag;
import io.lumine.mythic.core.utils.jnbt.CompoundTag;

/** Stand-in for the server's CrossbowMeta: whether it is charged, kept in the stack's Charged entry. */
public class CrossbowMeta extends Damageable {
    public CrossbowMeta(CompoundTag tag) {
        super(tag);
    }

    public boolean hasChargedProjectiles() {
        return tag.get("Charged") instanceof ByteTag charged && charged.getValue() != 0;
    }
}
