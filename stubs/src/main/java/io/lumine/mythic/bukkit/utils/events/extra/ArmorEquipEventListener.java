package io.lumine.mythic.bukkit.utils.events.extra;

import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.bukkit.utils.Schedulers;
import io.lumine.mythic.bukkit.utils.events.extra.ArmorEquipEvent.ArmorType;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the host engine's ArmorEquipEventListener: every tick it compares what each online
 * player wears with the tick before and fires an ArmorEquipEvent for each slot that changed; the
 * event carries the live worn stack as the new piece.
 */
public class ArmorEquipEventListener {
    private final Map<UUID, ItemStack[]> worn = new ConcurrentHashMap<>();

    public ArmorEquipEventListener() {
        Schedulers.sync().runRepeating(this::check, 1, 1);
    }

    /** What the player wears, null for nothing: the live stacks, or copies of them. */
    private static ItemStack[] armor(Player player, boolean copy) {
        EntityEquipment equipment = player.getEquipment();
        ItemStack[] pieces = {equipment.getHelmet(), equipment.getChestplate(), equipment.getLeggings(), equipment.getBoots()};
        for (int i = 0; i < pieces.length; i++) {
            pieces[i] = pieces[i].getType().isAir() ? null : copy ? pieces[i].clone() : pieces[i];
        }
        return pieces;
    }

    private void check() {
        worn.keySet().removeIf(id -> org.bukkit.Bukkit.getOnlinePlayers().stream().noneMatch(p -> p.getUniqueId().equals(id)));
        for (Player player : org.bukkit.Bukkit.getOnlinePlayers()) {
            ItemStack[] now = armor(player, false);
            ItemStack[] before = worn.get(player.getUniqueId());
            for (ArmorType type : ArmorType.values()) {
                if (before != null && !Objects.equals(before[type.ordinal()], now[type.ordinal()])) {
                    Events.call(new ArmorEquipEvent(player, type, before[type.ordinal()], now[type.ordinal()]));
                }
            }
            // Saved after the events, so that a change their handlers make to the worn stack is no new piece.
            worn.put(player.getUniqueId(), armor(player, true));
        }
    }
}
