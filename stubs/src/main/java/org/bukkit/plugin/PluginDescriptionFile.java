// Paper API stand-in.
package org.bukkit.plugin;

import java.util.Map;

public class PluginDescriptionFile {
    private final Map<String, Object> yaml;
    /**
     * Unlike Bukkit, missing name or main passes.
     */
    public PluginDescriptionFile(Map<String, Object> yaml) { this.yaml = yaml; }
    public String getName() { return (String) yaml.get("name"); }
    public String getMain() { return (String) yaml.get("main"); }
    public Map<?, ?> getCommands() { return (Map<?, ?>) yaml.getOrDefault("commands", Map.of()); }
}
