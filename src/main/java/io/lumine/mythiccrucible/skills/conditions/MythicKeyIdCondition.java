/*
 * Passes when the skill's "key-id" variable equals the configured key, ignoring case.
 */
package io.lumine.mythiccrucible.skills.conditions;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.conditions.ISkillMetaCondition;
import io.lumine.mythic.core.logging.MythicLogger;

public class MythicKeyIdCondition implements ISkillMetaCondition {

    private String keyId;

    public MythicKeyIdCondition(MythicLineConfig config) {
        // No default is given. A null key logs a config error, but the condition is still built.
        this.keyId = config.getString(new String[] {"key", "id", "keyid"});
        if (this.keyId == null) MythicLogger.errorGenericConfig(config, "'key' attribute cannot be null");
    }

    @Override
    public boolean check(SkillMetadata data) {
        // The has test runs first, so a missing variable gives false. A null keyId also gives
        // false, because equalsIgnoreCase(null) returns false.
        return data.getVariables().has("key-id") && data.getVariables().getString("key-id").equalsIgnoreCase(this.keyId);
    }
}
