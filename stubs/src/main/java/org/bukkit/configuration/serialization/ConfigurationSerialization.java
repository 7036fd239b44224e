// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.configuration.serialization;

import java.util.*;
import java.util.logging.Level;
import org.bukkit.Bukkit;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class ConfigurationSerialization {
    public static final String SERIALIZED_TYPE_KEY = "==";
    private static final String META_CLASS = "org.bukkit.craftbukkit.v1_15_R1.inventory.CraftMetaItem";

    private ConfigurationSerialization() {
    }

    public static String getAlias(Object o) {
        if (o instanceof ItemStack) return ItemStack.class.getName();
        if (o instanceof ItemMeta) return "ItemMeta";
        return o.getClass().getName();
    }

    /** Turns parsed YAML values into config values: lists and maps recursively, "==" maps into their objects. */
    public static Object fromYaml(Object v) {
        if (v instanceof List) {
            List<Object> l = new ArrayList<>();
            for (Object o : (List<?>) v) l.add(fromYaml(o));
            return l;
        }
        if (!(v instanceof Map)) return v;
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) m.put(String.valueOf(e.getKey()), fromYaml(e.getValue()));
        return m.containsKey(SERIALIZED_TYPE_KEY) ? deserializeObject(m) : m;
    }

    /**
     * Unlike Bukkit, which maps the alias through registered classes and also tries valueOf or a
     * Map constructor, this loads the named class and calls only its static deserialize; any
     * failure gives null.
     */
    private static Object deserializeObject(Map<String, ?> args) {
        String alias = String.valueOf(args.get(SERIALIZED_TYPE_KEY));
        String cls = alias.equals("ItemMeta") ? META_CLASS : alias;
        try {
            Class<?> c;
            try {
                c = Class.forName(cls, true, Thread.currentThread().getContextClassLoader());
            } catch (ClassNotFoundException | NullPointerException e) {
                c = Class.forName(cls);
            }
            return c.getMethod("deserialize", Map.class).invoke(null, args);
        } catch (Exception e) {
            Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
            if (Bukkit.getServer() != null) Bukkit.getLogger().log(Level.SEVERE, "Could not deserialize " + alias, t);
            return null;
        }
    }
}
