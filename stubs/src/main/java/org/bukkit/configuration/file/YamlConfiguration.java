// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.configuration.file;

import java.io.*;
import java.util.*;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.configuration.*;
import org.bukkit.configuration.serialization.*;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    @Override
    public YamlConfigurationOptions options() { return options; }

    @Override
    public String saveToString() {
        DumperOptions o = new DumperOptions();
        o.setIndent(2);
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        o.setWidth(4096);
        String dump = new Yaml(o).dump(toYaml(this));
        if (dump.equals("{}\n")) dump = "";
        String header = options().header();
        if (header == null || header.isEmpty()) return dump;
        StringBuilder b = new StringBuilder();
        for (String line : header.split("\r?\n", -1)) b.append(line.isEmpty() ? "#" : "# " + line).append('\n');
        return b.append('\n').append(dump).toString();
    }

    private static Object toYaml(Object v) {
        if (v instanceof ConfigurationSection) return toYaml(((ConfigurationSection) v).getValues(false));
        if (v instanceof ConfigurationSerializable) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put(ConfigurationSerialization.SERIALIZED_TYPE_KEY, ConfigurationSerialization.getAlias(v));
            m.putAll(((ConfigurationSerializable) v).serialize());
            return toYaml(m);
        }
        if (v instanceof Map) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(String.valueOf(e.getKey()), toYaml(e.getValue()));
            return m;
        }
        if (v instanceof Iterable) {
            List<Object> l = new ArrayList<>();
            for (Object o : (Iterable<?>) v) l.add(toYaml(o));
            return l;
        }
        return v;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object in;
        try {
            in = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        } catch (ClassCastException e) {
            throw new InvalidConfigurationException("Top level is not a Map.");
        }
        // Unlike Bukkit, the text's leading comment block is not read back into
        // options().header(), so a loaded file loses its header on save unless one is set again.
        if (in == null) return;
        if (!(in instanceof Map)) throw new InvalidConfigurationException("Top level is not a Map.");
        fill((Map<?, ?>) in);
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.load(file);
        } catch (FileNotFoundException ignored) {
            // a missing file gives an empty configuration
        } catch (Exception e) {
            if (Bukkit.getServer() != null) Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return c;
    }
}
