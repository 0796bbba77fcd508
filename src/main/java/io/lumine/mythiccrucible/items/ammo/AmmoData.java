/*
 * Reads an item's Ammo config section, using a default for each key. When Ammo.Enabled is true,
 * BULLET ammo resolves a MythicItem in a deferred pass, while other types keep the Ammo.Bullet
 * string as an NBT key. The lore line that holds the ammo counter is also located. AmmoType
 * reloads and ItemAmmo read these values through the getters.
 */
package io.lumine.mythiccrucible.items.ammo;

import io.lumine.mythic.api.config.MythicConfig;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.items.MythicItem;
import io.lumine.mythic.core.logging.MythicLogger;
import io.lumine.mythiccrucible.items.CrucibleItem;
import io.lumine.mythiccrucible.items.ItemManager;

import java.util.Optional;
import java.util.regex.Matcher;

public class AmmoData {

    private Boolean useAmmoSystem;
    private Boolean consumeAmmoOnUseTrigger;


    // Transients
    private transient AmmoType ammoType = AmmoType.BULLET;
    /**
     * Set only for non-BULLET types with the ammo system on; it names the NBT integer that NBT
     * reloads draw from.
     */
    private transient Optional<String> ammoKey = Optional.empty();
    /**
     * Stays empty until the queued second pass finds the bullet item.
     */
    private transient Optional<MythicItem> ammoItemType = Optional.empty();
    private transient int ammoClipSize;
    private transient int ammoPerItem;
    /**
     * Lore index of the counter line, or -1 when the ammo system is on and no line matches; it
     * stays 0 when the system is off.
     */
    private transient int ammoLoreLine;
    private transient Optional<String> ammoEmptySkill = Optional.empty();

    public AmmoData(CrucibleItem item) {
        MythicConfig config = item.getMythicItem().getConfig();

        this.useAmmoSystem = config.getBoolean("Ammo.Enabled", false);
        this.consumeAmmoOnUseTrigger = config.getBoolean("Ammo.ConsumeOnUse", true);
        this.ammoClipSize = config.getInteger("Ammo.ClipSize", 1);
        this.ammoPerItem = config.getInteger("Ammo.AmmoPerItem", 1);
        this.ammoEmptySkill = Optional.ofNullable(config.getString("Ammo.EmptySkill", null));

        String ammoType = config.getString("Ammo.Type", "BULLET");
        try {
            // Upper-casing lets "nbt" select NBT; an unknown name makes valueOf throw, and the
            // catch falls back to BULLET.
            this.ammoType = AmmoType.valueOf(ammoType.toUpperCase());
        } catch (Exception | Error ex) {
            this.ammoType = AmmoType.BULLET;
        }
        String ammoBulletItem = config.getString("Ammo.Bullet", "Bullet");
        if (useAmmoSystem) {
            if (this.ammoType == AmmoType.BULLET) {
                // The lookup runs later through the manager's second pass, so a missing bullet
                // item turns useAmmoSystem false after construction.
                item.getManager().queueSecondPass(() -> {
                    Optional<MythicItem> bullet = MythicBukkit.inst().getItemManager().getItem(ammoBulletItem);
                    if (bullet.isPresent()) {
                        ammoItemType = bullet;
                    } else {
                        MythicLogger.error("Could not find bullet type '" + ammoBulletItem + "' for item " + item.getMythicItem().getInternalName());
                        useAmmoSystem = false;
                    }
                });
            } else {
                ammoKey = Optional.of(ammoBulletItem);
            }

            ammoLoreLine = 0;
            boolean found = false;
            // Counts lines before the first AmmunitionRegex match; lore "Damage 5", "Ammunition 0
            // / 12" leaves the index at 1.
            for (String lore : item.getMythicItem().getLore()) {
                Matcher valueMatcher = ItemManager.AmmunitionRegex.matcher(lore);
                if (valueMatcher.find()) {
                    found = true;
                    break;
                }
                ammoLoreLine++;
            }
            if (!found) {
                MythicLogger.error("Could not find required Ammo lore line for item " + item.getMythicItem().getInternalName());
                ammoLoreLine = -1;
            }
        }
    }

    public Boolean getUseAmmoSystem() {
        return useAmmoSystem;
    }

    public Boolean getConsumeAmmoOnUseTrigger() {
        return consumeAmmoOnUseTrigger;
    }

    public AmmoType getAmmoType() {
        return ammoType;
    }

    public Optional<String> getAmmoKey() {
        return ammoKey;
    }

    public Optional<MythicItem> getAmmoItemType() {
        return ammoItemType;
    }

    public int getAmmoClipSize() {
        return ammoClipSize;
    }

    public int getAmmoPerItem() {
        return ammoPerItem;
    }

    public int getAmmoLoreLine() {
        return ammoLoreLine;
    }

    public Optional<String> getAmmoEmptySkill() {
        return ammoEmptySkill;
    }
}
