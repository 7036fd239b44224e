// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.configuration;

import java.util.*;

public interface ConfigurationSection {
    Set<String> getKeys(boolean deep);
    Map<String, Object> getValues(boolean deep);
    Object get(String path, Object def);
    void set(String path, Object value);
    String getString(String path);
    int getInt(String path);
    boolean getBoolean(String path);
    List<String> getStringList(String path);
    ConfigurationSection getConfigurationSection(String path);
}
