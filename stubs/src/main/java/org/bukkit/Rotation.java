package org.bukkit;

/** Stand-in for the server's Rotation of an item in a frame, in eighths of a turn. */
public enum Rotation {
    NONE, CLOCKWISE_45, CLOCKWISE, CLOCKWISE_135, FLIPPED, FLIPPED_45, COUNTER_CLOCKWISE, COUNTER_CLOCKWISE_45
}
