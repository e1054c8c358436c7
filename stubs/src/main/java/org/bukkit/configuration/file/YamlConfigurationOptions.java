// Paper API stand-in.
package org.bukkit.configuration.file;

/**
 * Both setters ignore their argument; Bukkit stores them.
 */
public class YamlConfigurationOptions {
    public YamlConfigurationOptions header(String header) { return this; }
    public YamlConfigurationOptions copyDefaults(boolean copyDefaults) { return this; }
}
