/*
 * Opens a furnace-style inventory whose contents live in the equipped item's NBT. On each cast a
 * tracker reads the string stored under the configured key and decodes it, or creates an empty
 * furnace inventory when the key is absent, then opens it for the player. The tracker waits for
 * that player's next inventory close or quit. Either event stops both listeners and encodes the
 * inventory back onto the item under the same key. Key and title come from the skill line and
 * default to FURNACE and Furnace.
 */
package io.lumine.mythiccrucible.skills.mechanics;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.api.skills.INoTargetSkill;
import io.lumine.mythic.api.skills.SkillMetadata;
import io.lumine.mythic.api.skills.SkillResult;
import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.bukkit.utils.serialize.InventorySerialization;
import io.lumine.mythic.bukkit.utils.terminable.Terminable;
import io.lumine.mythic.bukkit.utils.terminable.TerminableRegistry;
import io.lumine.mythic.core.utils.jnbt.CompoundTag;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class OpenItemFurnaceMechanic implements INoTargetSkill{

    /**
     * Lives from one cast until the player's close or quit. Its registry holds both event
     * subscriptions, so a single terminate removes them together.
     */
    public class InventoryTracker implements Terminable{

        private final TerminableRegistry registry = TerminableRegistry.create();
        private final Player player;
        private final ItemStack item;
        private final Inventory inventory;

        public InventoryTracker(Player player,ItemStack item) {
            this.player = player;
            this.item = item;

            registry.bind(
                Events.subscribe(InventoryCloseEvent.class)
                    .filter(
                        e -> e.getPlayer().equals(this.player))
                    .handler(e -> {
                        this.close();
                    }));
            registry.bind(Events.subscribe(PlayerQuitEvent.class)
                    .filter(e -> e.getPlayer().equals(this.player))
                    .handler(e -> {
                        this.close();
                    }));

            CompoundTag tag = getPlugin().getVolatileCodeHandler().getItemHandler().getNBTData(this.item);
            // Without a stored value, a fresh furnace inventory owned by the player is made. A
            // decoded inventory takes the configured title as well.
            if (tag.containsKey(inventoryKey)){
                var data = tag.getString(inventoryKey);
                inventory = InventorySerialization.decodeInventory(data, inventoryTitle);
            } else {
                inventory = Bukkit.createInventory(player, InventoryType.FURNACE, inventoryTitle);
            }
    
            player.openInventory(inventory);
            
        }

        public void close() {
            // Terminating first stops both subscriptions, so later close or quit events no longer
            // reach this tracker.
            this.registry.terminate();

            CompoundTag tag = getPlugin().getVolatileCodeHandler()
                    .getItemHandler().getNBTData(this.item);
            String data = InventorySerialization.encodeInventoryToString(inventory);
            tag = tag.createBuilder().putString(inventoryKey, data).build();
            getPlugin().getVolatileCodeHandler().getItemHandler().setNBTData(this.item, tag);
        }
    }

    private String inventoryKey;

    private String inventoryTitle;

    private int slots;

    public OpenItemFurnaceMechanic(MythicLineConfig mlc) {
        this.inventoryKey = mlc.getString(new String[] { "key", "k" }, "FURNACE");
        this.inventoryTitle = mlc.getString(new String[] { "title", "t" }, "Furnace");
    }


    @Override
    public SkillResult cast(SkillMetadata data) {
        if (!data.getCaster().getEntity().isPlayer())
            return SkillResult.INVALID_TARGET;

        if (data.getVariables().has("equip-item")) {
            var itemstack = (ItemStack) data.getVariables().get("equip-item").get();
            Player player = (Player) data.getCaster().getEntity().getBukkitEntity();

            // The tracker is not stored anywhere; its event subscriptions keep it reachable until
            // one of them fires. Without an equip-item variable nothing opens, yet the cast still
            // reports SUCCESS.
            new InventoryTracker(player,itemstack);
        }
        return SkillResult.SUCCESS;
    }
}
