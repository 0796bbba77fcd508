/*
 * Shrinks the stack held in the skill's equip-item variable by the configured amount, for player
 * casters only. The stack is destroyed when nothing would remain, and the player's weapons are
 * then re-parsed a tick later. The stack object itself is changed, so the effect lands on whatever
 * stack that variable refers to.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.utils.Schedulers;
import io.lumine.mythiccrucible.MythicCrucible;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ConsumeUsedItemMechanic implements INoTargetSkill {

    private int amount;

    public ConsumeUsedItemMechanic(MythicLineConfig mlc) {
        this.amount = mlc.getInteger(new String[]{"amount", "a"}, 1);
    }

    @Override
    public SkillResult cast(SkillMetadata data) {

        if (!data.getCaster().getEntity().isPlayer())
            return SkillResult.INVALID_TARGET;

        if (data.getVariables().has("equip-item")) {
            Player player = (Player) BukkitAdapter.adapt(data.getCaster().getEntity());

            ItemStack item = (ItemStack) data.getVariables().get("equip-item").get();
            if (item != null) {
                int newAmount = item.getAmount() - this.amount;
                // Zero or below removes the item: a stack of 2 with an amount of 2 gives 0 and is
                // destroyed, while a stack of 3 would keep 1.
                if (newAmount <= 0) {
                    getPlugin().getVolatileCodeHandler().getItemHandler().destroyItem(item);
                    player.updateInventory();
                    // Only the destroy path re-parses weapons; when the count is only reduced, the
                    // item stays in place and the inventory is simply refreshed.
                    Schedulers.sync().runLater(() -> MythicCrucible.inst().getProfileManager().getPlayerProfile(player).parseWeapons(), 1L);

                } else {
                    item.setAmount(newAmount);
                    player.updateInventory();
                }
            }
        }


        return SkillResult.SUCCESS;
    }

}
