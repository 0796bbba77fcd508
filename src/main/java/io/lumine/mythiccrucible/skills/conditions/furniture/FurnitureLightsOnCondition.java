package io.lumine.mythiccrucible.skills.conditions.furniture;

/**
 * Declares no members and implements no condition interface, so it holds no condition logic.
 */
public class FurnitureLightsOnCondition {

}
