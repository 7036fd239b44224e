/*
 * Teleports a player to a stored warp. The constructor resolves the warp's stored name, owner and
 * location. attemptTeleport checks the balance and whether the destination is safe. delayTeleport
 * applies an optional wait that is cancelled by movement. performTeleport moves the player,
 * charges them, records the visit and tells the owner. Two maps carry state between calls:
 * pendingLocations marks players inside a wait, and GuiUtils.unsafeWarps remembers which unsafe
 * warp a player was last warned about, so repeating that attempt goes ahead.
 */
package com.welvolia.playerwarps.commands;

import com.welvolia.playerwarps.PlayerWarps;
import com.welvolia.playerwarps.util.GuiUtils;
import com.welvolia.playerwarps.util.config.Settings;
import com.welvolia.playerwarpsbungeeextension.utils.database.Database;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class TeleportWarpCommand {

    private final static PlayerWarps plugin = PlayerWarps.getInstance();

    /**
     * Presence of a player's entry means a delayed teleport is running, and any new request is
     * refused. The value is where the player stood when the wait began.
     */
    public static HashMap<Player, Location> pendingLocations = new HashMap<>();

    /**
     * args[0] is the warp name. normalizeWarpName turns it into the stored spelling for that
     * owner, and the owner and location are then looked up by that spelling.
     */
    public TeleportWarpCommand(Player player, String[] args) {
        if(GuiUtils.warpExists(args[0])) {
            String name = GuiUtils.normalizeWarpName(args[0], GuiUtils.getWarpOwner(args[0]));
            UUID uuid = GuiUtils.getWarpOwner(name);
                Location loc = GuiUtils.getWarpLocation(name, uuid);
                attemptTeleport(player, loc, uuid, name, "command");
        } else {
            GuiUtils.sendMessage(player, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("warp-dont-exist"));
        }
    }

    /**
     * where is appended to the message key, so "command" selects
     * lang.errors.warp-not-safe-command. The balance is only checked here; performTeleport does
     * the charging.
     */
    public static void attemptTeleport(Player player, Location warpLoc, UUID warpUUID, String warpName, String where) {
        if(PlayerWarps.economy != null) {
            // The balance is checked against teleport-price, unless that is -1 (free).
            if (Settings.getMainConfig().getConfigurationSection("settings.teleport.economy").getInt("teleport-price") != -1) {
                if (!(PlayerWarps.economy.getBalance(player) >= Settings.getMainConfig().getConfigurationSection("settings.teleport.economy").getInt("teleport-price"))) {
                    GuiUtils.sendMessage(player, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("money-not-enough-teleport").replace("%price%", String.valueOf(Settings.getMainConfig().getConfigurationSection("settings.teleport.economy").getInt("teleport-price"))));
                    return;
                }
            }
        }

        // If no warning is recorded, or the destination is safe, a safe destination teleports and
        // an unsafe one warns. If a warning is recorded and the destination is unsafe, the same
        // warp name (any case) teleports anyway, which acts as a confirmation. A different name
        // warns again and replaces the record.
        Bukkit.getScheduler().runTask(plugin, () -> {
        if(GuiUtils.unsafeWarps.get(player) == null || GuiUtils.isSafeLocation(warpLoc)) {
            if(GuiUtils.isSafeLocation(warpLoc)) {
                player.closeInventory();
               delayTeleport(player, warpLoc, warpName, warpUUID);
            } else {
                GuiUtils.sendMessage(player, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("warp-not-safe-" + where));

                // A warning is only remembered when time-expire-unsafe is not -1. With -1, every
                // attempt at an unsafe warp just warns.
                if(Settings.getMainConfig().getConfigurationSection("settings.teleport.").getInt("time-expire-unsafe") != -1) {
                    GuiUtils.unsafeWarps.put(player, warpName);
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        // Two-argument remove deletes only if the player still maps to this warp
                        // name, so an old timer leaves a newer warning alone.
                        GuiUtils.unsafeWarps.remove(player, warpName);
                    }, 20 * Settings.getMainConfig().getConfigurationSection("settings.teleport.").getInt("time-expire-unsafe"));
                }
            }
        } else {
            if (GuiUtils.unsafeWarps.get(player).equalsIgnoreCase(warpName)) {
                Bukkit.getScheduler().runTask(plugin, player::closeInventory);
                delayTeleport(player, warpLoc, warpName, warpUUID);
            } else {
                GuiUtils.sendMessage(player, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("warp-not-safe-" + where));

                if(Settings.getMainConfig().getConfigurationSection("settings.teleport.").getInt("time-expire-unsafe") != -1) {
                    GuiUtils.unsafeWarps.put(player, warpName);
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        GuiUtils.unsafeWarps.remove(player, warpName);
                    }, 20 * Settings.getMainConfig().getConfigurationSection("settings.teleport.").getInt("time-expire-unsafe"));
                }
            }
        }
        });
    }

    private static void delayTeleport(Player player, Location warpLoc, String warpName, UUID warpUUID) {
        // Runs on the main thread on the next tick, with the delay and bypass checks.
        Bukkit.getScheduler().runTask(plugin, () -> {
            // teleport-wait -1 teleports immediately. Otherwise pw.delay.bypass skips the wait,
            // and everyone else must stand still.
            if(Settings.getMainConfig().getConfigurationSection("settings.teleport").getInt("teleport-wait") != -1) {

                if(player.hasPermission("pw.delay.bypass")) {
                    performTeleport(player, warpLoc, warpName, warpUUID);
                } else {

                    if(pendingLocations.get(player) != null) {
                        GuiUtils.sendMessage(player,
                                Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("already-teleporting"));
                        return;
                    }

                  if (pendingLocations.get(player) == null) {

                      pendingLocations.remove(player);
                      // With teleport-wait 3, the check runs 60 ticks later. It teleports only if
                      // X and Z exactly equal the start values, so vertical movement or turning is
                      // allowed. Any horizontal step cancels without a message. Every branch
                      // removes the entry, so the player can try again.
                      pendingLocations.put(player, player.getLocation());
                      GuiUtils.sendMessage(player, Settings.getLangConfig().getConfigurationSection("lang.").getString("teleporting-dont-move")
                              .replace("%warp%", warpName)
                              .replace("%time%",String.valueOf(Settings.getMainConfig().getConfigurationSection("settings.teleport.").getInt("teleport-wait"))));
                      Bukkit.getScheduler().runTaskLater(plugin, () -> {
                          if(pendingLocations.get(player) != null) {
                              if (pendingLocations.get(player).getX() == player.getLocation().getX() && pendingLocations.get(player).getZ() == player.getLocation().getZ()) {
                                  performTeleport(player, warpLoc, warpName, warpUUID);
                                  pendingLocations.remove(player);
                              } else {
                                  pendingLocations.remove(player);
                              }
                          } else {
                              pendingLocations.remove(player);
                          }
                      }, 20 * Settings.getMainConfig().getConfigurationSection("settings.teleport.").getInt("teleport-wait"));
                  }
                }
            } else {
                performTeleport(player, warpLoc, warpName, warpUUID);
            }
        });
    }

    /**
     * Effects are shown at the start point before the teleport and are called again afterward; the
     * teleport itself runs at once, so the second effects play at the destination.
     */
    private static void performTeleport(Player player, Location warpLoc, String warpName, UUID warpUUID) {
        playTeleportEffects(player);
        if(GuiUtils.isSqlEnabled()) {
            // With SQL enabled, Database.sendToServer gets the warp name, the owner's UUID and the
            // player's UUID before the local teleport runs.
            Database.sendToServer(warpName, warpUUID, player.getUniqueId());
        }
        player.teleport(warpLoc);
        playTeleportEffects(player);
        GuiUtils.sendMessage(player, Settings.getLangConfig().getConfigurationSection("lang.").getString("teleported").replace("%warp%", warpName));

        // The teleport price is taken after the teleport, on the next tick, and -1 means
        // free.
        int price = GuiUtils.getTeleportPrice(player);
        if(price != -1) {
            Bukkit.getScheduler().runTask(PlayerWarps.getInstance(), () -> PlayerWarps.economy.withdrawPlayer(player,price));
            GuiUtils.sendMessage(player, Settings.getLangConfig().getConfigurationSection("lang.").getString("money-taken").replace("%price%", String.valueOf(price)));
        }

        // The visit is recorded against the warp name and owner, after any charge has been queued.
        GuiUtils.addVisit(warpName, warpUUID, player.getUniqueId());

        GuiUtils.debug("Successfully teleported the player at the warp: " + warpName);

        // The owner is told only when online and not the one teleporting.
        if(Bukkit.getPlayer(warpUUID) != null && Bukkit.getPlayer(warpUUID) != player) {
            GuiUtils.sendMessage(Bukkit.getPlayer(warpUUID), Settings.getLangConfig().getConfigurationSection("lang.").getString("someone-teleported").replace("%warp%", warpName)
                    .replace("%player%", player.getName()));
        }
    }

    /**
     * Draws a rising arc of particles: the angle y runs from 0 to 3 in steps of 0.05, giving about
     * 60 points at radius 1 around the player. It also climbs y blocks, so the arc covers just
     * under half a turn and ends 3 blocks up. Particle and sound names are parsed with valueOf
     * from config strings. The sound block sits inside the particle check, so when
     * particle-teleport is "false" the sound is not played either.
     */
    private static void playTeleportEffects(Player player) {
        /**
         * Particles
         */
        ConfigurationSection messages = Settings.getMainConfig().getConfigurationSection("settings.teleport.particles.");
        if(!messages.getString("particle-teleport").equalsIgnoreCase("false")) {
            Location loc = player.getLocation();
            double r = 1;
            for (double y = 0; y <= 3; y += 0.05) {
                double x = r * Math.cos(y);
                double z = r * Math.sin(y);

                // particle-only-player shows the particles only to the teleporting player;
                // otherwise the world spawns them for everyone nearby.
                if(messages.getBoolean("particle-only-player")) {
                    player.spawnParticle(Particle.valueOf(messages.getString("particle-teleport")), (float) (loc.getX() + x), (float) (loc.getY() + y), (float) (loc.getZ() + z), messages.getInt("particle-count"), 0.0D, 0.0D, 0.0D, 1.0D);
                } else {
                    player.getWorld().spawnParticle(Particle.valueOf(messages.getString("particle-teleport")), (float) (loc.getX() + x), (float) (loc.getY() + y), (float) (loc.getZ() + z), messages.getInt("particle-count"), 0.0D, 0.0D, 0.0D, 1.0D);
                }
            }
            /**
             * Play the sound
             */
            ConfigurationSection sounds = Settings.getMainConfig().getConfigurationSection("settings.teleport.sounds.");
            if(!sounds.getString("sound-teleport").equalsIgnoreCase("false")) {
                // Volume and pitch are stored as strings and parsed to floats each time the sound
                // plays.
                player.playSound(player.getLocation(), Sound.valueOf(sounds.getString("sound-teleport")),
                        Float.parseFloat(sounds.getString("volume-teleport")),
                        Float.parseFloat(sounds.getString("pitch-teleport")));
            }
        }
    }
}
