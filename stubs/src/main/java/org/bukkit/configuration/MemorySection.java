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

    protected MemorySection(MemorySection parent, String name) {
        this.root = parent.root;
        this.path = parent.path.isEmpty() ? name : parent.path + "." + name;
    }

    private FileConfiguration file() { return root instanceof FileConfiguration ? (FileConfiguration) root : null; }

    private String full(String p) { return path.isEmpty() ? p : path + "." + p; }

    protected Object getDefault(String p) {
        FileConfiguration f = file();
        MemorySection d = f == null ? null : f.defaults(false);
        return d == null ? null : d.get(full(p), null);
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> out = new LinkedHashSet<>();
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

    @Override
    public boolean contains(String p) { return get(p) != null; }

    @Override
    public boolean isSet(String p) {
        FileConfiguration f = file();
        return f != null && f.options().copyDefaults() ? contains(p) : get(p, null) != null;
    }

    @Override
    public Object get(String p) { return get(p, getDefault(p)); }

    @Override
    public Object get(String p, Object def) {
        if (p.isEmpty()) return this;
        int i1 = -1, i2;
        ConfigurationSection section = this;
        while ((i1 = p.indexOf('.', i2 = i1 + 1)) != -1) {
            section = section.getConfigurationSection(p.substring(i2, i1));
            if (section == null) return def;
        }
        String key = p.substring(i2);
        if (section == this) {
            Object r = map.get(key);
            return r == null ? def : r;
        }
        return section.get(key, def);
    }

    @Override
    public void set(String p, Object value) {
        int i1 = -1, i2;
        MemorySection section = this;
        while ((i1 = p.indexOf('.', i2 = i1 + 1)) != -1) {
            ConfigurationSection sub = section.getConfigurationSection(p.substring(i2, i1));
            if (sub == null) {
                if (value == null) return;
                sub = section.createSection(p.substring(i2, i1));
            }
            section = (MemorySection) sub;
        }
        String key = p.substring(i2);
        if (value == null) {
            section.map.remove(key);
        } else if (value instanceof Map) {
            MemorySection s = new MemorySection(section, key);
            section.map.put(key, s);
            s.fill((Map<?, ?>) value);
        } else {
            section.map.put(key, value);
        }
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

    @Override
    public ConfigurationSection createSection(String p) {
        int i1 = -1, i2;
        MemorySection section = this;
        while ((i1 = p.indexOf('.', i2 = i1 + 1)) != -1) {
            ConfigurationSection sub = section.getConfigurationSection(p.substring(i2, i1));
            section = (MemorySection) (sub == null ? section.createSection(p.substring(i2, i1)) : sub);
        }
        String key = p.substring(i2);
        MemorySection s = new MemorySection(section, key);
        section.map.put(key, s);
        return s;
    }

    @Override
    public String getString(String p) {
        Object d = getDefault(p);
        return getString(p, d == null ? null : d.toString());
    }

    @Override
    public String getString(String p, String def) {
        Object v = get(p, def);
        return v == null ? def : v.toString();
    }

    @Override
    public int getInt(String p) {
        Object d = getDefault(p);
        return getInt(p, d instanceof Number ? ((Number) d).intValue() : 0);
    }

    @Override
    public int getInt(String p, int def) {
        Object v = get(p, def);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    @Override
    public boolean getBoolean(String p) {
        Object d = getDefault(p);
        return getBoolean(p, d instanceof Boolean && (Boolean) d);
    }

    @Override
    public boolean getBoolean(String p, boolean def) {
        Object v = get(p, def);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    @Override
    public List<?> getList(String p) {
        Object d = getDefault(p);
        return getList(p, d instanceof List ? (List<?>) d : null);
    }

    @Override
    public List<?> getList(String p, List<?> def) {
        Object v = get(p, def);
        return v instanceof List ? (List<?>) v : def;
    }

    @Override
    public List<String> getStringList(String p) {
        List<?> list = getList(p);
        List<String> out = new ArrayList<>();
        if (list == null) return out;
        for (Object o : list) {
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

    @Override
    public void addDefault(String p, Object value) {
        FileConfiguration f = file();
        if (f == null) throw new IllegalStateException("Cannot add default without root");
        f.defaults(true).set(full(p), value);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + path + "', root='" + root.getClass().getSimpleName() + "']";
    }
}
