// Stand-in for the Minecraft server's internal item classes (reached by reflection for item tags).
package net.minecraft.server.v1_15_R1;

import java.util.*;

public class NBTTagCompound {
    private final Map<String, String> map = new LinkedHashMap<>();

    public NBTTagCompound() {
    }

    public void setString(String key, String value) { map.put(key, value); }
    public String getString(String key) { return map.getOrDefault(key, ""); }
    public boolean hasKey(String key) { return map.containsKey(key); }
    public Set<String> getKeys() { return map.keySet(); }

    @Override
    public String toString() { return map.toString(); }
}
