package org.bukkit.block;

/** Stand-in for the server's Skull block state; the texture value it shows is kept by the world. */
public class Skull extends BlockState {
    public Skull(Block block) {
        super(block);
    }

    public String getTextureValue() {
        return (String) getBlock().getWorld().getTileData(getBlock());
    }

    public void setTextureValue(String value) {
        getBlock().getWorld().setTileData(getBlock(), value);
    }
}
