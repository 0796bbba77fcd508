/*
 * Keeps a custom durability value on Mythic items that have one, and mirrors it onto the vanilla
 * damage bar. The constructor subscribes two handlers straight away. The item-damage handler adds
 * 1 to the stored value, after an Unbreaking roll. The mend handler subtracts twice the orb's
 * experience. Both handlers cancel the vanilla event and pass through damageCustomItem. That
 * method clamps the new value, scales it to the material's maximum durability, and then either
 * breaks the stack or writes the value back into the item's NBT.
 */
package io.lumine.mythiccrucible.items.durability;

import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.bukkit.utils.logging.Log;
import io.lumine.mythic.bukkit.utils.numbers.Numbers;
import io.lumine.mythic.bukkit.utils.terminable.Terminable;
import io.lumine.mythic.core.items.ItemExecutor;
import io.lumine.mythic.core.items.MythicItem;
import io.lumine.mythic.core.utils.jnbt.CompoundTagBuilder;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.ItemManager;

import java.util.Optional;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerItemBreakEvent;
import org.bukkit.event.player.PlayerItemDamageEvent;
import org.bukkit.event.player.PlayerItemMendEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class DurabilityListener implements Terminable {
    private final ItemManager itemManager;
    /**
     * Taken from MythicBukkit at construction, not from the ItemManager argument. The handlers
     * still fetch MythicBukkit's item manager each time for the isMythicItem and type lookups.
     */
    private final ItemExecutor itemExecutor;
    
    public DurabilityListener(ItemManager itemManager, MythicCrucible plugin) {
        this.itemManager = itemManager;
        this.itemExecutor = MythicBukkit.inst().getItemManager();
        Log.info("Registering Durability Listener");
        // Handlers are live as soon as the object is built, and the empty close() does not
        // unsubscribe them.
        registerEvents(plugin);
    }

    private void registerEvents(MythicCrucible plugin) {
 
        Events.subscribe(PlayerItemDamageEvent.class).handler(event -> {
            // Ignore non-Mythic items
            if (!MythicBukkit.inst().getItemManager().isMythicItem(event.getItem())) return;
            // The item's stored Mythic type is resolved to a loaded MythicItem. If the result is
            // empty, the handler returns without cancelling, so vanilla damage applies as usual.
            Optional<MythicItem> mythicItem = itemExecutor.getItem(MythicBukkit.inst().getItemManager().getMythicTypeFromItem(event.getItem()));
            if (mythicItem.isEmpty()) return;

            // skip items without custom durability
            if (!itemExecutor.hasCustomDurability(event.getItem())) return;

            // Every damage event adds exactly 1 to the stored value, whatever event.getDamage()
            // reports. Cancelling the event keeps vanilla damage from also changing the bar.
            if (event.getItem().getEnchantments().containsKey(Enchantment.DURABILITY)) {
                int level = event.getItem().getEnchantmentLevel(Enchantment.DURABILITY);
                // The enchantment level goes on as the skip chance for the Unbreaking roll in
                // damageCustomItem.
                damageCustomItem(event.getPlayer(), event.getItem(), 1, level);
            } else {
                damageCustomItem(event.getPlayer(), event.getItem(), 1);
            }
            event.setCancelled(true);
        });

        Events.subscribe(PlayerItemMendEvent.class).handler(event -> {
            if (!MythicBukkit.inst().getItemManager().isMythicItem(event.getItem())) return;
            Optional<MythicItem> mythicItem = itemExecutor.getItem(MythicBukkit.inst().getItemManager().getMythicTypeFromItem(event.getItem()));
            if (mythicItem.isEmpty()) return;
            
            // skip items without custom durability
            if (!itemExecutor.hasCustomDurability(event.getItem())) return;
                        
            // A negative amount lowers the stored value. For example, an orb worth 3 experience
            // gives -6, and the clamp keeps the result from going below 0.
            damageCustomItem(event.getPlayer(), event.getItem(), event.getExperienceOrb().getExperience() * -2);
            event.setCancelled(true);
        });
    }

    /**
     * A positive amount raises the stored value and a negative one lowers it, never below 0. The
     * vanilla bar is then set proportional to it, for example 100 of 500 on a material with 250 max
     * gives damage 50.
     */
    public void damageCustomItem(Player player, ItemStack itemStack, int amount, int unbreaking) {
        // unbreaking gives a chance to skip the custom durability change
        if (unbreaking != 0) {
            // The change is skipped when level/5.0 is above the random draw. Level 3 gives 0.6, so
            // any draw below 0.6 leaves the item untouched.
            if (unbreaking / 5.0 > Numbers.randomDouble()) {
                return;
            }
        }

        // This assumes the meta is Damageable. A null meta ends the method before anything is
        // changed.
        Damageable damageable = (Damageable) itemStack.getItemMeta();
        if (damageable == null) return;

        
        int currentCustomDura = Math.max(0, itemExecutor.getCurrentCustomDurability(itemStack) + amount);
        int maxCustomDura = itemExecutor.getMaxCustomDurability(itemStack);
        int materialDura = itemStack.getType().getMaxDurability();

        // Double division keeps the fraction. For example, 333 of 500 gives 0.666, and on a
        // 250-durability material that gives 166.5, which truncates to damage 166.
        double ratio = (double) currentCustomDura / maxCustomDura;

        int damage = (int) (materialDura * ratio);
        
        damageable.setDamage(damage);
        itemStack.setItemMeta(damageable);
        
        // The bar is read back after it is written. Breaking happens once the scaled damage
        // reaches the material maximum, for example 500 of 500 gives 250 of 250.
        if (damageable.getDamage() >= materialDura) {
            itemStack.setAmount(0);
            // setAmount(0) empties the stack. The break event is raised here because the cancelled
            // vanilla damage will not raise it.
            Events.call(new PlayerItemBreakEvent(player, itemStack));
        } else {
            // The builder starts from the item's existing NBT, so other tags are kept while the
            // durability entry is overwritten.
            CompoundTagBuilder tag = MythicBukkit.inst().getVolatileCodeHandler().getItemHandler().getNBTData(itemStack).createBuilder();

            tag.putInt("MYTHIC_CURRENT_CUSTOM_DURABILITY", currentCustomDura);
            // setNBTData returns a stack, and its meta is copied onto itemStack so the caller's
            // own stack carries the new value.
            ItemMeta meta = MythicBukkit.inst().getVolatileCodeHandler().getItemHandler().setNBTData(itemStack, tag.build()).getItemMeta();
            itemStack.setItemMeta(meta);
        }
    }

    /**
     * Passing unbreaking 0 skips the Unbreaking roll entirely. The mend handler and damage to
     * unenchanted items use this form.
     */
    public void damageCustomItem(Player player, ItemStack itemStack, int amount) {
        damageCustomItem(player, itemStack, amount, 0);
    }


    @Override
    public void close() throws Exception {
    }
}
