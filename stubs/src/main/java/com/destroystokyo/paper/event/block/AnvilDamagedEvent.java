// Paper API stand-in.
package com.destroystokyo.paper.event.block;

public class AnvilDamagedEvent {
    private boolean cancelled;
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
