/*
 * Declares item-specific skill triggers as shared constants, each created from a primary name
 * followed by further names, such as HELD with CLASP, CLASPED and HOLD. The constants exist once
 * the class loads, but they are registered only when register() is called.
 */
package io.lumine.mythiccrucible.skills;

import io.lumine.mythic.api.skills.SkillTrigger;

public class ItemSkillTriggers {
    public static final SkillTrigger PICKUP = SkillTrigger.create("PICKUP");
    public static final SkillTrigger BLOCK_ROTATE = SkillTrigger.create("BLOCKROTATE");
    public static final SkillTrigger BLOCK_SIT = SkillTrigger.create("BLOCKSIT", "FURNITURESIT");
    public static final SkillTrigger HELD = SkillTrigger.create("HELD", "CLASP", "CLASPED", "HOLD");
    public static final SkillTrigger UNHELD = SkillTrigger.create("UNHELD", "UNCLASP", "UNCLASPED");
    public static final SkillTrigger FURNITURE_STATE_CHANGE = SkillTrigger.create("FURNITURESTATECHANGE", "FURNITURESTATE");

    /**
     * Registers all six constants in declaration order.
     */
    public static void register() {
        PICKUP.register();
        BLOCK_ROTATE.register();
        BLOCK_SIT.register();
        HELD.register();
        UNHELD.register();
        FURNITURE_STATE_CHANGE.register();
    }
}
