// Stand-in for org.bukkit.configuration.file.FileConfiguration (the Minecraft server API is not served here).
// It reads and writes YAML through SnakeYAML; a dotted path such as "Messages.Win" goes into sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Concrete here; Bukkit's FileConfiguration is abstract, with YamlConfiguration as the class that
 * reads files.
 */
public class FileConfiguration {
  private final Map<String, Object> root = new LinkedHashMap<>();

  public void load(File file) throws IOException {
    try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
      Map<String, Object> values = new Yaml().load(reader);
      root.clear();
      if (values != null) {
        root.putAll(values);
      }
    }
  }

  public void save(File file) throws IOException {
    DumperOptions options = new DumperOptions();
    options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
      new Yaml(options).dump(root, writer);
    }
  }

  private Object get(String path) {
    Object value = root;
    for (String key : path.split("\\.")) {
      value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
    }
    return value;
  }

  public String getString(String path) {
    Object value = get(path);
    return value == null ? null : String.valueOf(value);
  }

  public boolean getBoolean(String path) { return get(path) instanceof Boolean value && value; }

  public double getDouble(String path) { return get(path) instanceof Number value ? value.doubleValue() : 0; }

  public long getLong(String path) { return get(path) instanceof Number value ? value.longValue() : 0; }

  public List<String> getStringList(String path) {
    List<String> list = new ArrayList<>();
    if (get(path) instanceof List<?> values) {
      for (Object value : values) {
        list.add(String.valueOf(value));
      }
    }
    return list;
  }

  @SuppressWarnings("unchecked")
  public void set(String path, Object value) {
    String[] keys = path.split("\\.");
    Map<String, Object> section = root;
    for (int i = 0; i < keys.length - 1; i++) {
      section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
    }
    // A null value is stored under the key here, while Bukkit's set removes the key instead.
    section.put(keys[keys.length - 1], value);
  }
}
