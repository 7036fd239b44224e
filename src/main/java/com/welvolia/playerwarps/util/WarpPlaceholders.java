/*
 * Answers PlaceholderAPI requests under the pw identifier with three values. It gives a player's
 * warp count, their limit from pw.limit permissions with 0 as the default, and the number of warps
 * listed in the first category.
 */
package com.welvolia.playerwarps.util;

import com.welvolia.playerwarps.PlayerWarps;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

// PlaceholderAPI expansion: %pw_player_warps%, %pw_player_maxwarps%, %pw_server_warps%.
public class WarpPlaceholders extends PlaceholderExpansion {

    @Override
    public String getIdentifier() {
        return "pw";
    }

    @Override
    public String getAuthor() {
        return "PlayerWarps";
    }

    @Override
    public String getVersion() {
        return PlayerWarps.getInstance().getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String params) {
        // Even server_warps needs a player here; without one, as for an unknown parameter, null is
        // returned.
        if (player == null) {
            return null;
        }
        switch (params) {
            case "player_warps":
                return String.valueOf(GuiUtils.getWarpCount(player.getUniqueId()));
            case "player_maxwarps":
                return String.valueOf(GuiUtils.getPermissionLimit(player, "pw.limit", 0));
            case "server_warps":
                return String.valueOf(GuiUtils.getWarpNames(false, null, GuiUtils.getCategoryNames().get(0)).size());
            default:
                return null;
        }
    }

}
