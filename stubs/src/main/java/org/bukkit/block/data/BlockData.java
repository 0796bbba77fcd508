package org.bukkit.block.data;

import java.util.Locale;
import org.bukkit.Material;
import org.bukkit.block.data.type.NoteBlock;

/** Stand-in for the server's BlockData: a material with the properties of its state. */
public class BlockData implements Cloneable {
    private final Material material;

    protected BlockData(Material material) {
        this.material = material;
    }

    /** The default state of a material, with the state class its properties need. */
    public static BlockData of(Material material) {
        // Only these materials get a property class here, while Bukkit gives many other blocks,
        // such as stairs, their own BlockData subtypes.
        return switch (material) {
            case NOTE_BLOCK -> new NoteBlock(material);
            case LIGHT, WATER, LAVA -> new Levelled(material);
            case BROWN_MUSHROOM_BLOCK, RED_MUSHROOM_BLOCK, MUSHROOM_STEM -> new MultipleFacing(material);
            default -> new BlockData(material);
        };
    }

    public Material getMaterial() {
        return material;
    }

    protected String properties() {
        return "";
    }

    public String getAsString() {
        String props = properties();
        return "minecraft:" + material.name().toLowerCase(Locale.ROOT) + (props.isEmpty() ? "" : "[" + props + "]");
    }

    @Override
    public BlockData clone() {
        try {
            return (BlockData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockData d && d.getAsString().equals(getAsString());
    }

    @Override
    public int hashCode() {
        return getAsString().hashCode();
    }

    @Override
    public String toString() {
        return getAsString();
    }
}
