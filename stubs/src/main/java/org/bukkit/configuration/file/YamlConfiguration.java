// Paper API stand-in.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    public YamlConfiguration(Map<String, Object> root) { super(root); }

    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> root = new LinkedHashMap<>();
        try {
            // Malformed YAML throws here, unlike Bukkit, which logs it.
            if (file.length() > 0) root = new Yaml().load(Files.readString(file.toPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new YamlConfiguration(root);
    }
}
