/*
 * Result an AmmoType reload hands back to its caller.
 */
package io.lumine.mythiccrucible.items.ammo;

public enum AmmoReloadState {
    RELOADED,
    NO_AMMO,
    FULL,

}
