/*
 * Pairs an ItemStack with the Crucible item looked up for it when constructed; Lombok @Data
 * supplies getters, equals, hashCode and toString.
 */
package io.lumine.mythiccrucible.items;

import io.lumine.mythiccrucible.MythicCrucible;

import java.util.Optional;

import lombok.Data;

import org.bukkit.inventory.ItemStack;

@Data
public class CrucibleItemData {
    private final ItemStack itemStack;
    private final Optional<CrucibleItem> artifactType;

    public CrucibleItemData(ItemStack stack) {
        this.itemStack = stack;
        this.artifactType = MythicCrucible.inst().getItemManager().getItem(stack);
    }
}
