// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.*;
import org.yaml.snakeyaml.*;
import org.yaml.snakeyaml.constructor.SafeConstructor;

public final class PluginDescriptionFile {
    private final String name, main, version;
    private final List<String> depend, softDepend;

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        Object o;
        try {
            o = new Yaml(new SafeConstructor(new LoaderOptions())).load(stream);
        } catch (RuntimeException e) {
            throw new InvalidDescriptionException(e, "plugin.yml is not valid YAML");
        }
        if (!(o instanceof Map)) throw new InvalidDescriptionException("plugin.yml is not a map");
        Map<?, ?> m = (Map<?, ?>) o;
        // Kept as written; Bukkit rejects names with characters other than letters, digits,
        // spaces, '_', '.' and '-', and turns spaces into underscores.
        name = required(m, "name");
        main = required(m, "main");
        version = required(m, "version");
        depend = list(m.get("depend"));
        softDepend = list(m.get("softdepend"));
    }

    private static String required(Map<?, ?> m, String key) throws InvalidDescriptionException {
        Object v = m.get(key);
        if (v == null) throw new InvalidDescriptionException(key + " is not defined");
        return v.toString();
    }

    private static List<String> list(Object v) {
        List<String> out = new ArrayList<>();
        if (v instanceof List) for (Object o : (List<?>) v) out.add(String.valueOf(o));
        return out;
    }

    public String getName() { return name; }
    public String getMain() { return main; }
    public String getVersion() { return version; }
    public List<String> getDepend() { return depend; }
    public List<String> getSoftDepend() { return softDepend; }
    public String getFullName() { return name + " v" + version; }
}
