// Stand-in for Bukkit's org.bukkit.plugin.PluginDescriptionFile: what a plug-in's plugin.yml says of it.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands;

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Map<String, Object> yml = new Yaml().load(stream);
        // A missing name or main throws NullPointerException here, where Bukkit throws
        // InvalidDescriptionException.
        name = yml.get("name").toString();
        // A missing version becomes the text "null" here, where Bukkit rejects it.
        version = String.valueOf(yml.get("version"));
        main = yml.get("main").toString();
        Object declared = yml.get("commands");
        commands = declared instanceof Map ? (Map<String, Map<String, Object>>) declared : Collections.emptyMap();
    }

    public PluginDescriptionFile(String name, String version, String main) {
        this.name = name;
        this.version = version;
        this.main = main;
        this.commands = Collections.emptyMap();
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    /** Each command's name with its settings, such as "aliases". */
    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
