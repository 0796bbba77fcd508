package io.lumine.mythic.core.drops;

import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.logging.MythicLogger;
import java.util.Locale;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the host engine's DropManager: makes a drop from a line, by Mythic item name first, then by material. */
public class DropManager {
    /** The drop for the line, or null when its first word names neither an item nor a material. */
    public Drop getDrop(String source, String line) {
        String name = line.trim().split("\\s+")[0];
        ItemStack item = MythicBukkit.inst().getItemManager().getItemStack(name);
        if (item == null) {
            try {
                Material material = Material.valueOf(name.toUpperCase(Locale.ROOT));
                if (!material.isAir()) item = new ItemStack(material);
            } catch (IllegalArgumentException e) {
                item = null;
            }
        }
        try {
            return item == null ? null : new ItemDrop(line, item);
        } catch (NumberFormatException e) {
            MythicLogger.error("Bad drop ''{0}'' in {1}", line, source);
            return null;
        }
    }
}
