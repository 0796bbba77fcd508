package org.bukkit.entity;

/** Stand-in for the server's EntityType: the kinds of entity the stand-in world holds. */
public enum EntityType {
    PLAYER, ARMOR_STAND, ITEM_FRAME, GLOW_ITEM_FRAME, DROPPED_ITEM, ARROW, SPLASH_POTION, FISHING_HOOK, EXPERIENCE_ORB, ZOMBIE
}
