/*
 * Removes a configured number of a named item from a player caster's inventory, taking only from
 * the first matching stack. The name resolves to a stack through the item manager. Inventory slots
 * are scanned in index order for a similar stack, which is then either reduced or destroyed. When
 * the stack is destroyed, the player's profile re-parses its weapons one tick later.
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

public class ConsumeItemMechanic implements INoTargetSkill {

    private String itemName;
    private int amount;

    public ConsumeItemMechanic(MythicLineConfig mlc) {
        this.itemName = mlc.getString(new String[]{"item", "i"}, "STONE");
        this.amount = mlc.getInteger(new String[]{"amount", "a"}, 1);
    }

    @Override
    public SkillResult cast(SkillMetadata data) {

        if (!data.getCaster().getEntity().isPlayer())
            return SkillResult.INVALID_TARGET;

        Player player = (Player) BukkitAdapter.adapt(data.getCaster().getEntity());
        ItemStack item = getPlugin().getItemManager().getItemStack(this.itemName);

        // The first stack similar to the resolved item is found, whatever its amount.
        int found = -1;
        // A null resolved item stops the loop before the first slot, so nothing is consumed and
        // the cast still reports SUCCESS.
        for (int i = 0; i < player.getInventory().getSize() && item != null; i++) {
            if (item.isSimilar(player.getInventory().getItem(i))) {
                found = i;
                break;
            }
        }
        if (found >= 0) {
            ItemStack foundItem = player.getInventory().getItem(found);
            // Only one stack is touched: with 5 in the first match and an amount of 8, newAmount
            // is -3, so that stack is destroyed and no other stack is reduced.
            int newAmount = foundItem.getAmount() - this.amount;
            if (newAmount <= 0) {
                getPlugin().getVolatileCodeHandler().getItemHandler().destroyItem(foundItem);

                player.updateInventory();
                // The weapon re-parse is queued for the next tick rather than run immediately, and
                // it only happens on the destroy path.
                Schedulers.sync().runLater(() -> MythicCrucible.inst().getProfileManager().getPlayerProfile(player).parseWeapons(), 1L);

            } else {
                foundItem.setAmount(newAmount);
                player.updateInventory();
            }
        }

        // SUCCESS is also returned when no matching stack was found.
        return SkillResult.SUCCESS;
    }

}
