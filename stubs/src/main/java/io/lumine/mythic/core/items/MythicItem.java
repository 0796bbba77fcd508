package io.lumine.mythic.core.items;

import io.lumine.mythic.api.adapters.AbstractItemStack;
import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.bukkit.adapters.BukkitItemStack;
import io.lumine.mythic.core.logging.MythicLogger;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for the host engine's MythicItem: one entry of an Items/*.yml file. It reads Id (the
 * material), Display, Lore (with &amp; colour codes), Model (custom model data) and
 * Options.CustomDurability (a durability kept apart from the material's), and makes stacks that
 * carry its type as MYTHIC_TYPE.
 */
public class MythicItem {
    public static final String TYPE_KEY = "MYTHIC_TYPE";
    public static final String CURRENT_DURABILITY_KEY = "MYTHIC_CURRENT_CUSTOM_DURABILITY";
    public static final String MAX_DURABILITY_KEY = "MYTHIC_MAX_CUSTOM_DURABILITY";

    private final String internalName;
    private final MythicConfig config;
    private final Material material;
    private final String displayName;
    private final List<String> lore = new ArrayList<>();
    private final int customModelData;
    private final int customDurability;
    private String typeOverride;
    private boolean appendType = true;

    /**
     * Only Id, Display, Lore, Model and Options.CustomDurability are read. MythicMobs items also
     * take keys such as Enchantments, Attributes and Options.Unbreakable, which have no effect on
     * stacks made by this stub.
     */
    public MythicItem(String internalName, MythicConfig config) {
        this.internalName = internalName;
        this.config = config;
        Material type;
        try {
            type = Material.valueOf(config.getString("Id", "STONE").toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            MythicLogger.error("Item {0} has an unknown Id {1}", internalName, config.getString("Id", ""));
            type = Material.STONE;
        }
        this.material = type;
        String display = config.getString("Display", null);
        this.displayName = display == null ? null : ChatColor.translateAlternateColorCodes('&', display);
        config.getStringList("Lore").forEach(line -> lore.add(ChatColor.translateAlternateColorCodes('&', line)));
        this.customModelData = config.getInt("Model", 0);
        this.customDurability = config.getInt("Options.CustomDurability", 0);
    }

    public String getInternalName() {
        return internalName;
    }

    public MythicConfig getConfig() {
        return config;
    }

    public File getFile() {
        return config.getFile();
    }

    public Material getMaterial() {
        return material;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<String> getLore() {
        return new ArrayList<>(lore);
    }

    public int getCustomModelData() {
        return customModelData;
    }

    /** Stacks of this item carry the given type instead of its own name. */
    public void setMythicTypeOverride(String type) {
        this.typeOverride = type;
    }

    /** Whether stacks of this item carry their type. */
    public void setAppendType(boolean appendType) {
        this.appendType = appendType;
    }

    public AbstractItemStack generateItemStack(int amount) {
        ItemStack stack = new ItemStack(material, amount);
        ItemMeta meta = stack.getItemMeta();
        if (displayName != null) meta.setDisplayName(displayName);
        if (!lore.isEmpty()) meta.setLore(lore);
        if (customModelData != 0) meta.setCustomModelData(customModelData);
        stack.setItemMeta(meta);
        stack.setTag(stack.getTag().builder(tag -> {
            if (appendType) tag.putString(TYPE_KEY, typeOverride != null ? typeOverride : internalName);
            if (customDurability > 0) {
                tag.putInt(MAX_DURABILITY_KEY, customDurability);
                tag.putInt(CURRENT_DURABILITY_KEY, 0);
            }
        }));
        return new BukkitItemStack(stack);
    }
}
