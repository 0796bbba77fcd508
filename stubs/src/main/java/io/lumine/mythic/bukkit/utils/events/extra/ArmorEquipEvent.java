package io.lumine.mythic.bukkit.utils.events.extra;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the host engine's ArmorEquipEvent: what a player wears in one armour slot changed (null for nothing). */
public class ArmorEquipEvent extends Event {
    /** The armour slots. */
    public enum ArmorType {
        HEAD, CHEST, LEGS, FEET
    }

    private final Player player;
    private final ArmorType type;
    private final ItemStack oldArmorPiece;
    private final ItemStack newArmorPiece;

    public ArmorEquipEvent(Player player, ArmorType type, ItemStack oldArmorPiece, ItemStack newArmorPiece) {
        this.player = player;
        this.type = type;
        this.oldArmorPiece = oldArmorPiece;
        this.newArmorPiece = newArmorPiece;
    }

    public Player getPlayer() {
        return player;
    }

    public ArmorType getType() {
        return type;
    }

    public ItemStack getOldArmorPiece() {
        return oldArmorPiece;
    }

    public ItemStack getNewArmorPiece() {
        return newArmorPiece;
    }
}
