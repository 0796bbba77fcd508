/*
 * Holds one named furniture state: its model number, whether lights are on, and whether the frame
 * and the item glow. It is built either from explicit values or from a config section, and Lombok
 * generates getters, equality and toString over all five fields.
 */
package io.lumine.mythiccrucible.items.furniture;

import io.lumine.mythic.api.config.MythicConfig;

import lombok.Data;

@Data
public class FurnitureState {

  private final String id;
  private final int model;
  private final boolean lights;
  private final boolean glowingFrame;
  private final boolean glowingItem;

  public FurnitureState(String state, int model, boolean lights, boolean glowingFrame, boolean glowingItem) {
    this.id = state;
    this.model = model;
    this.lights = lights;
    this.glowingFrame = glowingFrame;
    this.glowingItem = glowingItem;
  }

  /**
   * Values are read from the section named by the state, with defaults where missing. For state
   * "open", it reads Furniture.States.open.Model (default 0), .Lights (default true), and
   * .GlowingFrame and .GlowingItem (both default false).
   */
  public FurnitureState(MythicConfig config, String state) {
    this.id = state;
    this.model = config.getInt("Furniture.States." + state + ".Model", 0);
    this.lights = config.getBoolean("Furniture.States." + state + ".Lights", true);
    this.glowingFrame = config.getBoolean("Furniture.States." + state + ".GlowingFrame", false);
    this.glowingItem = config.getBoolean("Furniture.States." + state + ".GlowingItem", false);
  }
}
