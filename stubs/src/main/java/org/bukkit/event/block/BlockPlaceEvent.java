package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/** Stand-in for the server's BlockPlaceEvent: a player placing a block. */
public class BlockPlaceEvent extends BlockEvent implements Cancellable {
    private ItemStack itemInHand;
    private Player player;
    private boolean canBuild;
    private EquipmentSlot hand;

    /**
     * The replaced state and the block placed against are dropped here; Bukkit keeps them for
     * getBlockReplacedState and getBlockAgainst.
     */
    public BlockPlaceEvent(Block placedBlock, BlockState replacedBlockState, Block placedAgainst, ItemStack itemInHand, Player player, boolean canBuild, EquipmentSlot hand) {
        super(placedBlock);
        this.itemInHand = itemInHand;
        this.player = player;
        this.canBuild = canBuild;
        this.hand = hand;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean canBuild() {
        return canBuild;
    }

    public EquipmentSlot getHand() {
        return hand;
    }

    public BlockPlaceEvent(Block placedBlock, BlockState replacedBlockState, Block placedAgainst, ItemStack itemInHand, Player player, boolean canBuild) {
        this(placedBlock, replacedBlockState, placedAgainst, itemInHand, player, canBuild, EquipmentSlot.HAND);
    }

    public Block getBlockPlaced() {
        return getBlock();
    }

    public void setBuild(boolean canBuild) {
        this.canBuild = canBuild;
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
