// Stand-in for the Bukkit API (stubs/), written for DCMD: only the members it calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    @Override
    public void load(File file) throws IOException, InvalidConfigurationException {
        Object loaded;
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            loaded = new Yaml().load(reader);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e.getMessage());
        }
        if (loaded != null && !(loaded instanceof Map)) {
            throw new InvalidConfigurationException(file + " does not hold a map of keys");
        }
        values.clear();
        // Nested maps are kept as plain values under their top-level key, whereas Bukkit turns
        // them into configuration sections.
        if (loaded != null) {
            ((Map<?, ?>) loaded).forEach((key, value) -> values.put(String.valueOf(key), value));
        }
    }

    @Override
    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(values), StandardCharsets.UTF_8);
    }
}
