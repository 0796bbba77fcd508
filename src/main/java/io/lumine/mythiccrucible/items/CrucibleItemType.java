/*
 * Item categories that an item's Type setting maps to; unknown names become ITEM.
 */
package io.lumine.mythiccrucible.items;

public enum CrucibleItemType {
    ITEM,
    FURNITURE,
    BAG,
    BLOCK
}
