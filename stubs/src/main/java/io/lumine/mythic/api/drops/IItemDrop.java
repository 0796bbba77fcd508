package io.lumine.mythic.api.drops;

import io.lumine.mythic.api.adapters.AbstractItemStack;
import io.lumine.mythic.core.drops.DropMetadataImpl;

/** Stand-in for the host engine's IItemDrop: a drop that gives an item stack. */
public interface IItemDrop {
    AbstractItemStack getDrop(DropMetadataImpl meta, double amount);
}
