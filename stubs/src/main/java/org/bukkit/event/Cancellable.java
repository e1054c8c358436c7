// Paper API stand-in.
package org.bukkit.event;

/**
 * Bukkit's Cancellable is an interface.
 */
public class Cancellable {
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
