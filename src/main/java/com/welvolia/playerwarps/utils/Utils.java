/*
 * Static helpers shared across the plugin for colored messaging, permission checks, teleport
 * safety checks, warp descriptions and warp listing, update checking and metrics. Almost every
 * method reads the lang, main, GUI or data configuration through Settings on each call rather than
 * caching values, so config edits are seen as soon as those configs are reloaded. Settings must
 * have loaded those configs before any helper runs, because the code dereferences the config
 * sections without null checks. The only static state is the plugin instance and the public
 * warpNotSafe map keyed by Player.
 */
package com.welvolia.playerwarps.utils;

import com.welvolia.playerwarps.PlayerWarps;
import com.welvolia.playerwarps.util.config.Settings;
import com.welvolia.playerwarps.util.update.UpdateChecker;
import com.welvolia.playerwarps.util.update.UpdateStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SingleLineChart;
import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.scheduler.BukkitRunnable;

public final class Utils {

    public static HashMap<Player, String> warpNotSafe = new HashMap<>();

    // Plugin Instance
    private static PlayerWarps plugin = PlayerWarps.getPlugin(PlayerWarps.class);

    //Color text
    public static String color(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    // Sends the message to console
    public static void sendConsole(String s) {
        // Null or empty text is dropped silently, so callers may pass optional messages without
        // checking them first.
        if (s != null && !s.isEmpty())
            Bukkit.getServer().getConsoleSender().sendMessage(color(s.replace("%prefix%", Settings.getLangConfig().getConfigurationSection("lang.").getString("prefix"))));
    }

    // Sends the message to player (handles console)
    public static void sendMessage(CommandSender sender, String s) {
        // Anything that is not a Player, including command blocks as well as the console, is
        // routed to the console output.
        if (sender instanceof Player) {
            if (s != null && !s.isEmpty())
                sender.sendMessage(color(s.replace("%prefix%", Settings.getLangConfig().getConfigurationSection("lang.").getString("prefix"))));
        }else {
            sendConsole(s);
        }
    }

    // Starts the Metric for plugin
    public static void enableMetrics(PlayerWarps plugin) {
        // The check runs 10 ticks later, and the metrics flag is read when the task runs rather
        // than when it is scheduled.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (Settings.getMainConfig().getConfigurationSection("settings.").getBoolean("metrics")) {
                    Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] Enabling Metrics...");
                    Metrics metrics = new Metrics(plugin, 0);

                    // The chart reports getWarps().size(), so warps whose owner has no known name
                    // are left out of the count.
                    metrics.addCustomChart(new SingleLineChart("warp_amount", () -> Utils.getWarps().size()));
                }else{
                    Utils.debug("Metrics is disabled.");
                }
            }
        }.runTaskLater(plugin, 10L);
    }

    // Highest number found in the player's 'perm.<number>' permissions
    public static int getPermValue(Player player, String perm, int permValue) {
        // Operators and wildcard holders get Integer.MAX_VALUE, so any limit compared against the
        // result is effectively unlimited.
        if (player.isOp() || player.hasPermission("*") || player.hasPermission("pw.*")) {
            return Integer.MAX_VALUE;
        }
        for (PermissionAttachmentInfo perms : player.getEffectivePermissions()) {
            // Negated permissions are skipped, so an explicitly denied node never raises the
            // value.
            if (!perms.getValue()) continue;
            if (perms.getPermission().startsWith(perm + ".")) {
                if (perms.getPermission().equalsIgnoreCase(perm + ".*")){
                    return Integer.MAX_VALUE;
                }
                // split treats its argument as a regex; with perm "pw.limit" and node
                // "pw.limit.5", spl[1] is "5", which gives a value of 5.
                String[] spl = perms.getPermission().split(perm + ".");
                if (spl.length > 1) {
                    if (!NumberUtils.isDigits(spl[1])) {
                        // A non-numeric suffix is only logged and does not stop the loop, so other
                        // valid nodes still count.
                        Bukkit.getServer().getLogger().severe("Player " + player.getName() + " has permission: " + perms.getPermission() + " the last part MUST be a number!");
                    } else {
                        permValue = Math.max(permValue, Integer.valueOf(spl[1]));
                    }
                }
            }
            // The floor of 1 is applied inside the loop, so it only takes effect when at least one
            // granted permission is iterated; otherwise the caller's permValue is returned as is.
            if (permValue < 1) {
                permValue = 1;
            }
        }
        return permValue;
    }

    //If player has the perm, 'perm' is not the perm full node (ex: giving 'pw' will get both pw.create and pw.teleport)
    public static boolean ifHasPerm(CommandSender player, String perm) {
        if (player.isOp() || player.hasPermission("*") || player.hasPermission("pw.*")) {
            return true;
        }
        for (PermissionAttachmentInfo perms : player.getEffectivePermissions()) {
            if (!perms.getValue()) continue;
            // This is a plain prefix test, so "pw" matches any granted node under pw., such as
            // pw.create.
            if (perms.getPermission().startsWith(perm + ".")) {
                return true;
            }
        }
        return false;
    }

    //Returns the gui title
    public static String getGUITitle(){
        return Utils.color(Settings.getGuiConfig().getConfigurationSection("pwarp.").getString("title"));
    }

    public static String getStringFromLocation(Location loc) {
        if (loc == null) return "";
        // The int casts truncate toward zero, so x -3.7 shows as -3, whereas the block coordinate
        // used elsewhere would be -4.
        int x = (int) loc.getX();
        int y = (int) loc.getY();
        int z = (int) loc.getZ();
        return x + ", " + y + ", " + z;
    }

    public static boolean isWarpSafe(Location location) {

        // When unsafe-block checking is disabled, every location counts as safe.
        if (!Settings.getMainConfig().getConfigurationSection("settings.teleport").getBoolean("unsafe-block")) return true;

        // Adding 1 makes the loop below cover exactly the configured depth; for example,
        // blocks-down-check 2 gives 3, so the loop checks the blocks at y-1 and y-2.
        int howManyBlocksDown = Settings.getMainConfig().getConfigurationSection("settings.teleport").getInt("blocks-down-check") + 1;
        List<String> unsafeBlocks = Settings.getMainConfig().getConfigurationSection("settings.teleport").getStringList("unsafe-blocks");

        for (String material : unsafeBlocks) {
            Block blockUP = Bukkit.getWorld(location.getWorld().getName()).getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
            for (int i = 1; i < howManyBlocksDown; i++) {
                // Material.getMaterial returns null for an unknown name, which never equals a
                // block type, so misspelled entries simply never match.
                if (Bukkit.getWorld(location.getWorld().getName()).getBlockAt(location.getBlockX(), location.getBlockY() - i, location.getBlockZ()).getType() == Material.getMaterial(material)) {
                    return false;
                }
            }
            if (blockUP.getType() == Material.getMaterial(material)) {
                // The block at the location itself is only unsafe if it is not air, so listing AIR
                // flags air below the location but not at it.
                if (blockUP.getType() != Material.AIR) {
                    return false;
                }
            }
        }

        return true;
    }

    public static void debug(String s){
        if(Settings.getMainConfig().getConfigurationSection("settings.").getBoolean("debug")){
            Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] [DEBUG] " + s);
        }
    }

    public static String getDescription(String warpName, String uuid) {
        // Descriptions are stored per owner and per warp at desc.<uuid>.<warpName>, the same path
        // hasDescription reads.
        String desc = Settings.getDataConfig().getString("desc." + uuid + "." + warpName);
        if (desc == null) {
            // A missing description yields the colored placeholder text from lang, so callers that
            // need to tell the difference should use hasDescription.
            return color(Settings.getLangConfig().getConfigurationSection("lang.errors").getString("desc-no-desc-gui"));
        }else {
            return desc;
        }
    }

    public static boolean hasDescription(String warpName, String uuid) {
        String desc = Settings.getDataConfig().getString("desc." + uuid + "." + warpName);
        return desc != null;
    }

    public static void checkUpdate(Player p) {
        UpdateChecker.init(plugin).setResourceId(66692).onResult((versionResponse, version) -> {
            // A non-null player only hears about a newer version, while the null (console) path
            // logs every outcome.
            if (p != null) {
                if (versionResponse == UpdateStatus.FOUND_NEW) {
                    Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.").getString("notify-update").replace("%version%", plugin.getDescription().getVersion()).replace("%newversion%", version));
                }
                return;
            }
            switch (versionResponse) {
                case FOUND_NEW:
                    Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] v" + version + " is out! You are still running version v" + plugin.getDescription().getVersion());
                    break;
                case LATEST:
                    Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] You are on the latest version of the plugin.");
                    break;
                case UNAVAILABLE:
                    Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] Unable to perform an update check.");
                    break;
                default:
                    break;
            }
        }).check();
    }

    public static List<String> tabLimit(List<String> list, String start) {
        final List<String> returned = new ArrayList<>();
        for (String s: list) {
            // Matching is case-insensitive and null entries are skipped; an empty start returns
            // every non-null entry.
            if (s != null && s.toLowerCase().startsWith(start.toLowerCase())) {
                returned.add(s);
            }
        }
        return returned;
    }

    public static List<String> getWarps() {
        List<String> warps = new ArrayList<>();
        // Each key under warps. must be a UUID string, because UUID.fromString throws on anything
        // else and aborts the whole listing.
        for (String uuid : Settings.getDataConfig().getConfigurationSection("warps.").getKeys(false)) {
            OfflinePlayer player = Bukkit.getOfflinePlayer(UUID.fromString(uuid));
            // Owners the server has never seen by name are skipped, so their warps are left out.
            if (player == null || player.getName() == null) {
                continue;
            }
            // Names are collected per owner into a List, so two owners with the same warp name
            // contribute two entries.
            warps.addAll(Settings.getDataConfig().getConfigurationSection("warps." + uuid).getKeys(false));
        }
        return warps;
    }

}
