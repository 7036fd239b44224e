// Stand-in for the FabledSkyBlock plug-in's main class: islands are console-made areas (`area FabledSkyBlock ...`).
package com.songoda.skyblock;

import com.songoda.skyblock.api.event.island.IslandDeleteEvent;
import com.songoda.skyblock.api.island.Island;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import stubs.areas.Areas;

public class SkyBlock extends JavaPlugin {
    @Override
    public void onEnable() {
        Areas.register("FabledSkyBlock", area -> Bukkit.getPluginManager().callEvent(new IslandDeleteEvent(new Island(area))));
    }
}
