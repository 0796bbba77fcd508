package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in for the server's BlockBreakEvent: a player breaking a block; it can keep the drops and experience from falling. */
public class BlockBreakEvent extends BlockEvent implements Cancellable {
    private Player player;
    private boolean dropItems = true;
    private int expToDrop;

    public BlockBreakEvent(Block block, Player player) {
        super(block);
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isDropItems() {
        return dropItems;
    }

    public void setDropItems(boolean dropItems) {
        this.dropItems = dropItems;
    }

    /**
     * No getter for the experience here, unlike Bukkit, whose getExpToDrop returns it.
     */
    public void setExpToDrop(int expToDrop) {
        this.expToDrop = expToDrop;
    }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
