package org.bukkit.block.data;

import org.bukkit.Material;

/** Stand-in for the server's Levelled block data (light, water, lava). */
public class Levelled extends BlockData {
    /**
     * Light starts at 15 in the game too, but water and lava start at level 0 there, not 15.
     */
    private int level = 15;

    public Levelled(Material material) {
        super(material);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        if (level < 0 || level > 15) throw new IllegalArgumentException("Level must be from 0 to 15");
        this.level = level;
    }

    @Override
    protected String properties() {
        return "level=" + level;
    }
}
