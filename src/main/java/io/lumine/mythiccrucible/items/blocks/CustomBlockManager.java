/*
 * Links registered custom block definitions to Bukkit events, so that placing, breaking, exploding
 * and creative pick-block of mushroom and note blocks go through the matching
 * CustomBlockItemContext. Three maps keyed by integer state id are exposed through getters. After
 * they change, calculateTypes rebuilds customTypes, the material set that filters the break,
 * physics, creative-click and explosion handlers, and adds note-block listeners only when note
 * definitions exist. Item lookup goes from ItemStack to CrucibleItem to its block data. Block
 * lookup decodes the block data into a helper state id and reads the matching map.
 */
package io.lumine.mythiccrucible.items.blocks;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import io.lumine.mythic.bukkit.utils.Events;
import io.lumine.mythic.bukkit.utils.Schedulers;
import io.lumine.mythic.bukkit.utils.plugin.ReloadableModule;
import io.lumine.mythic.bukkit.utils.terminable.composite.CompositeTerminable;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.items.CrucibleItem;
import io.lumine.mythiccrucible.items.ItemManager;
import io.lumine.mythiccrucible.utils.blocks.MushroomBlockHelper;
import io.lumine.mythiccrucible.utils.blocks.MushroomState;
import io.lumine.mythiccrucible.utils.blocks.NoteBlockHelper;
import io.lumine.mythiccrucible.utils.blocks.NoteBlockState;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.NotePlayEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryCreativeEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;

public class CustomBlockManager extends ReloadableModule<MythicCrucible> {

    private final ItemManager itemManager;
    /**
     * Keyed by MushroomState.getUniqueId(), which is the id getBlockFromBlock decodes from
     * mushroom block data.
     */
    private final Map<Integer , CustomBlockItemContext> customMushroomBlocks = Maps.newConcurrentMap();
    /**
     * Keyed by NoteBlockState.getId() decoded from note block data.
     */
    private final Map<Integer , CustomBlockItemContext> customNoteBlocks = Maps.newConcurrentMap();
    /**
     * Only its emptiness is read here: a non-empty map adds TRIPWIRE to customTypes.
     */
    private final Map<Integer , CustomBlockItemContext> customTripwireBlocks = Maps.newConcurrentMap();
    /**
     * Starts with all mushroom materials plus NOTE_BLOCK, so filters match before calculateTypes
     * first runs. It is replaced as a whole, so each listener reads whichever set is current.
     */
    private Collection customTypes = Sets.immutableEnumSet(Material.MUSHROOM_STEM, Material.BROWN_MUSHROOM_BLOCK, Material.RED_MUSHROOM_BLOCK, Material.NOTE_BLOCK);
    /**
     * Groups the listeners made by calculateTypes, so the next call can terminate them all at once
     * before registering fresh ones.
     */
    private final CompositeTerminable typeListeners = CompositeTerminable.create();
    private final CustomBlockFileGenerator generator;

    public CustomBlockManager(ItemManager itemManager, MythicCrucible plugin){
        super(plugin, false);
        this.itemManager = itemManager;
        this.generator = new CustomBlockFileGenerator(plugin, this);

        // Because load runs from the constructor, the permanent listeners are bound as soon as the
        // manager exists.
        this.load(plugin);

    }

    @Override
    public void load(MythicCrucible plugin) {
        // Passes only uncancelled main-hand right clicks on a block; the handler itself decides
        // whether the held item is a custom block.
        Events.subscribe(PlayerInteractEvent.class, EventPriority.HIGHEST).filter((e) -> !e.isCancelled()).filter((e) -> e.getAction() == Action.RIGHT_CLICK_BLOCK).filter((event) -> event.getHand() == EquipmentSlot.HAND).handler(this::onBlockPlaceByInteract).bindWith(this);
        Events.subscribe(BlockPlaceEvent.class, EventPriority.HIGHEST).filter((e) -> !e.isCancelled()).filter((e) -> e.getHand() == EquipmentSlot.HAND).handler(this::onBlockPlaceByBlock).bindWith(this);
        Events.subscribe(BlockBreakEvent.class, EventPriority.HIGHEST).filter((e) -> !e.isCancelled()).filter((e) -> this.customTypes.contains(e.getBlock().getType())).handler(this::onBlockBreak).bindWith(this);
        // Cancels physics for custom materials and rewrites the state with update(true, false),
        // which applies no physics, so neighbour changes cannot alter the block data that encodes
        // the custom id.
        Events.subscribe(BlockPhysicsEvent.class).filter((e) -> !e.isCancelled()).filter((e) -> this.customTypes.contains(e.getChangedType())).handler((e) -> {
            e.setCancelled(true);
            e.getBlock().getState().update(true, false);
        }).bindWith(this);
        // Passes only creative clicks into hotbar slots whose cursor material is a custom type;
        // onMiddleClick later casts the holder to Player.
        Events.subscribe(InventoryCreativeEvent.class).filter((e) -> e.getClick().equals(ClickType.CREATIVE)).filter((e) -> e.getSlotType().equals(InventoryType.SlotType.QUICKBAR)).filter((e) -> e.getInventory().getHolder() != null).filter((e) -> e.getClickedInventory() != null).filter((e) -> this.customTypes.contains(e.getCursor().getType())).handler(this::onMiddleClick).bindWith(this);
        // Explosions are not pre-filtered; onBlockBreakByExplosion checks each block on its own.
        Events.subscribe(EntityExplodeEvent.class).handler(this::onBlockBreakByExplosion).bindWith(this);
    }

    public void calculateTypes() {
        // Terminates the previous call's listeners first, so repeated calls do not stack handlers.
        this.typeListeners.terminate();
        Collection<Material> types = Lists.newArrayList();
        if (!this.customMushroomBlocks.isEmpty()) {
            types.add(Material.MUSHROOM_STEM);
            types.add(Material.BROWN_MUSHROOM_BLOCK);
            types.add(Material.RED_MUSHROOM_BLOCK);
        }

        if (!this.customNoteBlocks.isEmpty()) {
            types.add(Material.NOTE_BLOCK);
            // Handles every non-left-click interaction with a note block, so the block's vanilla
            // use is replaced by onCustomNoteBlockInteract.
            Events.subscribe(PlayerInteractEvent.class, EventPriority.HIGHEST).filter((e) -> !e.isCancelled()).filter((e) -> e.getClickedBlock().getType() == Material.NOTE_BLOCK).filter((e) -> e.getAction() != Action.LEFT_CLICK_BLOCK).handler(this::onCustomNoteBlockInteract).bindWith(this.typeListeners);
            // Lets only PIANO notes sound and cancels every other instrument.
            Events.subscribe(NotePlayEvent.class).handler((e) -> {
                if (!e.getInstrument().equals(Instrument.PIANO)) {
                    e.setCancelled(true);
                }

            }).bindWith(this.typeListeners);
            // A note block's own physics update is cancelled and rewritten without physics. When
            // the block above is a note block, the update is cancelled and the whole note-block
            // column above is refreshed.
            Events.subscribe(BlockPhysicsEvent.class, EventPriority.HIGHEST).handler((e) -> {
                Block block = e.getBlock();
                if (block.getType().equals(Material.NOTE_BLOCK)) {
                    e.setCancelled(true);
                    block.getState().update(true, false);
                }

                if (block.getRelative(BlockFace.UP).getType().equals(Material.NOTE_BLOCK)) {
                    e.setCancelled(true);
                    this.checkUpdatedBlocks(block);
                }

            }).bindWith(this.typeListeners);
        }

        if (!this.customTripwireBlocks.isEmpty()) {
            types.add(Material.TRIPWIRE);
        }

        // An empty list gives an empty set, so the filters then reject every block; with only note
        // block definitions the set is just NOTE_BLOCK.
        this.customTypes = Sets.immutableEnumSet(types);
    }

    /**
     * Clears only the maps; customTypes and typeListeners keep their values until calculateTypes
     * runs again.
     */
    public void unload() {
        this.customMushroomBlocks.clear();
        this.customNoteBlocks.clear();
        this.customTripwireBlocks.clear();
    }

    /**
     * Empty when the item is not a Crucible item or has no block data.
     */
    public Optional<CustomBlockItemContext> getBlockFromItem(ItemStack itemStack) {
        Optional<CrucibleItem> maybeItem = this.itemManager.getItem(itemStack);
        if (maybeItem.isPresent()) {
            CrucibleItem item = maybeItem.get();
            if (item.getBlockData() != null) {
                return Optional.of(item.getBlockData());
            }
        }

        return Optional.empty();
    }

    /**
     * Decodes the block data into a state id and reads the matching map. Optional.ofNullable
     * yields empty when an id decodes but is not registered.
     */
    public Optional<CustomBlockItemContext> getBlockFromBlock(Block block) {
        switch (block.getType()) {
            case MUSHROOM_STEM:
            case BROWN_MUSHROOM_BLOCK:
            case RED_MUSHROOM_BLOCK: {
                Optional<MushroomState> state = MushroomBlockHelper.getMushroomState(block.getBlockData());
                if (state.isPresent()) {
                    CustomBlockItemContext context = this.customMushroomBlocks.get(state.get().getUniqueId());
                    return Optional.ofNullable(context);
                }
            }
            // no mushroom state: falls through to the note block lookup
            case NOTE_BLOCK: {
                if (this.customNoteBlocks.isEmpty()) {
                    return Optional.empty();
                }
                Optional<NoteBlockState> state = NoteBlockHelper.getState(block.getBlockData());
                if (state.isPresent()) {
                    CustomBlockItemContext context = this.customNoteBlocks.get(state.get().getId());
                    return Optional.ofNullable(context);
                }
                break;
            }
            default:
                break;
        }
        return Optional.empty();
    }

    /**
     * Cancels the interaction as soon as the held item is a custom block, even when the target
     * cannot be replaced, so vanilla use never happens.
     */
    private void onBlockPlaceByInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();
        Optional<CustomBlockItemContext> maybeBlock = this.getBlockFromItem(item);
        if (maybeBlock.isPresent()) {
            CustomBlockItemContext block = maybeBlock.get();
            // The target is the block next to the clicked face; clicking the top face of a block
            // at y=64 targets y=65.
            Block relativeBlock = event.getClickedBlock().getRelative(event.getBlockFace());
            Material type = relativeBlock.getType();
            event.setCancelled(true);
            // Places only into air, water, lava or light.
            if (!type.isAir() && type != Material.WATER && type != Material.LAVA && type != Material.LIGHT) {
                return;
            }

            // Takes one item only when place succeeds and the player is not in creative.
            if (block.place(player, relativeBlock) && !player.getGameMode().equals(GameMode.CREATIVE)) {
                int newAmount = item.getAmount() - 1;
                // On the last item it destroys the stack through the item handler, refreshes the
                // client, and one tick later re-parses the profile's weapons.
                if (newAmount <= 0) {
                   MythicCrucible plugin = this.getPlugin();
                   MythicCrucible.core().getVolatileCodeHandler().getItemHandler().destroyItem(item);
                   player.updateInventory();
                   Schedulers.sync().runLater(() -> {
                       plugin.getProfileManager().getPlayerProfile(player).parseWeapons();
                   }, 1L);
                } else {
                    item.setAmount(newAmount);
                    player.updateInventory();
                }
            }
        }

    }

    /**
     * Handles the same consumption for placements reported by Bukkit. It cancels the vanilla
     * placement and uses the placed block as the position.
     */
    private void onBlockPlaceByBlock(BlockPlaceEvent event) {
        Player player = event.getPlayer();
        ItemStack item = player.getInventory().getItemInMainHand();
        Optional<CustomBlockItemContext> maybeBlock = this.getBlockFromItem(item);
        maybeBlock.ifPresent((block) -> {
            event.setCancelled(true);
            if (block.place(player, event.getBlockPlaced()) && !player.getGameMode().equals(GameMode.CREATIVE)) {
                int newAmount = item.getAmount() - 1;
                if (newAmount <= 0) {
                   MythicCrucible plugin = this.getPlugin();
                   MythicCrucible.core().getVolatileCodeHandler().getItemHandler().destroyItem(item);
                   player.updateInventory();
                   Schedulers.sync().runLater(() -> {
                       plugin.getProfileManager().getPlayerProfile(player).parseWeapons();
                   }, 1L);
                } else {
                    item.setAmount(newAmount);
                    player.updateInventory();
                }
            }

        });
    }

    private void onBlockBreak(BlockBreakEvent event) {
         Player player = event.getPlayer();
         Optional<CustomBlockItemContext> maybeBlock = this.getBlockFromBlock(event.getBlock());
         maybeBlock.ifPresent((block) -> {
            // The third argument is true outside creative. On success vanilla drops and experience
            // are zeroed; on failure the break is cancelled.
            if (block.remove(event.getBlock(), player, !player.getGameMode().equals(GameMode.CREATIVE))) {
               event.setDropItems(false);
               event.setExpToDrop(0);
            } else {
               event.setCancelled(true);
            }

         });
    }

   public void onBlockBreakByExplosion(EntityExplodeEvent event) {
      // toList makes a separate list, so removing entries from event.blockList during forEach does
      // not change the list being iterated.
      List<Block> blocks = event.blockList().stream().filter((b) -> this.customTypes.contains(b.getType())).toList();
      blocks.forEach((b) -> {
         Optional<CustomBlockItemContext> maybeBlock = this.getBlockFromBlock(b);
         if (maybeBlock.isEmpty()) {
            return;
         }

         CustomBlockItemContext block = maybeBlock.get();
         // Explosion removals always pass true with the exploding entity. On success the block
         // becomes air without physics while staying in the explosion list.
         if (block.remove(b, event.getEntity(), true)) {
            b.setType(Material.AIR, false);
         } else {
            // A refused removal takes the block out of the list, sparing it from the explosion.
            event.blockList().remove(b);
         }

      });
   }

   private void onMiddleClick(InventoryCreativeEvent event) {
      Player p = (Player)event.getInventory().getHolder();
      // Traces up to 8 blocks from the player to find the block being picked.
      RayTraceResult rayTraceResult = p.rayTraceBlocks(8.0);
      if (rayTraceResult != null && rayTraceResult.getHitBlock() != null) {
         Block raytracedBlock = rayTraceResult.getHitBlock();
         Optional<CustomBlockItemContext> maybeBlock = this.getBlockFromBlock(raytracedBlock);
         maybeBlock.ifPresent((block) -> {
            Inventory inventory = event.getClickedInventory();
            ItemStack blockItem = block.getItem();
            boolean found = false;
            int slot = -1;

            // Scans hotbar slots 0–8 for a similar item. If the item sits in slot 3, the event is
            // cancelled and the held slot becomes 3; otherwise the item goes onto the cursor.
            for(int s = 0; s < 9; ++s) {
               ItemStack invItem = inventory.getItem(s);
               if (invItem != null && invItem.isSimilar(blockItem)) {
                  found = true;
                  slot = s;
                  break;
               }
            }

            if (found) {
               event.setCancelled(true);
               p.getInventory().setHeldItemSlot(slot);
            } else {
               event.setCursor(block.getItem());
            }

         });
      }

   }

   /**
    * Denies the note block's own use but allows item use. For right clicks with a block item, it
    * places that block on the clicked face through placeBlock.
    */
   private void onCustomNoteBlockInteract(PlayerInteractEvent event) {
      event.setUseInteractedBlock(Event.Result.DENY);
      event.setUseItemInHand(Event.Result.ALLOW);
      if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
         Player player = event.getPlayer();
         ItemStack heldItem = player.getInventory().getItemInMainHand();
         if (heldItem.getType().isBlock()) {
            this.placeBlock(player, event.getClickedBlock().getRelative(event.getBlockFace()), event.getClickedBlock(), EquipmentSlot.HAND, heldItem);
         }
      }
   }

   /**
    * Climbs the column while note blocks continue, updating each with physics. From y=10 with note
    * blocks at 11 and 12, it updates 11, recurses, updates 12, and stops because 13 is not a note
    * block.
    */
   public void checkUpdatedBlocks(Block block) {
      Block check = block.getRelative(BlockFace.UP);
      if (check.getType().equals(Material.NOTE_BLOCK)) {
         check.getState().update(true, true);
      }

      if (check.getRelative(BlockFace.UP).getType().equals(Material.NOTE_BLOCK)) {
         this.checkUpdatedBlocks(check);
      }

   }

   /**
    * Returns false without change when the position cannot be replaced or overlaps the player.
    * Otherwise it fires a BlockPlaceEvent that other listeners can veto, which onBlockPlaceByBlock
    * also receives. It then sets the material's default block data and takes one item outside
    * creative.
    */
   private boolean placeBlock(Player player, Block position, Block against, EquipmentSlot hand, ItemStack blockItem) {
      Material type = position.getType();
      if (!type.isAir() && type != Material.WATER && type != Material.LAVA && type != Material.LIGHT) {
         return false;
      } else if (this.isInBlock(player, position)) {
         return false;
      } else {
         BlockState currentBlockState = position.getState();
         BlockPlaceEvent blockPlaceEvent = new BlockPlaceEvent(position, currentBlockState, against, blockItem, player, true, hand);
         Bukkit.getPluginManager().callEvent(blockPlaceEvent);
         if (blockPlaceEvent.canBuild() && !blockPlaceEvent.isCancelled()) {
            BlockData blockData = blockItem.getType().createBlockData();
            position.setBlockData(blockData);
            if (!player.getGameMode().equals(GameMode.CREATIVE)) {
               blockItem.setAmount(blockItem.getAmount() - 1);
            }

            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Counts the player's feet block and the block above it. With feet at x=5, y=64, z=7, blocks
    * (5,64,7) and (5,65,7) count.
    */
   private boolean isInBlock(Player player, Block block) {
      Location playerLocation = player.getLocation();
      Location blockLocation = block.getLocation();
      return playerLocation.getBlockX() == blockLocation.getBlockX() && (playerLocation.getBlockY() == blockLocation.getBlockY() || playerLocation.getBlockY() + 1 == blockLocation.getBlockY()) && playerLocation.getBlockZ() == blockLocation.getBlockZ();
   }

   /**
    * Returns the live map; after changes, calculateTypes must run so customTypes and the note
    * listeners match.
    */
   public Map<Integer, CustomBlockItemContext> getCustomMushroomBlocks() {
      return this.customMushroomBlocks;
   }

   public Map<Integer, CustomBlockItemContext> getCustomNoteBlocks() {
      return this.customNoteBlocks;
   }

   public Map<Integer, CustomBlockItemContext> getCustomTripwireBlocks() {
      return this.customTripwireBlocks;
   }

   public CustomBlockFileGenerator getGenerator() {
      return this.generator;
   }
}
