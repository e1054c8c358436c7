// Paper API stand-in.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> root;
    public FileConfiguration(Map<String, Object> root) { this.root = root; }

    public Object get(String path) {
        Object value = root;
        for (String part : path.split("\\.")) value = value instanceof Map<?, ?> map ? map.get(part) : null;
        return value;
    }

    public void set(String path, Object value) {
        String[] parts = path.split("\\.");
        Map<String, Object> map = root;
        for (int i = 0; i < parts.length - 1; i++) map = (Map<String, Object>) map.computeIfAbsent(parts[i], key -> new LinkedHashMap<>());
        if (value == null) map.remove(parts[parts.length - 1]); else map.put(parts[parts.length - 1], value);
    }

    public boolean contains(String path) { return get(path) != null; }
    public boolean isSet(String path) { return contains(path); }
    /**
     * Writes the default into the saved values; Bukkit keeps defaults apart and saves them only
     * with copyDefaults.
     */
    public void addDefault(String path, Object value) { if (!isSet(path)) set(path, value); }
    public String getString(String path) { return getString(path, null); }
    public String getString(String path, String def) { return Objects.toString(get(path), def); }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public boolean getBoolean(String path, boolean def) { return get(path) instanceof Boolean b ? b : def; }
    public YamlConfigurationOptions options() { return new YamlConfigurationOptions(); }

    public FileConfiguration getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> map ? new FileConfiguration((Map<String, Object>) map) : null;
    }

    /**
     * Ignores deep; with deep set, Bukkit also lists nested paths.
     */
    public Set<String> getKeys(boolean deep) { return root.keySet(); }

    public void save(File file) throws IOException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml().dump(root));
    }
}
