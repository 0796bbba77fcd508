package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;

/**
 * Stand-in for the server's Player: online state, sneaking, permissions, and what the client
 * would be shown (messages and sounds, kept in lists a test can read, and particles).
 */
public class Player extends HumanEntity implements CommandSender {
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private final List<String> sounds = new ArrayList<>();
    private final List<String> particles = new ArrayList<>();
    private boolean online;
    private boolean sneaking;
    private boolean op;
    private long attackRechargeStart;

    public Player(Location location, String name) {
        super(location, name);
    }

    public Player(Location location) {
        this(location, "Player");
    }

    @Override
    public EntityType getType() {
        return EntityType.PLAYER;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    @Override
    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public List<String> getReceivedMessages() {
        return messages;
    }

    public void playSound(Location location, String sound, float volume, float pitch) {
        sounds.add(sound);
    }

    public List<String> getHeardSounds() {
        return sounds;
    }

    public void spawnParticle(String particle, Location location) {
        particles.add(particle + "@" + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ());
    }

    /** Nothing to do: the stand-in has no client to send the inventory to. */
    public void updateInventory() {
    }

    public void resetCooldown() {
        attackRechargeStart = Bukkit.getServer().getCurrentTick();
    }

    public long getAttackRechargeStart() {
        return attackRechargeStart;
    }

    @Override
    public void setGameMode(GameMode mode) {
        // The event fires even when the mode stays the same; Bukkit fires it only for a real
        // change.
        PlayerGameModeChangeEvent event = new PlayerGameModeChangeEvent(this, mode);
        Bukkit.getPluginManager().callEvent(event);
        if (!event.isCancelled()) gameMode = mode;
    }

    /** Steps along the look direction from the eyes and returns the first block that is not air. */
    public RayTraceResult rayTraceBlocks(double maxDistance) {
        Location eye = getEyeLocation();
        double[] dir = eye.getDirection();
        for (double d = 0; d <= maxDistance; d += 0.05) {
            Block block = eye.clone().add(dir[0] * d, dir[1] * d, dir[2] * d).getBlock();
            // Water, lava and every other non-air block stop the trace here; Bukkit's
            // rayTraceBlocks(double) ignores fluids.
            if (!block.getType().isAir()) return new RayTraceResult(block);
        }
        return null;
    }

    @Override
    protected void die() {
        PlayerDeathEvent event = new PlayerDeathEvent(this, collectDrops());
        Bukkit.getPluginManager().callEvent(event);
        if (!event.getKeepInventory()) {
            for (ItemStack drop : event.getDrops()) {
                getWorld().dropItemNaturally(getLocation(), drop);
            }
            getInventory().clear();
        }
    }

    /** Brings a dead player back with full health and fires the respawn event. */
    public void respawn() {
        setHealth(20);
        // Always the block at 0, 64, 0 of the current world; the server uses the bed or world
        // spawn.
        PlayerRespawnEvent event = new PlayerRespawnEvent(this, getWorld().getBlockAt(0, 64, 0).getLocation());
        Bukkit.getPluginManager().callEvent(event);
        teleport(event.getRespawnLocation());
    }
}
