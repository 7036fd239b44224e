/*
 * Finds a warp by name and moves a player there, subject to price, location safety and an optional
 * stand-still delay. The constructor searches each owner's section of the data config for a
 * case-insensitive name match and passes the first hit to teleportCheck. teleportCheck is public
 * so other callers can supply their own type label. Control runs teleportCheck, then waitTeleport,
 * then teleport, which plays effects, charges the price, counts the visit and tells the owner if
 * they are online. Shared static state: isWarping holds players with a pending delay, and
 * Utils.warpNotSafe holds the warp each player was last warned about.
 */
package com.welvolia.playerwarps.commands.subcommands;

import com.welvolia.playerwarps.PlayerWarps;
import com.welvolia.playerwarps.gui.menus.PWarpGUI;
import com.welvolia.playerwarps.utils.Utils;
import com.welvolia.playerwarps.util.config.Settings;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class TeleportCommand {

    /**
     * Used as the owner of the scheduled delay and expiry tasks.
     */
    private static final PlayerWarps plugin = PlayerWarps.getPlugin(PlayerWarps.class);
    /**
     * Maps a player to where they stood when a delayed teleport began. An entry means a delay is
     * pending.
     */
    public static HashMap<Player, Location> isWarping = new HashMap<>();
    public TeleportCommand(Player p, String[] args) {

        // args[0] is the warp name. Owners are scanned in key order, and the first
        // case-insensitive match wins.
        for(String uuid : Settings.getDataConfig().getConfigurationSection("warps").getKeys(false)) {
            for(String warpName : Settings.getDataConfig().getConfigurationSection("warps." + uuid).getKeys(false)) {
                if (warpName.equalsIgnoreCase(args[0])) {
                    Location loc = (Location) Settings.getDataConfig().get("warps." + uuid + "." + warpName);
                    teleportCheck(p, loc, uuid, warpName, "command");
                    return;
                }
            }
        }

        Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("warp-dont-exist"));
    }

    /**
     * type picks the message key warp-not-safe-<type>; for example, "command" uses
     * warp-not-safe-command. Only the balance is checked here, and the price is withdrawn in
     * teleport after the move.
     */
    public static void teleportCheck(Player p, Location loc, String uuid, String warpName, String type) {

        if(PlayerWarps.economy != null) {
            if(Settings.getMainConfig().getConfigurationSection("settings.teleport.economy").getInt("teleport-price") != -1) {
                if(!(PlayerWarps.economy.getBalance(p) >= Settings.getMainConfig().getConfigurationSection("settings.teleport.economy").getInt("teleport-price"))) {
                    Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.errors.")
                            .getString("money-not-enough-teleport").replace("%price%", String.valueOf(Settings.getMainConfig().getConfigurationSection("settings.teleport.economy").getInt("teleport-price"))));
                    return;
                }
            }
        }

        // An unsafe warp can be used if the player retries it before the warning expires
        if(Utils.warpNotSafe.get(p) == null || Utils.isWarpSafe(loc)) {
            // A safe location closes any open inventory and moves on to the delay step.
            if(Utils.isWarpSafe(loc)) {
                    p.closeInventory();
                    waitTeleport(p, loc, warpName, uuid);
            } else {
                Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("warp-not-safe-" + type));
                // time-expire-unsafe is in seconds. At -1 no retry window is recorded, so an
                // unsafe warp can never be used this way.
                if(Settings.getMainConfig().getConfigurationSection("settings.teleport.").getInt("time-expire-unsafe") != -1) {
                    Utils.warpNotSafe.put(p, warpName);
                    // Runs after seconds × 20 ticks (for example, 5 s is 100 ticks). remove(key,
                    // value) clears the entry only if it still names this warp, so a newer warning
                    // for another warp survives.
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            Utils.warpNotSafe.remove(p, warpName);
                        }
                    }.runTaskLater(plugin, (20 * Settings.getMainConfig().getConfigurationSection("settings.teleport.").getInt("time-expire-unsafe")));
                }
            }
        } else if(Utils.warpNotSafe.get(p).equals(warpName)) {
            // Retrying the same warp within the window skips the safety check. A different warp
            // while a warning is pending does nothing when it is unsafe too.
            p.closeInventory();
            waitTeleport(p, loc, warpName, uuid);
        }
    }

    /**
     * A teleport-wait of -1 teleports at once. Otherwise the player must wait that many seconds
     * without moving horizontally, unless they have pw.delay.bypass.
     */
    private static void waitTeleport(Player p, Location loc, String warpName, String uuid) {
        if(Settings.getMainConfig().getConfigurationSection("settings.teleport").getInt("teleport-wait") != -1) {
            if(p.hasPermission("pw.delay.bypass")) {
                teleport(p, loc, warpName, uuid);
                return;
            }

            // Allows only one pending delayed teleport per player.
            if(isWarping.get(p) != null) {
                Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("already-teleporting"));
                return;
            }

            if(isWarping.get(p) == null) {
                isWarping.remove(p);
                isWarping.put(p, p.getLocation());
                Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.").getString("teleporting-dont-move")
                        .replace("%warp%", warpName).replace("%time%", String.valueOf
                                (Settings.getMainConfig().getConfigurationSection("settings.teleport.").getInt("teleport-wait"))));
                // Fires after teleport-wait × 20 ticks.
                new BukkitRunnable() {

                    @Override
                    public void run() {
                        // Only X and Z are compared, and exactly, so any horizontal step cancels
                        // while jumping or turning does not. The entry is removed either way, so
                        // the player can start again, and a cancelled teleport sends no message.
                        if(isWarping.get(p) != null && isWarping.get(p).getX() == p.getLocation().getX() && isWarping.get(p).getZ() == p.getLocation().getZ()) {
                            teleport(p, loc, warpName, uuid);
                            isWarping.remove(p);
                        } else {
                            isWarping.remove(p);
                        }
                    }

                }.runTaskLater(plugin, (Settings.getMainConfig().getConfigurationSection("settings.teleport.").getInt("teleport-wait") * 20));
            }
        } else {
            teleport(p, loc, warpName, uuid);
        }
    }

    /**
     * Effects play at the departure point and again at the arrival point, because playEffects
     * reads the player's location each time.
     */
    private static void teleport(Player p, Location loc, String warpName, String uuid) {
        playEffects(p);
        p.teleport(loc);
        playEffects(p);
        Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.").getString("teleported").replace("%warp%", warpName));
        // The teleport-price is withdrawn after the move, matching the check made in
        // teleportCheck.
        if(PlayerWarps.economy != null && Settings.getMainConfig().getConfigurationSection("settings.teleport.economy").getInt("teleport-price") != -1) {
            PlayerWarps.economy.withdrawPlayer(p, Settings.getMainConfig().getConfigurationSection("settings.teleport.economy").getInt("teleport-price"));
            Utils.sendMessage(p, Settings.getLangConfig().getConfigurationSection("lang.").getString("money-taken")
                    .replace("%price%", String.valueOf(Settings.getMainConfig().getConfigurationSection("settings.teleport.economy").getInt("teleport-price"))));
        }
        visitCount(p, uuid, warpName);

        Utils.debug("Successfully teleported the player at the warp: " + warpName);

        // The warp owner is told only if they are online and are not the player who used the warp.
        if(Bukkit.getPlayer(UUID.fromString(uuid)) != null && Bukkit.getPlayer(UUID.fromString(uuid)) != p) {
            Utils.sendMessage(Bukkit.getPlayer(UUID.fromString(uuid)), Settings.getLangConfig().getConfigurationSection("lang.").getString("someone-teleported")
                    .replace("%warp%", warpName).replace("%player%", p.getName()));
        }
    }

    /**
     * Setting particle-teleport to "false" turns off both the particles and the sound, because the
     * sound block is nested inside the particle block.
     */
    private static void playEffects(Player p) {
        ConfigurationSection particle = Settings.getMainConfig().getConfigurationSection("settings.teleport.particles.");
        if(!particle.getString("particle-teleport").equalsIgnoreCase("false")) {

            Location loc = p.getLocation();

            int radius = 1;
            // y climbs from 0 to 3 in steps of 0.05, which gives about 60 points, with x = cos(y)
            // and z = sin(y) at radius 1. The result is a helix 3 blocks tall turning about 3
            // radians around the player.
            for (double y = 0.0; y <= 3.0; y += 0.05) {
                double x = radius * Math.cos(y);
                double z = radius * Math.sin(y);
                // particle-only-player shows the particles to the traveller alone; otherwise
                // everyone in the world sees them. The configured name must match a Particle enum
                // constant exactly.
                if(particle.getBoolean("particle-only-player")) {
                    p.spawnParticle(Particle.valueOf(particle.getString("particle-teleport")), (float)(loc.getX() + x), (float)(loc.getY() + y), (float)(loc.getZ() + z),
                            particle.getInt("particle-count"), 0.0, 0.0, 0.0, 1.0);
                } else {
                    p.getWorld().spawnParticle(Particle.valueOf(particle.getString("particle-teleport")), (float)(loc.getX() + x), (float)(loc.getY() + y), (float)(loc.getZ() + z),
                            particle.getInt("particle-count"), 0.0, 0.0, 0.0, 1.0);
                }
            }

            ConfigurationSection sound = Settings.getMainConfig().getConfigurationSection("settings.teleport.sounds.");
            if(!sound.getString("sound-teleport").equalsIgnoreCase("false")) {
                // Volume and pitch are stored as strings and parsed to floats. The sound name must
                // match a Sound enum constant.
                p.playSound(p.getLocation(), Sound.valueOf(sound.getString("sound-teleport")), Float.parseFloat(sound.getString("volume-teleport")),
                        Float.parseFloat(sound.getString("pitch-teleport")));
            }
        }

    }

    /**
     * Keeps visit counts under visits.<owner uuid>.<warp>, creating the section on the first
     * visit. The owner's own visits are never counted.
     */
    private static void visitCount(Player p, String uuid, String warpName) {
        if(Settings.getDataConfig().getConfigurationSection("visits." + uuid + "." + warpName) == null)
            Settings.getDataConfig().createSection("visits." + uuid + "." + warpName);

        List<String> visited = Settings.getDataConfig().getConfigurationSection("visits." + uuid + "." + warpName).getStringList("players-visited");

        // With protect-boost-visits on, each distinct visitor counts once, tracked by UUID in
        // players-visited. With it off, every visit by a non-owner adds 1.
        if(Settings.getMainConfig().getConfigurationSection("settings.teleport.").getBoolean("protect-boost-visits")) {
            if(!uuid.equals(String.valueOf(p.getUniqueId())) && !visited.contains(String.valueOf(p.getUniqueId()))) {
                visited.add(String.valueOf(p.getUniqueId()));
                Settings.getDataConfig().getConfigurationSection("visits." + uuid + "." + warpName).set("players-visited", visited);
                Settings.getDataConfig().getConfigurationSection("visits." + uuid + "." + warpName).set("visits",
                        (Settings.getDataConfig().getConfigurationSection("visits." + uuid + "." + warpName).getInt("visits") + 1));
            }
        } else {
            if(!uuid.equals(String.valueOf(p.getUniqueId()))) {
                Settings.getDataConfig().getConfigurationSection("visits." + uuid + "." + warpName).set("visits",
                        (Settings.getDataConfig().getConfigurationSection("visits." + uuid + "." + warpName).getInt("visits") + 1));
            }
        }
        Settings.saveDataConfig();
        // Refreshes the GUI entry, using the owner's name looked up as an offline player.
        PWarpGUI.addWarp(warpName, UUID.fromString(uuid), Bukkit.getOfflinePlayer(UUID.fromString(uuid)).getName(), false);

    }
}
