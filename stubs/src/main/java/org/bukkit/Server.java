// Paper API stand-in.
package org.bukkit;

import java.io.File;
import java.util.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.*;

// The server is its own scheduler: tick() runs the tasks that are due.
public class Server implements BukkitScheduler {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager(this);
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public Server(File folder) { this.folder = folder; Bukkit.setServer(this); }
    public File getPluginsFolder() { return new File(folder, "plugins"); }
    public PluginManager getPluginManager() { return pluginManager; }
    public Server getScheduler() { return this; }
    public World createWorld(String name) { return worlds.computeIfAbsent(name, World::new); }
    public World getWorld(String name) { return worlds.get(name); }
    public Player addPlayer(Player player) { players.put(player.getUniqueId(), player); return player; }
    public Player getPlayer(UUID id) { return players.get(id); }

    /**
     * Matches only the exact first word and skips plugin.yml permission checks, unlike Bukkit,
     * which also resolves aliases and tests permissions.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        for (JavaPlugin plugin : pluginManager.getPlugins())
            if (plugin.getDescription().getCommands().containsKey(words[0]))
                return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
        return false;
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(plugin, task, currentTick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    public void cancelTasks(Plugin plugin) { tasks.removeIf(task -> task.plugin == plugin); }

    public void tick() {
        currentTick++;
        for (BukkitTask task : List.copyOf(tasks)) {
            if (task.nextTick > currentTick) continue;
            // A period of 0 or less runs once here; Bukkit repeats a period of 0 every tick.
            if (task.period > 0) task.nextTick += task.period; else tasks.remove(task);
            task.task.run();
        }
    }
}
