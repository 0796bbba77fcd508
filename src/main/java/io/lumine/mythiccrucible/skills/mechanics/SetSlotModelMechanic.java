/*
 * Writes a CustomModelData int tag onto the item in one equipment slot of a living caster, then
 * puts the tagged item back into that slot. The slot comes from the equipslot option and defaults
 * to HEAD; the model comes from the model option and defaults to 0. The first switch reads the
 * slot and the NBT write returns a new stack. The second switch stores that stack in the same
 * slot.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.core.drops.EquipSlot;
import io.lumine.mythic.core.logging.MythicLogger;
import io.lumine.mythic.core.utils.jnbt.IntTag;

import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class SetSlotModelMechanic implements INoTargetSkill{

    private EquipSlot slot;
    private int model;

    public SetSlotModelMechanic(MythicLineConfig mlc){
        this.model = mlc.getInteger(new String[] { "model","m" }, 0);
        var slotKey = mlc.getString(new String[] {"equipslot","slot","s"}, "HEAD");
        slot = EquipSlot.of(slotKey);
    }

    @Override
    public SkillResult cast(SkillMetadata skillMetadata) {
        // Any living caster qualifies, not only players, since armor and hands are read through
        // the entity's equipment.
        if (!skillMetadata.getCaster().getEntity().isLiving())
            return SkillResult.INVALID_TARGET;

        LivingEntity living = (LivingEntity) skillMetadata.getCaster().getEntity().getBukkitEntity();
        ItemStack slotitem = null;

        switch (slot) {
            case HEAD -> {
                slotitem = living.getEquipment().getHelmet();
            }

            case CHEST -> {
                slotitem = living.getEquipment().getChestplate();
            }

            case LEGS -> {
                slotitem = living.getEquipment().getLeggings();
            }

            case FEET -> {
                slotitem = living.getEquipment().getBoots();
            }

            case HAND -> {
                slotitem = living.getEquipment().getItemInMainHand();
            }

            case OFFHAND -> {
                slotitem = living.getEquipment().getItemInOffHand();
            }
            // NONE leaves the item null, so after a debug log the null check below turns it into
            // CONDITION_FAILED.
            case NONE -> {
                slotitem = null;
                MythicLogger.debug(MythicLogger.DebugLevel.CONDITION, "! Invalid slot used: {0}",slot);
            }
            // Any other slot value also leaves the item null and ends in CONDITION_FAILED.
            default -> {
            }
        }
        if (slotitem == null){
            MythicLogger.debug(MythicLogger.DebugLevel.CONDITION, "! Slot item was null, returning false");
            return SkillResult.CONDITION_FAILED;
            }
        

        // The handler returns a stack instead of changing slotitem, so the result has to be
        // written back by the second switch.
        slotitem = getPlugin().getVolatileCodeHandler().getItemHandler().addNBTData(slotitem, "CustomModelData",
                new IntTag(model));

        // Uses the same slot as the read, so the tagged item goes back where it came from.
        switch (slot) {
            case HEAD -> {
                living.getEquipment().setHelmet(slotitem);
            }

            case CHEST -> {
                living.getEquipment().setChestplate(slotitem);
            }

            case LEGS -> {
                living.getEquipment().setLeggings(slotitem);
            }

            case FEET -> {
                living.getEquipment().setBoots(slotitem);
            }

            case HAND -> {
                living.getEquipment().setItemInMainHand(slotitem);
            }

            case OFFHAND -> {
                living.getEquipment().setItemInOffHand(slotitem);
            }
            default -> {
            }
        }
        return SkillResult.SUCCESS;
    }
    
}
