// Paper API stand-in.
package org.bukkit.inventory;

import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;

public class AnvilInventory extends Inventory {
    public AnvilInventory(Location location) { super(InventoryType.ANVIL, location); }
}
