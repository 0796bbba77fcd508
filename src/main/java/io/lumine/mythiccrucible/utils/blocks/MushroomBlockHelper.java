/*
 * Maps custom mushroom ids to MushroomState objects, building each state on first request and
 * reusing it afterwards. It also reads a placed mushroom block's faces back into its id.
 */
package io.lumine.mythiccrucible.utils.blocks;

import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.MultipleFacing;

/**
 * Caches mushroom block states by custom id, and finds the custom id of a mushroom block's data.
 */
public class MushroomBlockHelper {

    /**
     * Shared by all callers, so a cached state's block data is the same instance for everyone.
     */
    private static final Map<Integer, MushroomState> STATES_BY_ID = Maps.newConcurrentMap();

    public static Optional<MushroomState> getMushroomState(int id) {
        if (STATES_BY_ID.containsKey(id)) {
            return Optional.of(STATES_BY_ID.get(id));
        }
        if (isCustomBlockId(id)) {
            MushroomState state = new MushroomState(id);
            STATES_BY_ID.put(id, state);
            return Optional.of(state);
        }
        return Optional.empty();
    }

    public static boolean isMushroomBlock(Material type) {
        return Arrays.asList(MushroomState.MATERIALS).contains(type);
    }

    public static boolean isCustomBlockId(int id) {
        // Valid ids run from 1 to 3 × 62 = 186.
        return id > 0 && id <= MushroomState.MATERIALS.length * MushroomState.STATES_PER_MATERIAL;
    }

    /**
     * Empty for other blocks and for the plain vanilla states (all faces on or all off).
     */
    public static Optional<MushroomState> getMushroomState(BlockData data) {
        if (isMushroomBlock(data.getMaterial()) && data instanceof MultipleFacing facing) {
            int mask = MushroomState.getFaceMask(facing);
            // Mask 0 is all faces off and 63 is all faces on, the two vanilla states.
            if (mask == 0 || mask > MushroomState.STATES_PER_MATERIAL) {
                return Optional.empty();
            }
            int index = Arrays.asList(MushroomState.MATERIALS).indexOf(data.getMaterial());
            // Example: a red block with north and west set has mask 8 + 1 = 9 and index 1, so its
            // id is 62 + 9 = 71.
            return getMushroomState(index * MushroomState.STATES_PER_MATERIAL + mask);
        }
        return Optional.empty();
    }
}
