/*
 * Lists four ways a furniture piece can be mounted.
 */
package io.lumine.mythiccrucible.items.furniture;

public enum FurniturePlacement {

  FLOOR,
  HANGING,
  CEILING,
  WALL;

}
