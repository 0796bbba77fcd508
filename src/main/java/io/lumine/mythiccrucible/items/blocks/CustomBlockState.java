package io.lumine.mythiccrucible.items.blocks;

import org.bukkit.Material;

/**
 * The block state a custom block id stands for.
 */
public interface CustomBlockState {

    int getUniqueId();

    Material getType();
}
