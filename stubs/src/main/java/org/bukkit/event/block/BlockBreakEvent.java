// Paper API stand-in.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockBreakEvent extends Cancellable {
    private final Block block;
    private boolean dropItems = true;
    /**
     * Takes no player, unlike Bukkit's constructor.
     */
    public BlockBreakEvent(Block block) { this.block = block; }
    public Block getBlock() { return block; }
    public boolean isDropItems() { return dropItems; }
    public void setDropItems(boolean dropItems) { this.dropItems = dropItems; }
}
