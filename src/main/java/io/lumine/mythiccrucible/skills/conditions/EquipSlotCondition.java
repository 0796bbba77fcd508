/*
 * Matches the equip slot stored in the skill's variables against a configured slot name. The
 * configured value is upper-cased and common aliases are folded into one name, and check then
 * compares it exactly with the variable. A missing variable fails.
 */
package io.lumine.mythiccrucible.skills.conditions;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.conditions.ISkillMetaCondition;

public class EquipSlotCondition implements ISkillMetaCondition {
    private String slot;

    public EquipSlotCondition(MythicLineConfig mlc, String arg) {
        // Upper-casing before the switch makes aliases case-insensitive: "boots" becomes "BOOTS"
        // and then "FEET".
        this.slot = mlc.getString(new String[] {"slot", "s"}, arg).toUpperCase();
        // Numbers 0 to 5 and armor or item words map to slot names; any other value, such as
        // "FEET" or "MAINHAND", is kept as upper-cased.
        switch (this.slot) {
            case "CHESTPLATE":
            case "CHESTPIECE":
            case "3":
                this.slot = "CHEST";
                break;
            case "BOOTS":
            case "1":
                this.slot = "FEET";
                break;
            case "LEGGINGS":
            case "2":
                this.slot = "LEGS";
                break;
            case "HELMET":
            case "4":
                this.slot = "HEAD";
                break;
            case "WEAPON":
            case "0":
                this.slot = "HAND";
                break;
            case "SHIELD":
            case "5":
                this.slot = "OFFHAND";
                break;
        }
    }

    @Override
    public boolean check(SkillMetadata meta) {
        String eSlot = meta.getVariables().getString("equip-slot");
        if (eSlot == null) return false;
        // The comparison is case-sensitive, so the variable has to hold the upper-case slot name.
        return this.slot.equals(eSlot);
    }
}
