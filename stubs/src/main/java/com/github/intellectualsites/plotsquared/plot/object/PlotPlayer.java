// Stand-in for PlotSquared v4's com.github.intellectualsites.plotsquared.plot.object.PlotPlayer.
package com.github.intellectualsites.plotsquared.plot.object;

import com.github.intellectualsites.plotsquared.bukkit.util.BukkitUtil;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class PlotPlayer {
    private final UUID uuid;

    /** Stand-in constructor, used by PlotAPI.wrapPlayer. */
    public PlotPlayer(UUID uuid) { this.uuid = uuid; }

    /** The plot at the player's current location; null when offline or outside every plot. */
    public Plot getCurrentPlot() {
        Player player = Bukkit.getPlayer(uuid);
        return player == null ? null : BukkitUtil.getPlot(player.getLocation());
    }
}
