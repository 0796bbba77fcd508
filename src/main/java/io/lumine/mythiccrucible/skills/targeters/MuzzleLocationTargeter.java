/*
 * A location targeter that returns a single point half a block from the caster's eye. The point is
 * turned horizontally from the caster's yaw by a configured angle.
 */
package io.lumine.mythiccrucible.skills.targeters;

import com.google.common.collect.Lists;

import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.adapters.AbstractVector;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.targeters.ILocationTargeter;

import java.util.Collection;

public class MuzzleLocationTargeter implements ILocationTargeter {

    private double rotation;

    public MuzzleLocationTargeter(MythicLineConfig mlc) {
        this.rotation = mlc.getDouble(new String[]{"rotation", "r"}, 160);
    }

    @Override
    public Collection<AbstractLocation> getLocations(SkillMetadata data) {
        Collection<AbstractLocation> targets = Lists.newArrayList();
        // Yaw plus rotation, in degrees, becomes radians. With the default 160 and a yaw of 0, the
        // angle is 160 degrees and the offset is about (-0.47, 0, 0.17).
        double angle = Math.toRadians(data.getCaster().getEntity().getEyeLocation().getYaw() + rotation);
        // The offset has a y of 0, so the point keeps eye height, and its length is 0.5 before it
        // is added.
        AbstractLocation loc = data.getCaster().getEntity().getEyeLocation().add(new AbstractVector(Math.cos(angle),0,Math.sin(angle)).multiply(0.5));
        targets.add(loc);
        return targets;
    }
}
