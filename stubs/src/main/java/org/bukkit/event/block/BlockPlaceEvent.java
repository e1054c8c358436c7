// Paper API stand-in.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/**
 * Not cancellable here, unlike Bukkit's.
 */
public record BlockPlaceEvent(Block getBlockPlaced, ItemStack getItemInHand) { }
