package io.lumine.mythic.core.drops;

import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.logging.MythicLogger;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/** Stand-in for the host engine's DropTable: drop lines that generate a loot bag; with chances on, each line is rolled against its chance. */
public class DropTable {
    private final String name;
    private final List<Drop> drops = new ArrayList<>();
    private final boolean rollChances;

    public DropTable(String file, String name, List<String> lines, boolean rollChances) {
        this.name = name;
        this.rollChances = rollChances;
        for (String line : lines) {
            Drop drop = MythicBukkit.inst().getDropManager().getDrop(file, line);
            if (drop == null) MythicLogger.error("Could not find a drop for ''{0}'' in {1}", line, name);
            else drops.add(drop);
        }
    }

    public String getName() {
        return name;
    }

    public LootBag generate() {
        return generate(new DropMetadataImpl(null, null));
    }

    public LootBag generate(DropMetadataImpl meta) {
        LootBag bag = new LootBag(meta);
        for (Drop drop : drops) {
            if (rollChances && ThreadLocalRandom.current().nextDouble() >= drop.getChance()) continue;
            bag.add(drop, drop.rollAmount());
        }
        return bag;
    }
}
