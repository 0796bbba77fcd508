package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in for the server's PlayerInteractEvent: a click with one hand in the air or on a block
 * face. As on the server, the use of the clicked block and of the held item are decided apart;
 * the event counts as cancelled while the block use is denied (always so with no block).
 */
public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private final Action action;
    private final ItemStack item;
    private final Block clickedBlock;
    private final BlockFace blockFace;
    private final EquipmentSlot hand;
    private Result useClickedBlock;
    private Result useItemInHand;

    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clickedBlock, BlockFace blockFace, EquipmentSlot hand) {
        super(player);
        this.action = action;
        this.item = item;
        this.clickedBlock = clickedBlock;
        this.blockFace = blockFace;
        this.hand = hand;
        this.useClickedBlock = clickedBlock == null ? Result.DENY : Result.ALLOW;
        this.useItemInHand = action == Action.PHYSICAL ? Result.DENY : Result.DEFAULT;
    }

    public Action getAction() {
        return action;
    }

    /**
     * Also false for an air stack here; Bukkit's hasItem checks only for null.
     */
    public boolean hasItem() {
        return item != null && !item.getType().isAir();
    }

    /**
     * No getMaterial here, unlike Bukkit, which gives AIR when there is no item.
     */
    public ItemStack getItem() {
        return item;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }

    public BlockFace getBlockFace() {
        return blockFace;
    }

    public EquipmentSlot getHand() {
        return hand;
    }

    public Result useInteractedBlock() {
        return useClickedBlock;
    }

    public void setUseInteractedBlock(Result result) {
        this.useClickedBlock = result;
    }

    public Result useItemInHand() {
        return useItemInHand;
    }

    public void setUseItemInHand(Result result) {
        this.useItemInHand = result;
    }

    @Override
    public boolean isCancelled() {
        return useClickedBlock == Result.DENY;
    }

    @Override
    public void setCancelled(boolean cancel) {
        setUseInteractedBlock(cancel ? Result.DENY : useClickedBlock == Result.DENY ? Result.DEFAULT : useClickedBlock);
        setUseItemInHand(cancel ? Result.DENY : useItemInHand == Result.DENY ? Result.DEFAULT : useItemInHand);
    }
}
