package io.lumine.mythic.bukkit;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.adapters.AbstractItemStack;
import io.lumine.mythic.api.adapters.AbstractLocation;
import io.lumine.mythic.api.adapters.AbstractPlayer;
import io.lumine.mythic.bukkit.adapters.BukkitEntity;
import io.lumine.mythic.bukkit.adapters.BukkitItemStack;
import io.lumine.mythic.bukkit.adapters.BukkitPlayer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the host engine's BukkitAdapter: turns server objects into its own and back (null stays null). */
public final class BukkitAdapter {
    private BukkitAdapter() {
    }

    public static AbstractEntity adapt(Entity entity) {
        if (entity == null) return null;
        return entity instanceof Player player ? new BukkitPlayer(player) : new BukkitEntity(entity);
    }

    public static AbstractPlayer adapt(Player player) {
        return player == null ? null : new BukkitPlayer(player);
    }

    public static Entity adapt(AbstractEntity entity) {
        return entity == null ? null : entity.getBukkitEntity();
    }

    public static Player adapt(AbstractPlayer player) {
        return player == null ? null : (Player) player.getBukkitEntity();
    }

    public static AbstractLocation adapt(Location location) {
        return location == null ? null : new AbstractLocation(location.getWorld().getName(), location.getX(), location.getY(),
                location.getZ(), location.getYaw(), location.getPitch());
    }

    public static Location adapt(AbstractLocation location) {
        return location == null ? null : new Location(Bukkit.getServer().getWorld(location.getWorldName()), location.getX(),
                location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    public static ItemStack adapt(AbstractItemStack item) {
        return item == null ? null : ((BukkitItemStack) item).build();
    }

    public static AbstractItemStack adapt(ItemStack item) {
        return item == null ? null : new BukkitItemStack(item);
    }
}
