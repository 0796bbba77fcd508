package io.lumine.mythic.core.drops;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.skills.SkillCaster;

/** Stand-in for the host engine's DropMetadataImpl: what caused a drop (may be null). */
public class DropMetadataImpl {
    private final AbstractEntity cause;

    public DropMetadataImpl(SkillCaster dropper, AbstractEntity cause) {
        this.cause = cause;
    }

    public AbstractEntity getCause() {
        return cause;
    }
}
