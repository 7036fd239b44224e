/*
 * Drops a player's pending warp teleport when they move. On each move event it compares the
 * location held in TeleportWarpCommand.pendingLocations with the current one, and when X or Z
 * differ it removes the entry and sends moved-while-teleporting.
 */
package com.welvolia.playerwarps.listeners;

import com.welvolia.playerwarps.PlayerWarps;
import com.welvolia.playerwarps.commands.TeleportWarpCommand;
import com.welvolia.playerwarps.util.GuiUtils;
import com.welvolia.playerwarps.util.config.Settings;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class WarpListener implements Listener {

    private final PlayerWarps plugin;

    public WarpListener(PlayerWarps plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onTeleportEvent(PlayerMoveEvent e) {
        final Player p = e.getPlayer();

        if (TeleportWarpCommand.pendingLocations.get(p) != null) {
            // Only X and Z are compared, so jumping, falling or turning the head keeps the
            // teleport pending, while any horizontal shift, however small, ends it.
            if (TeleportWarpCommand.pendingLocations.get(p).getX() != p.getLocation().getX() || TeleportWarpCommand.pendingLocations.get(p).getZ() != p.getLocation().getZ()) {
                TeleportWarpCommand.pendingLocations.remove(e.getPlayer());
                GuiUtils.sendMessage(e.getPlayer(), Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("moved-while-teleporting"));
            }
        }
    }
}
