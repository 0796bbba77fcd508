/*
 * A no-target skill mechanic that recolors the casting furniture. On each cast it resolves the
 * color placeholder against the cast's metadata, parses the result with Chroma.of and applies it
 * with setColor.
 */
package io.lumine.mythiccrucible.skills.mechanics.furniture;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.api.skills.placeholders.PlaceholderString;
import io.lumine.mythic.bukkit.utils.serialize.Chroma;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.furniture.Furniture;

public class SetFurnitureColorMechanic implements INoTargetSkill {
    private final MythicCrucible plugin;


    private PlaceholderString color;

    public SetFurnitureColorMechanic(MythicCrucible plugin, MythicLineConfig mlc) {
        this.plugin = plugin;

        // The color is a placeholder string that defaults to white in hex form, so it can vary
        // from cast to cast.
        this.color = mlc.getPlaceholderString(new String[]{"color", "c"}, "#FFFFFF");
    }

    @Override
    public SkillResult cast(SkillMetadata data) {
        SkillCaster caster = data.getCaster();
        if (caster instanceof Furniture furniture) {
            String input = this.color.get(data);
            Chroma color;

            try {
                color = Chroma.of(input);
                furniture.setColor(color);
            } catch (Exception | Error ex) {
                ex.printStackTrace();
            }
            return SkillResult.SUCCESS;
        }

        return SkillResult.INVALID_TARGET;
    }
}
