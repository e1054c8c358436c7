// Paper API stand-in.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/**
 * Not cancellable here, unlike Bukkit's.
 */
public record InventoryOpenEvent(Player getPlayer, Inventory getInventory) { }
