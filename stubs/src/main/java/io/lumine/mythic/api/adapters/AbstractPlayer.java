package io.lumine.mythic.api.adapters;

/** Stand-in for the host engine's AbstractPlayer. */
public interface AbstractPlayer extends AbstractEntity {
    boolean isOnline();
}
