// Stand-in for the GriefPrevention plug-in's main class me.ryanhamshire.GriefPrevention.GriefPrevention: claims are console-made areas.
package me.ryanhamshire.GriefPrevention;

import me.ryanhamshire.GriefPrevention.events.ClaimDeletedEvent;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import stubs.areas.Areas;

public class GriefPrevention extends JavaPlugin {
    public static GriefPrevention instance;
    public DataStore dataStore;

    @Override
    public void onEnable() {
        instance = this;
        // An empty anonymous DataStore, where GriefPrevention itself loads a file or database
        // store.
        dataStore = new DataStore() { };
        Areas.register("GriefPrevention", area -> Bukkit.getPluginManager().callEvent(new ClaimDeletedEvent(new Claim(area))));
    }
}
