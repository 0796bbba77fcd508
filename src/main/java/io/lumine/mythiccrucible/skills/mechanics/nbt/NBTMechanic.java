/*
 * Parses settings shared by NBT-variable mechanics: a key, an equip-slot scope and an expiry
 * duration, all held in protected fields for subclasses. The key may carry a scope prefix before a
 * dot, and that prefix becomes the default scope when no scope option is given.
 */
package io.lumine.mythiccrucible.skills.mechanics.nbt;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.core.drops.EquipSlot;
import io.lumine.mythic.core.logging.MythicLogger;

public class NBTMechanic {

    protected String key;
    protected EquipSlot scope;
    protected long duration;

    public NBTMechanic(String skill, MythicLineConfig mlc) {
        key = mlc.getString(new String[]{"name", "n", "variable", "var", "key", "k"}, null);
        // Without a key the constructor logs an error and stops, leaving scope null and duration
        // 0.
        if (key == null) {
            MythicLogger.errorGenericConfig(mlc, "Variable name must be set.");
            return;
        }

        String prefixVar = EquipSlot.NONE.toString();
        if (key.contains(".")) {
            // For example, 'HAND.ammo' yields the prefix HAND and the key ammo; anything after a
            // second dot is dropped.
            String[] split = key.split("\\.");
            prefixVar = split[0].toUpperCase();
            key = split[1];
        }

        String strScope = mlc.getString(new String[]{"scope", "slot", "s"}, prefixVar).toUpperCase();
        try {
            // SKILL is accepted as an alias of NONE.
            if (strScope.equals("SKILL")) {
                strScope = "NONE";
            }
            scope = EquipSlot.of(strScope);
        } catch (Exception ex) {
            MythicLogger.errorGenericConfig(mlc, "'" + strScope + "' is not a valid variable scope.");
        }

        boolean shouldSave = mlc.getBoolean("save", false);
        long duration = mlc.getLong(new String[]{"duration", "d", "expire", "e"}, 0);
        // duration is given in ticks; 0 means no expiry, 1 marks an unsaved value
        if (duration == 0) {
            this.duration = shouldSave ? 0 : 1L;
        } else {
            // Ticks become milliseconds at 50 ms each, e.g. 100 ticks give 5000 ms, counted from the cast.
            this.duration = duration * 50;
        }
    }
}
