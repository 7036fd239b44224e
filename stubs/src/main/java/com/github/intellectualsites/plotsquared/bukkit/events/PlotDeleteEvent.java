// Stand-in for PlotSquared v4's com.github.intellectualsites.plotsquared.bukkit.events.PlotDeleteEvent (fired before a plot is deleted).
package com.github.intellectualsites.plotsquared.bukkit.events;

import com.github.intellectualsites.plotsquared.plot.object.Plot;
import org.bukkit.event.Event;

public class PlotDeleteEvent extends Event {
    private final Plot plot;

    public PlotDeleteEvent(Plot plot) { this.plot = plot; }

    public final Plot getPlot() { return plot; }
}
