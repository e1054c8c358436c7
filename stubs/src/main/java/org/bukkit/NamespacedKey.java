// Paper API stand-in.
package org.bukkit;

import org.bukkit.plugin.Plugin;

public record NamespacedKey(String namespace, String key) {
    /**
     * Keeps the name's case; Bukkit lowercases it.
     */
    public NamespacedKey(Plugin plugin, String key) { this(plugin.getDescription().getName(), key); }
}
