/*
 * Wraps one item frame used as placed furniture and keeps its data in the frame's persistent data
 * container under FurnitureDataKeys. That data covers the current and previous state, colour,
 * serialized inventory, seats, health, last hit and orientation. setState swaps the displayed
 * model, frame glow, lights and item glow, records the outgoing state and runs the state-change
 * skills. Switching between a normal and a glowing frame needs a new entity. toggleGlowingFrame
 * therefore removes the frame, spawns a replacement and copies the stored data across, which is
 * why entity and frame can be reassigned. The same entity is also the skill caster, and hashing is
 * based on it.
 */
package io.lumine.mythiccrucible.items.furniture;

import io.lumine.mythic.api.adapters.AbstractEntity;
import io.lumine.mythic.api.skills.SkillCaster;
import io.lumine.mythic.bukkit.BukkitAdapter;
import io.lumine.mythic.bukkit.utils.items.ItemFactory;
import io.lumine.mythic.bukkit.utils.serialize.Chroma;
import io.lumine.mythic.bukkit.utils.serialize.InventorySerialization;
import io.lumine.mythiccrucible.MythicCrucible;
import io.lumine.mythiccrucible.skills.ItemSkillTriggers;

import java.util.Optional;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.bukkit.Bukkit;
import org.bukkit.Rotation;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.GlowItemFrame;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

@ToString
public class Furniture implements SkillCaster {

  @Getter
  private final FurnitureItemContext furnitureData;
  /**
   * Points at the same item frame as the frame field. toggleGlowingFrame replaces both together.
   */
  private AbstractEntity entity;

  @Getter
  @Setter
  private ItemFrame frame;

  @Getter
  @Setter
  private boolean usingDamageSkill;

  public Furniture(FurnitureItemContext furnitureData, ItemFrame itemFrame) {
    this.furnitureData = furnitureData;
    this.entity = BukkitAdapter.adapt(itemFrame);
    this.frame = itemFrame;
  }

  public ItemFrame getItemFrame() {
    // Reads the frame back through entity rather than returning the frame field.
    return (ItemFrame) BukkitAdapter.adapt(entity);
  }

  @Override
  public AbstractEntity getEntity() {
    return entity;
  }

  // helper method to keep any custom data
  private void setFrameItem(ItemStack item) {
    // Stored colour is applied again because the incoming stack may not carry it.
    if (this.hasColor()) {
      item = ItemFactory.of(item).color(this.getColor()).build();
    }

    // Passing false as the second argument suppresses the item frame's placement sound.
    frame.setItem(item, false);
  }

  public boolean hasState() {
    PersistentDataContainer dataContainer = entity.getDataContainer();
    return dataContainer.has(FurnitureDataKeys.FURNITURE_STATE, PersistentDataType.STRING);
  }

  /**
   * A missing key gives the default state without writing anything. An id that is neither a
   * configured state nor the default's is replaced by the default through setState, which also
   * fires the state-change skills.
   */
  public FurnitureState getState() {
    PersistentDataContainer dataContainer = entity.getDataContainer();
    String stateKey =
        dataContainer.getOrDefault(
            FurnitureDataKeys.FURNITURE_STATE, PersistentDataType.STRING, null);
    if (stateKey == null) {
      return furnitureData.getDefaultState();
    }

    // The default state may not be listed in getStates(), so a stored id equal to the default's id
    // still resolves to the default here.
    FurnitureState state = furnitureData.getStates().getOrDefault(stateKey,
        stateKey.equals(furnitureData.getDefaultState().getId()) ? furnitureData.getDefaultState() : null);
    if (state == null) {
      state = furnitureData.getDefaultState();
      this.setState(state);
      return state;
    }

    return state;
  }

  public void setState(FurnitureState state) {
    if (state == null) return;
    // Updating state

    boolean glow = state.isGlowingFrame();
    // The frame is rebuilt only when its kind does not match the requested glow.
    if ((glow && !(frame instanceof GlowItemFrame))
        || (!glow && (frame instanceof GlowItemFrame))) {
      this.toggleGlowingFrame(glow);
    }

    // The new model is set on a copy of the current item, so the item's other data stays.
    ItemStack newItem = ItemFactory.of(frame.getItem()).model(state.getModel()).build();
    this.setFrameItem(newItem);

    // Must run before FURNITURE_STATE is overwritten, because it still holds the outgoing state
    // here.
    entity
        .getDataContainer()
        .set(FurnitureDataKeys.FURNITURE_STATE_LAST, PersistentDataType.STRING, entity.getDataContainer()
            .getOrDefault(FurnitureDataKeys.FURNITURE_STATE, PersistentDataType.STRING, furnitureData.getDefaultState().getId()));
    entity
        .getDataContainer()
        .set(FurnitureDataKeys.FURNITURE_STATE, PersistentDataType.STRING, state.getId());
    furnitureData.toggleLights(this, state.isLights());
    frame.setGlowing(state.isGlowingItem());

    // This runs after any frame swap, so the skills use the new frame's location and entity.
    furnitureData.runSkills(this, ItemSkillTriggers.FURNITURE_STATE_CHANGE, this.entity.getLocation(), this.entity);
  }

  public FurnitureState getLastState() {
    PersistentDataContainer dataContainer = entity.getDataContainer();
    String stateKey =
        dataContainer.getOrDefault(
            FurnitureDataKeys.FURNITURE_STATE_LAST, PersistentDataType.STRING, null);
    if (stateKey == null) {
      return null;
    }

    // Only configured states resolve here. Unlike getState, a stored id equal to the default's id
    // that is missing from getStates() gives null.
    FurnitureState state = furnitureData.getStates().get(stateKey);
    if (state == null) {
      return null;
    }

    return state;
  }

  public boolean hasColor() {
    PersistentDataContainer dataContainer = entity.getDataContainer();
    return dataContainer.has(FurnitureDataKeys.FURNITURE_COLOR, PersistentDataType.STRING);
  }

  public Chroma getColor() {
    PersistentDataContainer dataContainer = entity.getDataContainer();
    String key =
        dataContainer.getOrDefault(
            FurnitureDataKeys.FURNITURE_COLOR, PersistentDataType.STRING, null);
    // With no stored colour this returns white and writes nothing.
    if (key == null) return Chroma.of(255, 255, 255);
    return Chroma.of(key);
  }

  public void setColor(Chroma color) {
    entity
        .getDataContainer()
        .set(FurnitureDataKeys.FURNITURE_COLOR, PersistentDataType.STRING, color.toHexString());
    ItemFactory item = ItemFactory.of(frame.getItem()).color(color);
    frame.setItem(item.build());
  }

  public boolean hasInventory() {
    PersistentDataContainer dataContainer = entity.getDataContainer();
    return dataContainer.has(FurnitureDataKeys.FURNITURE_INVENTORY, PersistentDataType.STRING);
  }

  /**
   * Lookup order is an inventory already open for this furniture, then saved contents, then a new
   * empty one. Title and size matter only for the last two. For a new inventory, size 27 is
   * accepted, while 10 or 63 returns null.
   */
  public Inventory getInventory(String title, int size) {
    Optional<Inventory> maybeFurnitureInventory =
        MythicCrucible.inst()
            .getItemManager()
            .getFurnitureManager()
            .getOpenFurnitureInventory(this);
    if (maybeFurnitureInventory.isPresent()) {
      return maybeFurnitureInventory.get();
    }

    if (this.hasInventory()) {
      String inventoryData =
          entity
              .getDataContainer()
              .get(FurnitureDataKeys.FURNITURE_INVENTORY, PersistentDataType.STRING);
      // The size argument is ignored here, and the decoded data decides the layout.
      return InventorySerialization.decodeInventory(inventoryData, title);
    } else if (size % 9 == 0 && size <= 54 && size >= 9) {
      return Bukkit.createInventory(null, size, title);
    } else {
      return null;
    }
  }

  public void saveInventory(Inventory inventory) {
    // Overwrites any earlier save. getInventory never saves, so changes last only through this
    // call.
    String savedInventory = InventorySerialization.encodeInventoryToString(inventory);
    entity
        .getDataContainer()
        .set(FurnitureDataKeys.FURNITURE_INVENTORY, PersistentDataType.STRING, savedInventory);
  }

  private void toggleGlowingFrame(boolean glow) {
    // Repeats the mismatch check, so a call with matching glow does nothing.
    if (glow && !(frame instanceof GlowItemFrame)
        || (!glow && (frame instanceof GlowItemFrame))) {
      Block block = frame.getLocation().getBlock();
      BlockFace face = frame.getAttachedFace();
      Rotation rotation = frame.getRotation();
      PersistentDataContainer dataContainer = entity.getDataContainer();

      // orientation data
      float dataYaw =
          dataContainer.get(FurnitureDataKeys.FURNITURE_ORIENTATION, PersistentDataType.FLOAT);

      // seat data
      String dataSeats = null;
      if (dataContainer.has(FurnitureDataKeys.FURNITURE_SEATS, PersistentDataType.STRING)) {
        dataSeats = dataContainer.get(FurnitureDataKeys.FURNITURE_SEATS, PersistentDataType.STRING);
      }

      // health data
      int dataHealth = -1;
      if (dataContainer.has(FurnitureDataKeys.FURNITURE_HEALTH, PersistentDataType.INTEGER)) {
        dataHealth = dataContainer.get(FurnitureDataKeys.FURNITURE_HEALTH, PersistentDataType.INTEGER);
      }

      // last hit data
      long dataLastHit = -1;
      if (dataContainer.has(FurnitureDataKeys.FURNITURE_LAST_HIT, PersistentDataType.LONG)) {
        dataLastHit = dataContainer.get(FurnitureDataKeys.FURNITURE_LAST_HIT, PersistentDataType.LONG);
      }

      // inventory data
      String dataInventory = null;
      if (dataContainer.has(FurnitureDataKeys.FURNITURE_INVENTORY, PersistentDataType.STRING)) {
        dataInventory = dataContainer.get(FurnitureDataKeys.FURNITURE_INVENTORY, PersistentDataType.STRING);
      }

      // state data
      String dataState = null;
      if (dataContainer.has(FurnitureDataKeys.FURNITURE_STATE, PersistentDataType.STRING)) {
        dataState = dataContainer.get(FurnitureDataKeys.FURNITURE_STATE, PersistentDataType.STRING);
      }

      // color data
      String dataColor = null;
      Chroma itemColor = null;
      if (dataContainer.has(FurnitureDataKeys.FURNITURE_COLOR, PersistentDataType.STRING)) {
        dataColor = dataContainer.get(FurnitureDataKeys.FURNITURE_COLOR, PersistentDataType.STRING);
        itemColor = this.getColor();
      }

      // Remove the original frame and spawn the new one.
      frame.remove();
      // The replacement goes on the same block and face with the saved yaw and rotation, and the
      // colour is passed in when one is stored.
      frame = furnitureData.spawnItemFrame(block, face, dataYaw, rotation, itemColor, glow);
      entity = BukkitAdapter.adapt(frame);
      // The container must be rebound, or the restores below would write to the removed entity.
      dataContainer = entity.getDataContainer();

      // restore saved data
      if (dataSeats != null) {
        dataContainer.set(
            FurnitureDataKeys.FURNITURE_SEATS,
            PersistentDataType.STRING,
            dataSeats);
      }
      if (dataHealth > -1) {
        dataContainer.set(
            FurnitureDataKeys.FURNITURE_HEALTH, PersistentDataType.INTEGER, dataHealth);
      }
      if (dataLastHit > -1) {
        dataContainer.set(
            FurnitureDataKeys.FURNITURE_LAST_HIT, PersistentDataType.LONG, dataLastHit);
      }
      if (dataInventory != null) {
        dataContainer.set(
            FurnitureDataKeys.FURNITURE_INVENTORY, PersistentDataType.STRING, dataInventory);
      }
      if (dataState != null) {
        dataContainer.set(
            FurnitureDataKeys.FURNITURE_STATE, PersistentDataType.STRING, dataState);
      }
      if (dataColor != null) {
        dataContainer.set(FurnitureDataKeys.FURNITURE_COLOR, PersistentDataType.STRING, dataColor);
        ItemFactory item = ItemFactory.of(frame.getItem()).color(dataColor);
        frame.setItem(item.build());
      }
    }
  }

  @Override
  public int hashCode() {
    // The hash follows entity, which toggleGlowingFrame replaces. An instance sitting in a
    // hash-based collection at that moment would then sit under its old hash.
    return this.entity.hashCode();
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof Furniture) {
      return ((Furniture) o).getItemFrame().equals(this.getItemFrame());
    }
    return false;
  }
}
