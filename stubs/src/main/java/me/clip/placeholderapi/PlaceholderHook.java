// Stand-in for PlaceholderAPI's me.clip.placeholderapi.PlaceholderHook (base of expansions).
package me.clip.placeholderapi;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class PlaceholderHook {
    /** Hands the online player (null when offline) to onPlaceholderRequest. */
    public String onRequest(OfflinePlayer player, String params) {
        Player online = player == null ? null
                : player instanceof Player ? (Player) player : Bukkit.getPlayer(player.getUniqueId());
        return onPlaceholderRequest(online, params);
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }
}
