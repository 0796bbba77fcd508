package org.bukkit.inventory;

import io.lumine.mythic.core.utils.jnbt.CompoundTag;
import io.lumine.mythic.core.utils.jnbt.IntTag;
import io.lumine.mythic.core.utils.jnbt.Tag;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.CrossbowMeta;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for the server's ItemStack: a material, an amount and one tag that holds everything
 * else (display, lore, custom model data, damage, charge, enchantments, persistent data and any
 * other entry). The ItemMeta view and the host engine's NBT view both read and write that tag.
 */
public class ItemStack implements Serializable, Cloneable {
    private Material type;
    private int amount;
    private CompoundTag tag = new CompoundTag(Map.of());

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public CompoundTag getTag() {
        return tag;
    }

    public void setTag(CompoundTag tag) {
        this.tag = tag;
    }

    public boolean hasItemMeta() {
        return !type.isAir() && !tag.getValue().isEmpty();
    }

    /** A copy of the stack's meta, or null for air; changes reach the stack through setItemMeta. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        // Every material other than a crossbow gets a plain Damageable meta here; on the server
        // the meta class depends on the material.
        return type == Material.CROSSBOW ? new CrossbowMeta(tag) : new Damageable(tag);
    }

    public boolean setItemMeta(ItemMeta meta) {
        // This always reports success; the server returns false when the meta does not fit the
        // material.
        tag = meta == null ? new CompoundTag(Map.of()) : meta.toTag();
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        Map<Enchantment, Integer> found = new LinkedHashMap<>();
        for (Map.Entry<String, Tag> entry : tag.getCompound("Enchantments").getValue().entrySet()) {
            Enchantment enchantment = Enchantment.getByKey(NamespacedKey.fromString(entry.getKey()));
            if (enchantment != null) found.put(enchantment, (Integer) entry.getValue().getValue());
        }
        return found;
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return getEnchantments().getOrDefault(enchantment, 0);
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        CompoundTag enchantments = tag.getCompound("Enchantments").builder(e -> e.put(enchantment.getKey().toString(), new IntTag(level)));
        tag = tag.builder(t -> t.put("Enchantments", enchantments));
    }

    /** Same material and tag; the amount may differ. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && other.tag.equals(tag);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack other && isSimilar(other) && other.amount == amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, tag);
    }

    @Override
    public ItemStack clone() {
        try {
            return (ItemStack) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (tag.getValue().isEmpty() ? "" : ", " + tag.getValue()) + "}";
    }
}
