package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for a plug-in's config.yml, read with snakeyaml. Keys are kept as strings, as YAML
 * gives number keys such as those of inventory.item_list as numbers.
 */
public class FileConfiguration extends ConfigurationSection {

    public FileConfiguration(File file) {
        super(read(file), "");
    }

    private static Map<?, ?> read(File file) {
        if (!file.exists()) {
            return Map.of();
        }
        // A read or YAML error is thrown here; YamlConfiguration.loadConfiguration logs it and
        // keeps an empty configuration.
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Object root = stringKeys(new Yaml().load(reader));
            return root instanceof Map<?, ?> map ? map : Map.of();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Object stringKeys(Object value) {
        if (!(value instanceof Map<?, ?> map)) {
            return value;
        }
        Map<String, Object> section = new LinkedHashMap<>();
        map.forEach((key, child) -> section.put(String.valueOf(key), stringKeys(child)));
        return section;
    }
}
