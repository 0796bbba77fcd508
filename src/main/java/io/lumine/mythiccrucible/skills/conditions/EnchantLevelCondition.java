/*
 * Checks the enchantment level stored in the skill's variables against a configured integer range.
 */
package io.lumine.mythiccrucible.skills.conditions;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.conditions.ISkillMetaCondition;
import io.lumine.mythic.bukkit.utils.numbers.RangedInt;

public class EnchantLevelCondition implements ISkillMetaCondition {
    private RangedInt range;

    public EnchantLevelCondition(MythicLineConfig mlc, String arg) {
        // The range text is read from level, l, range or r, and falls back to the condition's
        // inline argument.
        String range = mlc.getString(new String[] {"level", "l", "range", "r"}, arg);
        this.range = new RangedInt(range);
    }

    @Override
    public boolean check(SkillMetadata meta) {
        int level = meta.getVariables().getInt("enchant-level");
        // Hands the int level to RangedInt.equals, which makes the range test.
        return this.range.equals(level);
    }
}
