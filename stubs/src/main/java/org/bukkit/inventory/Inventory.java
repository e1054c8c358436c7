// Paper API stand-in.
package org.bukkit.inventory;

import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryType type;
    private final Location location;
    public Inventory(InventoryType type, Location location) { this.type = type; this.location = location; }
    public InventoryType getType() { return type; }
    public Location getLocation() { return location; }
}
