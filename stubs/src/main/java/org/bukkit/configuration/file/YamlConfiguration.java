// Stand-in for Bukkit's org.bukkit.configuration.file.YamlConfiguration: a FileConfiguration kept as YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

public class YamlConfiguration extends FileConfiguration {

    /** Reads the file when it exists; otherwise the configuration starts empty. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            configuration.load(file);
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot load " + file, e);
        }
        return configuration;
    }
}
