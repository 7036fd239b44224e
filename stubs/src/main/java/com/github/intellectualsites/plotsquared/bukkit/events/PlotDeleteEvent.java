// Stand-in for PlotSquared v4's com.github.intellectualsites.plotsquared.bukkit.events.PlotDeleteEvent (fired before a plot is deleted).
package com.github.intellectualsites.plotsquared.bukkit.events;

import com.github.intellectualsites.plotsquared.plot.object.Plot;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlotDeleteEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Plot plot;

    public PlotDeleteEvent(Plot plot) { this.plot = plot; }

    public final Plot getPlot() { return plot; }

    public HandlerList getHandlers() { return HANDLERS; }

    public static HandlerList getHandlerList() { return HANDLERS; }
}
