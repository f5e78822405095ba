// Stand-in for the Bukkit API: a YAML config; a key the file lacks is answered from the defaults.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private final Map<String, Object> values;
    private final Map<String, Object> defaults;

    public FileConfiguration(File file, InputStream defaultStream) {
        try (InputStream in = file.exists() ? new FileInputStream(file) : null; defaultStream) {
            values = read(in);
            defaults = read(defaultStream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, Object> read(InputStream in) {
        Map<String, Object> map = in == null ? null : new Yaml().load(in);
        return map == null ? new HashMap<>() : map;
    }

    private Object get(String key) {
        return values.containsKey(key) ? values.get(key) : defaults.get(key);
    }

    public boolean getBoolean(String key) {
        return get(key) instanceof Boolean b && b;
    }

    public int getInt(String key) {
        return get(key) instanceof Number n ? n.intValue() : 0;
    }

    public double getDouble(String key) {
        return get(key) instanceof Number n ? n.doubleValue() : 0;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    /** The options of this config; here the config itself. */
    public FileConfiguration options() {
        return this;
    }

    /** Copies each default that the file lacks into the loaded values. */
    public FileConfiguration copyDefaults(boolean copy) {
        if (copy) {
            defaults.forEach(values::putIfAbsent);
        }
        return this;
    }
}
