package io.lumine.mythic.core.drops;

import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.drops.IItemDrop;
import io.lumine.mythic.bukkit.BukkitAdapter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.bukkit.Location;

/** Stand-in for the host engine's LootBag: the drops a table rolled, with their amounts. */
public class LootBag {
    private final DropMetadataImpl meta;
    private final List<Map.Entry<Drop, Integer>> drops = new ArrayList<>();

    public LootBag(DropMetadataImpl meta) {
        this.meta = meta;
    }

    void add(Drop drop, int amount) {
        drops.add(Map.entry(drop, amount));
    }

    public List<Drop> getLootTable() {
        return drops.stream().map(Map.Entry::getKey).toList();
    }

    /** Drops each item into the world at the location. */
    public void drop(AbstractLocation location) {
        Location at = BukkitAdapter.adapt(location);
        for (Map.Entry<Drop, Integer> entry : drops) {
            if (entry.getKey() instanceof IItemDrop item && entry.getValue() > 0) {
                at.getWorld().dropItem(at, BukkitAdapter.adapt(item.getDrop(meta, entry.getValue())));
            }
        }
    }
}
