package org.bukkit.inventory.meta;

import io.lumine.mythic.core.utils.jnbt.CompoundTag;
import io.lumine.mythic.core.utils.jnbt.IntTag;
import io.lumine.mythic.core.utils.jnbt.ListTag;
import io.lumine.mythic.core.utils.jnbt.StringTag;
import io.lumine.mythic.core.utils.jnbt.Tag;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Stand-in for the server's ItemMeta: a copy of a stack's tag with the display name, lore,
 * custom model data and persistent data read from and written to it.
 */
public class ItemMeta implements Cloneable {
    protected Map<String, Tag> tag;

    public ItemMeta(CompoundTag tag) {
        this.tag = new LinkedHashMap<>(tag.getValue());
    }

    public CompoundTag toTag() {
        return new CompoundTag(tag);
    }

    private CompoundTag display() {
        return tag.get("display") instanceof CompoundTag display ? display : new CompoundTag(Map.of());
    }

    private void setDisplay(String key, Tag value) {
        CompoundTag display = display().builder(d -> {
            if (value == null) d.remove(key);
            else d.put(key, value);
        });
        if (display.getValue().isEmpty()) tag.remove("display");
        else tag.put("display", display);
    }

    public boolean hasDisplayName() {
        return display().containsKey("Name");
    }

    public String getDisplayName() {
        return hasDisplayName() ? display().getString("Name") : null;
    }

    public void setDisplayName(String name) {
        setDisplay("Name", name == null ? null : new StringTag(name));
    }

    public boolean hasLore() {
        return display().containsKey("Lore");
    }

    public List<String> getLore() {
        if (!hasLore()) return null;
        List<String> lore = new ArrayList<>();
        for (Tag line : display().getList("Lore")) {
            lore.add((String) line.getValue());
        }
        return lore;
    }

    public void setLore(List<String> lore) {
        // An empty list still leaves a Lore entry, so hasLore stays true; the server treats an
        // empty list like null and clears the lore.
        setDisplay("Lore", lore == null ? null : ListTag.create(StringTag.class, l -> lore.forEach(line -> l.add(new StringTag(line)))));
    }

    public boolean hasCustomModelData() {
        return tag.get("CustomModelData") instanceof IntTag;
    }

    public int getCustomModelData() {
        // Without custom model data this gives 0; the server throws IllegalStateException, so
        // check hasCustomModelData first.
        return tag.get("CustomModelData") instanceof IntTag model ? model.getValue() : 0;
    }

    public void setCustomModelData(Integer model) {
        if (model == null) tag.remove("CustomModelData");
        else tag.put("CustomModelData", new IntTag(model));
    }

    public PersistentDataContainer getPersistentDataContainer() {
        CompoundTag stored = tag.get("PublicBukkitValues") instanceof CompoundTag values ? values : new CompoundTag(Map.of());
        return new PersistentDataContainer(stored, values -> {
            if (values.getValue().isEmpty()) tag.remove("PublicBukkitValues");
            else tag.put("PublicBukkitValues", values);
        });
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.tag = new LinkedHashMap<>(tag);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
