// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.configuration;

import java.util.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.serialization.ConfigurationSerialization;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String path;

    protected MemorySection() {
        root = this;
        path = "";
    }

    private MemorySection(MemorySection parent, String name) {
        this.root = parent.root;
        this.path = parent.path.isEmpty() ? name : parent.path + "." + name;
    }

    private FileConfiguration file() { return root instanceof FileConfiguration ? (FileConfiguration) root : null; }

    private String full(String p) { return path.isEmpty() ? p : path + "." + p; }

    private Object getDefault(String p) {
        FileConfiguration f = file();
        MemorySection d = f == null ? null : f.defaults(false);
        return d == null ? null : d.get(full(p), null);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> out = new LinkedHashSet<>();
        // Bukkit lists a section's default keys ahead of its own; here own keys come first, which
        // sets the order of getValues and of the saved YAML.
        collect(this, "", deep, out);
        FileConfiguration f = file();
        if (f != null && f.options().copyDefaults() && f.defaults(false) != null) {
            Object d = f.defaults(false).get(path, null);
            if (d instanceof MemorySection) collect((MemorySection) d, "", deep, out);
        }
        return out;
    }

    private static void collect(MemorySection s, String prefix, boolean deep, Set<String> out) {
        for (Map.Entry<String, Object> e : s.map.entrySet()) {
            out.add(prefix + e.getKey());
            if (deep && e.getValue() instanceof MemorySection) collect((MemorySection) e.getValue(), prefix + e.getKey() + ".", true, out);
        }
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : getKeys(deep)) out.put(k, get(k));
        return out;
    }

    public boolean isSet(String p) {
        FileConfiguration f = file();
        return f != null && f.options().copyDefaults() ? get(p) != null : get(p, null) != null;
    }

    public Object get(String p) { return get(p, getDefault(p)); }

    /** The section that holds a dotted path's last key, walking the keys before it; missing sections are made when {@code make}. */
    private MemorySection holder(String[] keys, boolean make) {
        MemorySection section = this;
        for (int i = 0; i < keys.length - 1 && section != null; i++) {
            ConfigurationSection next = section.getConfigurationSection(keys[i]);
            section = (MemorySection) (next == null && make ? section.createSection(keys[i]) : next);
        }
        return section;
    }

    /** A path that ends in a dot (or is empty) names the section itself. */
    @Override
    public Object get(String p, Object def) {
        String[] keys = p.split("\\.", -1);
        MemorySection section = holder(keys, false);
        if (section == null) return def;
        String key = keys[keys.length - 1];
        if (key.isEmpty()) return section;
        Object value = section.map.get(key);
        return value == null ? def : value;
    }

    /** Null removes the key; a map becomes a section. */
    @Override
    public void set(String p, Object value) {
        // Bukkit's set stores a map value as given; only this stub turns it into a section on set.
        String[] keys = p.split("\\.", -1);
        MemorySection section = holder(keys, value != null);
        if (section == null) return;
        String key = keys[keys.length - 1];
        if (value == null) section.map.remove(key);
        else if (value instanceof Map) ((MemorySection) section.createSection(key)).fill((Map<?, ?>) value);
        else section.map.put(key, value);
    }

    /** Copies a parsed YAML map in: plain maps become sections, "==" maps become their objects. */
    protected void fill(Map<?, ?> in) {
        for (Map.Entry<?, ?> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            Object v = e.getValue();
            if (v instanceof Map && !((Map<?, ?>) v).containsKey(ConfigurationSerialization.SERIALIZED_TYPE_KEY)) {
                ((MemorySection) createSection(key)).fill((Map<?, ?>) v);
            } else {
                set(key, ConfigurationSerialization.fromYaml(v));
            }
        }
    }

    public ConfigurationSection createSection(String p) {
        String[] keys = p.split("\\.", -1);
        MemorySection parent = holder(keys, true);
        MemorySection section = new MemorySection(parent, keys[keys.length - 1]);
        parent.map.put(keys[keys.length - 1], section);
        return section;
    }

    @Override
    public String getString(String p) {
        Object v = get(p);
        return v == null ? null : v.toString();
    }

    @Override
    public int getInt(String p) {
        Object d = getDefault(p);
        return getInt(p, d instanceof Number ? ((Number) d).intValue() : 0);
    }

    public int getInt(String p, int def) {
        Object v = get(p, def);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    @Override
    public boolean getBoolean(String p) {
        Object d = getDefault(p);
        return getBoolean(p, d instanceof Boolean && (Boolean) d);
    }

    public boolean getBoolean(String p, boolean def) {
        Object v = get(p, def);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    @Override
    public List<String> getStringList(String p) {
        Object list = get(p);
        List<String> out = new ArrayList<>();
        if (!(list instanceof List)) return out;
        for (Object o : (List<?>) list) {
            if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) out.add(String.valueOf(o));
        }
        return out;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String p) {
        Object v = get(p, null);
        if (v != null) return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
        v = get(p, getDefault(p));
        return v instanceof ConfigurationSection ? createSection(p) : null;
    }

    public void addDefault(String p, Object value) {
        FileConfiguration f = file();
        // Only a FileConfiguration root takes defaults here; in Bukkit any Configuration root
        // accepts addDefault.
        if (f == null) throw new IllegalStateException("Cannot add default without root");
        f.defaults(true).set(full(p), value);
    }
}
