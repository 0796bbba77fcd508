package eu.torvifen.breaker.api;

import org.bukkit.block.Block;

/** Stand-in for the block-breaking plugin's IBlockProvider: tells whether a block is the one a configuration names. */
public interface IBlockProvider {
    boolean matches(Block block, String configuration);
}
