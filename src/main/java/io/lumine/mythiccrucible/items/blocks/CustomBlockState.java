package io.lumine.mythiccrucible.items.blocks;

/**
 * Marker type with no members.
 */
public interface CustomBlockState {

}
