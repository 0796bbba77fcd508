/*
 * Maps positive custom ids to note block states and back, caching each state lazily.
 * getState(BlockData) packs a note block's instrument, note and powered flag into an id, then
 * getState(int) builds the matching NoteBlockState and stores it in two concurrent maps.
 */
package io.lumine.mythiccrucible.utils.blocks;

import com.google.common.collect.Maps;

import io.lumine.mythic.core.logging.MythicLogger;

import java.util.Map;
import java.util.Optional;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.NoteBlock;

public class NoteBlockHelper {

    /**
     * States keyed by custom id, filled only by getState(int); the second map keys the same states
     * by block id (id + 26).
     */
    private static final Map<Integer, NoteBlockState> STATES_BY_ID = Maps.newConcurrentMap();
    private static final Map<Integer, NoteBlockState> STATES_BY_BLOCK = Maps.newConcurrentMap();

    public static Optional<NoteBlockState> getState(int id) {
        if (STATES_BY_ID.containsKey(id)) {
            return Optional.of(STATES_BY_ID.get(id));
        }
        // Ids of zero or less are never built or cached and give an empty result.
        if (id > 0) {
            try {
                NoteBlockState state = new NoteBlockState(id);
                STATES_BY_ID.put(id, state);
                STATES_BY_BLOCK.put(state.getBlockId(), state);
                return Optional.of(state);

            } catch (IllegalArgumentException ex) {
                MythicLogger.error("Failed to load custom Mushroom Block {0}: invalid ID");
            }
        }
        return Optional.empty();
    }

    public static boolean isNoteBlock(Material type) {
        return type == Material.NOTE_BLOCK;
    }

    public static boolean isCustomBlockId(int id) {
        return id > 0;
    }

    public static Optional<NoteBlockState> getState(BlockData data) {
        if (isNoteBlock(data.getMaterial())) {
            if (data instanceof NoteBlock noteBlock) {
                // Encodes instrument, note and powered flag into a single id
                int id = noteBlock.getInstrument().getType() * 25 + noteBlock.getNote().getId() + (noteBlock.isPowered() ? 400 : 0) - 26;
                // Example: instrument type 1, note 5, unpowered gives 25 + 5 - 26 = 4, and
                // NoteBlockState(4) decodes it back. Instrument type 0 unpowered always gives zero
                // or less, so it yields empty.
                return getState(id);
            }
        }
        return Optional.empty();
    }
}
