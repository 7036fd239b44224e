/*
 * Removes every warp whose location, converted through PlotSquared's Bukkit utility, resolves to a
 * plot equal to the one being deleted.
 */
package com.welvolia.playerwarps.listeners;

import com.github.intellectualsites.plotsquared.bukkit.events.PlotDeleteEvent;
import com.github.intellectualsites.plotsquared.bukkit.util.BukkitUtil;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

// Removes the warps of a deleted plot.
public class PlotSquaredListener implements Listener {

    @EventHandler
    public void onPlotDelete(PlotDeleteEvent e) {
        AreaWarps.removeInside(loc -> e.getPlot().equals(BukkitUtil.getPlot(loc)));
    }

}
