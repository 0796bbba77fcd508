package io.lumine.mythic.api.adapters;

/** Stand-in for the host engine's AbstractItemStack: its view of an item stack. */
public interface AbstractItemStack {
    int getAmount();
}
