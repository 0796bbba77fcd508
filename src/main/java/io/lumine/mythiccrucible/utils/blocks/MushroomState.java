/*
 * Converts a custom id into mushroom block data. The id's block of 62 picks the material, and each
 * bit of the remaining mask sets one of the six faces. getFaceMask reverses the bit step for
 * placed data.
 */
package io.lumine.mythiccrucible.utils.blocks;

import io.lumine.mythiccrucible.items.blocks.CustomBlockState;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.MultipleFacing;

/**
 * A custom mushroom block id and the block state it stands for. Each of the brown, red and stem
 * mushroom blocks has 64 combinations of its six faces; all faces on (a placed block) and all off
 * are plain vanilla states, which leaves 62 custom ids per material. Ids 1 to 62 are brown, 63 to
 * 124 red and 125 to 186 stem; within a material the id less one, plus one, is the face mask with
 * up 32, down 16, north 8, east 4, south 2 and west 1.
 */
public class MushroomState implements CustomBlockState {

    public static final Material[] MATERIALS = {Material.BROWN_MUSHROOM_BLOCK, Material.RED_MUSHROOM_BLOCK, Material.MUSHROOM_STEM};
    public static final int STATES_PER_MATERIAL = 62;
    /**
     * Index i stands for bit 1 << i, so this order fixes the face weights that both the
     * constructor and getFaceMask use.
     */
    private static final BlockFace[] FACES = {BlockFace.WEST, BlockFace.SOUTH, BlockFace.EAST, BlockFace.NORTH, BlockFace.DOWN, BlockFace.UP};

    private final int id;
    private final Material type;
    private final MultipleFacing blockData;

    /**
     * Expects an id from 1 to 186, the range MushroomBlockHelper checks before building one.
     */
    public MushroomState(int id) {
        this.id = id;
        this.type = MATERIALS[(id - 1) / STATES_PER_MATERIAL];
        // Example: id 130 gives material index 129 / 62 = 2, the stem, and faces 129 % 62 + 1 = 6,
        // which is south and east.
        int faces = (id - 1) % STATES_PER_MATERIAL + 1;
        this.blockData = (MultipleFacing) Bukkit.createBlockData(this.type);
        for (int bit = 0; bit < FACES.length; bit++) {
            // Every face is set explicitly, so any face outside the mask ends up off, whatever the
            // created data started with.
            this.blockData.setFace(FACES[bit], (faces & (1 << bit)) != 0);
        }
    }

    /**
     * The face mask of the block data, as the id above counts it.
     */
    public static int getFaceMask(MultipleFacing data) {
        int mask = 0;
        for (int bit = 0; bit < FACES.length; bit++) {
            if (data.hasFace(FACES[bit])) {
                mask |= 1 << bit;
            }
        }
        return mask;
    }

    @Override
    public int getUniqueId() {
        return this.id;
    }

    @Override
    public Material getType() {
        return this.type;
    }

    /**
     * Returns the held instance, which MushroomBlockHelper's cache shares, so changing it changes
     * the state for every later lookup of this id.
     */
    public MultipleFacing getBlockData() {
        return blockData;
    }

    public boolean isUp() {
        return blockData.hasFace(BlockFace.UP);
    }

    public boolean isDown() {
        return blockData.hasFace(BlockFace.DOWN);
    }

    public boolean isNorth() {
        return blockData.hasFace(BlockFace.NORTH);
    }

    public boolean isEast() {
        return blockData.hasFace(BlockFace.EAST);
    }

    public boolean isSouth() {
        return blockData.hasFace(BlockFace.SOUTH);
    }

    public boolean isWest() {
        return blockData.hasFace(BlockFace.WEST);
    }
}
