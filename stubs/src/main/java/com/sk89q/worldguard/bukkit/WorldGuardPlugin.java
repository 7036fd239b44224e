// Stand-in for the WorldGuard plug-in's main class com.sk89q.worldguard.bukkit.WorldGuardPlugin.
package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import java.util.UUID;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import stubs.areas.Areas;

public class WorldGuardPlugin extends JavaPlugin {
    private static WorldGuardPlugin inst;

    @Override
    public void onEnable() {
        inst = this;
        Areas.register("WorldGuard", null);
    }

    public static WorldGuardPlugin inst() { return inst; }

    public LocalPlayer wrapPlayer(Player player) { return wrapOfflinePlayer(player); }

    /**
     * The wrapped player answers only its UUID, unlike WorldGuard's full LocalPlayer.
     */
    public LocalPlayer wrapOfflinePlayer(OfflinePlayer player) {
        UUID id = player.getUniqueId();
        return () -> id;
    }
}
