// Stand-in for PlotSquared v4's com.github.intellectualsites.plotsquared.bukkit.util.BukkitUtil (plot lookup only).
package com.github.intellectualsites.plotsquared.bukkit.util;

import com.github.intellectualsites.plotsquared.plot.object.Plot;
import org.bukkit.Location;
import stubs.areas.Areas;

public class BukkitUtil {
    public static Plot getPlot(Location location) {
        Areas.Area area = Areas.first("PlotSquared", location);
        return area == null ? null : new Plot(area);
    }
}
