/*
 * Registers two caster placeholders that report the ammo count and ammo capacity of the casting
 * player's tracked held item, read from that player's profile through the plugin's profile
 * manager. Registration first runs 20 ticks after load on the main-thread scheduler, and runs
 * again on every Mythic reload event, whose subscription is bound to this module. Non-player
 * casters resolve to an empty string, and players without an ammo tracker resolve to "0".
 */
package io.lumine.mythiccrucible.skills;

import io.lumine.mythic.bukkit.events.MythicReloadedEvent;
import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.bukkit.utils.Schedulers;
import io.lumine.mythic.bukkit.utils.plugin.ReloadableModule;
import io.lumine.mythic.core.skills.placeholders.Placeholder;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.profiles.Profile;

import org.bukkit.entity.Player;

public class ItemPlaceholders extends ReloadableModule<MythicCrucible> {
    public ItemPlaceholders(MythicCrucible plugin) {
        super(plugin);
    }

    @Override
    public void load(MythicCrucible plugin) {
        Events.subscribe(MythicReloadedEvent.class).handler(e->{
            registerPlaceholders();
        }).bindWith(this);
        Schedulers.sync().runLater(this::registerPlaceholders, 20);
    }

    @Override
    public void unload() {

    }

    private void registerPlaceholders() {
        MythicCrucible.core().getPlaceholderManager().register("caster.helditem.ammo.current", Placeholder.meta((meta, args)->{
            if (!meta.getCaster().getEntity().isPlayer()) return "";
            // The Player cast depends on the isPlayer check on the line above.
            Profile profile = this.plugin.getProfileManager().getPlayerProfile((Player) meta.getCaster().getEntity().getBukkitEntity());
            // A player with no tracker yields "0", not the empty string that a non-player caster
            // gets.
            if (!profile.getAmmoTracker().isPresent()) return "0";
            return String.valueOf(profile.getAmmoTracker().get().getAmmoCurrent());
        }));
        MythicCrucible.core().getPlaceholderManager().register("caster.helditem.ammo.max", Placeholder.meta((meta, args)->{
            if (!meta.getCaster().getEntity().isPlayer()) return "";
            Profile profile = this.plugin.getProfileManager().getPlayerProfile((Player) meta.getCaster().getEntity().getBukkitEntity());
            if (!profile.getAmmoTracker().isPresent()) return "0";
            // Reads the capacity, where the placeholder above reads the current count from the
            // same tracker.
            return String.valueOf(profile.getAmmoTracker().get().getMaxAmmo());
        }));
    }
}
