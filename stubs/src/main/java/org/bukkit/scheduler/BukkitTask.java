// Paper API stand-in.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
    public final Plugin plugin;
    public final Runnable task;
    public final long period;
    public long nextTick;
    public BukkitTask(Plugin plugin, Runnable task, long nextTick, long period) { this.plugin = plugin; this.task = task; this.nextTick = nextTick; this.period = period; }
}
