/*
 * Binds a Crucible item to one equipped ItemStack and its slot name, and runs that item's skills
 * with the two exposed to skills as the "equip-slot" and "equip-item" variables. Triggered skills
 * go through a TriggeredSkill built from the item's mechanics for that trigger. Timer skills run
 * directly on a metadata built per call, filtered by each mechanic's interval against the shared
 * tick counter.
 */
package io.lumine.mythiccrucible.items;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillTrigger;
import io.lumine.mythic.core.skills.SkillMechanic;
import io.lumine.mythic.core.skills.SkillMetadataImpl;
import io.lumine.mythic.core.skills.SkillTriggers;
import io.lumine.mythic.core.skills.TriggeredSkill;
import io.lumine.mythiccrucible.MythicCrucible;

import java.util.Queue;
import java.util.function.Consumer;

import org.bukkit.inventory.ItemStack;

public class EquippedItem implements SkillHolder {
    private CrucibleItem artifact;
    private ItemStack itemStack;
    private String equippedSlot;

    /**
     * Constructor for an equipped artifact item
     *
     * @param artifact The type of artifact equipped
     * @param item     The ItemStack object of the equipped item
     */
    public EquippedItem(CrucibleItem artifact, ItemStack item, String equippedSlot) {
        this.artifact = artifact;
        this.itemStack = item;
        this.equippedSlot = equippedSlot;
    }

    @Override
    public boolean runSkills(SkillCaster caster, SkillTrigger cause, AbstractLocation origin, AbstractEntity trigger, Consumer<SkillMetadata> transformer) {
        // No mechanics for this trigger means nothing runs and false, not cancelled, is returned.
        if (!this.artifact.hasMechanics(cause)) {
            return false;
        }

        TriggeredSkill ts = new TriggeredSkill(cause, caster, origin, trigger, this.artifact.getMechanics(cause), true, (meta) -> {
            // The slot and item variables are set before the caller's transformer runs, so the
            // transformer can read or overwrite them; a null transformer is skipped.
            meta.getVariables().putString("equip-slot", this.equippedSlot);
            meta.getVariables().putObject("equip-item", this.itemStack);
            if (transformer != null) {
                transformer.accept(meta);
            }
        });

        // The result tells the caller whether the triggered skill was cancelled.
        return ts.getCancelled();
    }

    @Override
    public boolean hasTimerSkills() {
        return this.artifact.hasTimerSkills();
    }

    @Override
    public void runTimerSkills(SkillCaster caster, long timer) {
        // The caster's entity is taken as a player; timer skills do nothing while that player is
        // offline.
        if (!caster.getEntity().asPlayer().isOnline()) {
            return;
        }

        // One metadata, with the caster's power and both equip variables, is shared by every timer
        // mechanic run in this call.
        SkillMetadata data = new SkillMetadataImpl(SkillTriggers.TIMER, caster, null);
        data.setPower(caster.getPower());
        data.getVariables().putString("equip-slot", this.equippedSlot);
        data.getVariables().putObject("equip-item", this.itemStack);
        this.artifact.getTimerSkills().stream().forEach(skill -> {
            // The test uses double division: interval 20 with clock interval 1 gives 20.0, so a
            // mechanic fires at ticks 0, 20, 40 and so on; tick 0 fires every mechanic, and an
            // interval of 0 yields NaN and never fires.
            if (timer % (((double) skill.getTimerInterval()) / (MythicCrucible.inst().getConfiguration().getClockInterval())) == 0) {
                // Each mechanic still checks its own conditions before executing.
                if (skill.usable(data)) {
                    skill.execute(data);
                }
            }
        });
    }

    @Override
    public Queue<SkillMechanic> getSkills(SkillTrigger cause) {
        return this.artifact.getMechanics(cause);
    }
}
