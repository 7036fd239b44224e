// Stand-in for the ASkyBlock plug-in's main class com.wasteofplastic.askyblock.ASkyBlock: islands are console-made areas.
package com.wasteofplastic.askyblock;

import com.wasteofplastic.askyblock.events.IslandPreDeleteEvent;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import stubs.areas.Areas;

public class ASkyBlock extends JavaPlugin {
    private static ASkyBlock plugin;
    private final PlayerCache players = new PlayerCache();

    @Override
    public void onEnable() {
        plugin = this;
        Areas.register("ASkyBlock", area ->
                Bukkit.getPluginManager().callEvent(new IslandPreDeleteEvent(area.owner, new Island(area))));
    }

    public static ASkyBlock getPlugin() { return plugin; }

    public PlayerCache getPlayers() { return players; }
}
