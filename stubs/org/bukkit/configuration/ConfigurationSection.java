package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Bukkit's configuration section: a map read from YAML, whose values are found by
 * paths of keys joined with dots.
 */
public class ConfigurationSection {
    private final Map<?, ?> map;
    private final String currentPath;

    protected ConfigurationSection(Map<?, ?> map, String currentPath) {
        this.map = map;
        this.currentPath = currentPath;
    }

    /**
     * The path of this section from the root, "" for the root itself.
     */
    public String getCurrentPath() {
        return currentPath;
    }

    public Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> section)) {
                return null;
            }
            value = section.get(key);
        }
        return value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public double getDouble(String path) {
        return get(path) instanceof Number number ? number.doubleValue() : 0;
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean value && value;
    }

    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        if (get(path) instanceof List<?> list) {
            // Every element becomes text here; Bukkit keeps only strings and primitive wrappers.
            list.forEach(value -> strings.add(String.valueOf(value)));
        }
        return strings;
    }

    /**
     * Ignores deep and gives only the top-level keys; Bukkit with deep true adds every nested key
     * as a dotted path.
     */
    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.keySet().forEach(key -> keys.add(String.valueOf(key)));
        return keys;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map<?, ?> section
                ? new ConfigurationSection(section, currentPath.isEmpty() ? path : currentPath + "." + path)
                : null;
    }
}
