// Stand-in for the PlotSquared plug-in's main class: plots are console-made areas (`area PlotSquared ...`).
package com.github.intellectualsites.plotsquared.bukkit;

import com.github.intellectualsites.plotsquared.bukkit.events.PlotDeleteEvent;
import com.github.intellectualsites.plotsquared.plot.object.Plot;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import stubs.areas.Areas;

public class BukkitMain extends JavaPlugin {
    @Override
    public void onEnable() {
        Areas.register("PlotSquared", area -> Bukkit.getPluginManager().callEvent(new PlotDeleteEvent(new Plot(area))));
    }
}
