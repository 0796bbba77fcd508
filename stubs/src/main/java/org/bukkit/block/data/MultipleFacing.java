package org.bukkit.block.data;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;

/** Stand-in for the server's MultipleFacing block data (the mushroom blocks): which of the six faces are set. */
public class MultipleFacing extends BlockData {
    private static final BlockFace[] ORDER = {BlockFace.UP, BlockFace.DOWN, BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};
    private EnumSet<BlockFace> faces = EnumSet.copyOf(java.util.List.of(ORDER));

    public MultipleFacing(Material material) {
        super(material);
    }

    public boolean hasFace(BlockFace face) {
        return faces.contains(face);
    }

    public void setFace(BlockFace face, boolean has) {
        // Any face, SELF included, is accepted; Bukkit throws for a face the block does not allow.
        if (has) faces.add(face);
        else faces.remove(face);
    }

    public Set<BlockFace> getFaces() {
        return EnumSet.copyOf(faces);
    }

    @Override
    protected String properties() {
        StringBuilder out = new StringBuilder();
        for (BlockFace face : ORDER) {
            if (out.length() > 0) out.append(',');
            out.append(face.name().toLowerCase(Locale.ROOT)).append('=').append(faces.contains(face));
        }
        return out.toString();
    }

    @Override
    public MultipleFacing clone() {
        MultipleFacing copy = (MultipleFacing) super.clone();
        copy.faces = EnumSet.copyOf(faces);
        return copy;
    }
}
