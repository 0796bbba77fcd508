package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the server's EntityDeathEvent: a living entity dying, with its drops. */
public class EntityDeathEvent extends EntityEvent {
    private List<ItemStack> drops;

    /**
     * Dropped experience is not kept, unlike Bukkit's getDroppedExp.
     */
    public EntityDeathEvent(LivingEntity entity, List<ItemStack> drops) {
        super(entity);
        this.drops = drops;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    @Override
    public LivingEntity getEntity() {
        return (LivingEntity) super.getEntity();
    }
}
