package io.lumine.mythic.api.skills.targeters;

import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.skills.SkillMetadata;
import java.util.Collection;

/** Stand-in for the host engine's ILocationTargeter: a targeter giving locations. */
public interface ILocationTargeter extends ISkillTargeter {
    Collection<AbstractLocation> getLocations(SkillMetadata data);
}
