// Stand-in for the PlaceholderAPI plug-in's main class me.clip.placeholderapi.PlaceholderAPIPlugin.
package me.clip.placeholderapi;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_15_R1.Main;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class PlaceholderAPIPlugin extends JavaPlugin {
    /** Stand-in registry: lower-case identifier -> registered expansion. */
    public static final Map<String, PlaceholderExpansion> EXPANSIONS = new ConcurrentHashMap<>();

    @Override
    public void onEnable() {
        // A test console line, papi <player> <text>; PlaceholderAPI itself offers /papi parse
        // instead.
        Main.LINES.put("papi", t -> {
            if (t.length < 3) { Main.print("usage: papi <player> <text...>"); return; }
            Player player = Bukkit.getPlayer(t[1]);
            if (player == null) { Main.print("papi: " + t[1] + " is not online"); return; }
            Main.print(PlaceholderAPI.setPlaceholders(player, String.join(" ", Arrays.copyOfRange(t, 2, t.length))));
        });
    }
}
