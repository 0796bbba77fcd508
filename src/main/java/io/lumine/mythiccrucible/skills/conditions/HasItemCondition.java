/*
 * Checks whether a player target carries at least a configured amount of a named Mythic item,
 * which is looked up through the item manager on each check. Non-player targets fail.
 */
package io.lumine.mythiccrucible.skills.conditions;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.conditions.IEntityCondition;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.MythicBukkit;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class HasItemCondition implements IEntityCondition {

    private String itemName;
    private int amount;

    public HasItemCondition(MythicLineConfig mlc, String arg) {
        this.itemName = mlc.getString(new String[] {"item", "i"}, arg);
        // Defaults to 1 when amount or a is not given.
        this.amount = mlc.getInteger(new String[] {"amount", "a"}, 1);
    }

    @Override
    public boolean check(AbstractEntity target) {
        if (!target.isPlayer()) return false;

        Player player = (Player) BukkitAdapter.adapt(target);
        ItemStack item = MythicBukkit.inst().getItemManager().getItemStack(this.itemName);
        // containsAtLeast adds up the amounts of all similar stacks, so with an amount of 3, two
        // stacks of 2 pass.
        return player.getInventory().containsAtLeast(item, this.amount);
    }
}
