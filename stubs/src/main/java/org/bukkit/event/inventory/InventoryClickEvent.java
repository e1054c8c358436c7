// Paper API stand-in.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.*;

/**
 * Not cancellable here, unlike Bukkit's.
 */
public record InventoryClickEvent(Player getWhoClicked, Inventory getInventory, int getRawSlot, ItemStack getCurrentItem, InventoryAction getAction) { }
