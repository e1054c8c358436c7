// Paper API stand-in.
package org.bukkit;

public enum Material {
    AIR, STONE, ANVIL, CHIPPED_ANVIL, DAMAGED_ANVIL;
    public boolean isAir() { return this == AIR; }
}
