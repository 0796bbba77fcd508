package org.bukkit;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.BrewingStand;
import org.bukkit.block.Skull;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the server's World: block data and tile data by position, chunks with their
 * persistent data, and the entities in it. A change made with physics updates the six neighbours
 * (each through a BlockPhysicsEvent that can cancel it): a note block takes its instrument from
 * the block below, and a mushroom block clears the faces that touch the same block.
 */
public class World {
    private record Pos(int x, int y, int z) {}

    private final String name;
    private final Map<Pos, BlockData> blocks = new ConcurrentHashMap<>();
    private final Map<Pos, Object> tiles = new ConcurrentHashMap<>();
    private final Map<Long, Chunk> chunks = new ConcurrentHashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public BlockData getBlockData(int x, int y, int z) {
        BlockData data = blocks.get(new Pos(x, y, z));
        // Every position never set reads as air here, while a real world holds generated terrain.
        return data != null ? data : Material.AIR.createBlockData();
    }

    public void setBlockData(Block block, BlockData data, boolean applyPhysics) {
        Pos pos = new Pos(block.getX(), block.getY(), block.getZ());
        BlockData old = getBlockData(pos.x, pos.y, pos.z);
        if (data.getMaterial().isAir()) blocks.remove(pos);
        else blocks.put(pos, data.clone());
        if (old.getMaterial() != data.getMaterial()) tiles.remove(pos);
        if (!applyPhysics || old.equals(data)) return;
        // Updates reach only these six neighbours, and any change they make is set without
        // physics, so nothing spreads further as it does in a real world.
        for (BlockFace face : new BlockFace[] {BlockFace.DOWN, BlockFace.UP, BlockFace.NORTH, BlockFace.SOUTH, BlockFace.WEST, BlockFace.EAST}) {
            Block neighbour = block.getRelative(face);
            BlockPhysicsEvent event = new BlockPhysicsEvent(neighbour, neighbour.getBlockData(), block);
            Bukkit.getPluginManager().callEvent(event);
            if (!event.isCancelled()) applyVanillaPhysics(neighbour);
        }
    }

    private void applyVanillaPhysics(Block block) {
        BlockData data = block.getBlockData();
        if (data instanceof NoteBlock note) {
            Material below = block.getRelative(BlockFace.DOWN).getType();
            // Only these materials are mapped and all others give PIANO, where the game maps many
            // more materials below a note block to other instruments.
            note.setInstrument(switch (below) {
                case STONE, COBBLESTONE -> Instrument.BASS_DRUM;
                case SAND -> Instrument.SNARE_DRUM;
                case GLASS -> Instrument.STICKS;
                case OAK_PLANKS, OAK_LOG -> Instrument.BASS_GUITAR;
                default -> Instrument.PIANO;
            });
        } else if (data instanceof MultipleFacing facing) {
            for (BlockFace face : facing.getFaces()) {
                if (block.getRelative(face).getType() == data.getMaterial()) facing.setFace(face, false);
            }
        } else {
            return;
        }
        if (!data.equals(block.getBlockData())) setBlockData(block, data, false);
    }

    public BlockState getState(Block block) {
        return switch (block.getType()) {
            case PLAYER_HEAD -> new Skull(block);
            case BREWING_STAND -> new BrewingStand(block);
            default -> new BlockState(block);
        };
    }

    public Object getTileData(Block block) {
        return tiles.get(new Pos(block.getX(), block.getY(), block.getZ()));
    }

    public void setTileData(Block block, Object tile) {
        tiles.put(new Pos(block.getX(), block.getY(), block.getZ()), tile);
    }

    public Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(((long) x << 32) ^ (z & 0xFFFFFFFFL), k -> new Chunk(this, x, z));
    }

    public <T extends Entity> T spawn(Location location, Class<T> type) {
        return spawn(location, type, null);
    }

    /** Creates the entity, lets the function set it up, then adds it to the world. */
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<T> function) {
        try {
            Constructor<T> constructor = type.getConstructor(Location.class);
            Location at = location.clone();
            at.setWorld(this);
            T entity = constructor.newInstance(at);
            if (function != null) function.accept(entity);
            entities.add(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type.getSimpleName(), e);
        }
    }

    public void addEntity(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : entities) {
            Location at = entity.getLocation();
            if (Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z) {
                found.add(entity);
            }
        }
        return found;
    }

    public Item dropItem(Location location, ItemStack item) {
        return spawn(location, Item.class, dropped -> dropped.setItemStack(item.clone()));
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        // Drops at the exact location here, where Bukkit adds a random offset.
        return dropItem(location, item);
    }
}
