/*
 * Handles the warp-setting command and decides whether a warp may be created. The constructor
 * parses the arguments and calls validateName, which checks the name's length, the blacklist and
 * uniqueness. A self-owned warp then goes to GuiUtils.createWarp. A warp set for another owner
 * goes through checkProtections (protection plugins), then processSet (balance, disabled worlds,
 * optional confirmation), then finishSet (charge and store). The static maps pendingNames and
 * pendingLocations hold one pending confirmation per sender between two command calls, and
 * scheduled tasks clear them.
 */
package com.welvolia.playerwarps.commands;

import com.github.intellectualsites.plotsquared.api.PlotAPI;
import com.github.intellectualsites.plotsquared.plot.object.PlotPlayer;
import com.welvolia.playerwarps.PlayerWarps;
import com.welvolia.playerwarps.util.GuiUtils;
import com.welvolia.playerwarps.util.config.Settings;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;
import com.songoda.skyblock.api.SkyBlockAPI;
import com.songoda.skyblock.api.island.Island;
import com.wasteofplastic.askyblock.ASkyBlock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.DataStore;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetWarpCommand {

    /**
     * Plugin instance fetched once at class load; it owns every scheduler task started below.
     */
    private static PlayerWarps plugin = PlayerWarps.getInstance();

    /**
     * A pending confirmation per sender: the requested name, and the sender's location when it was
     * first asked for. The stored location is the one used on confirmation, so the warp lands
     * where the sender first stood, not where they stand when repeating the command.
     */
    private static HashMap<Player, String> pendingNames = new HashMap<>();
    private static HashMap<Player, Location> pendingLocations = new HashMap<>();

    /**
     * args[1] is the warp name and an optional args[2] names the owner. For example ["set","shop"]
     * sets "shop" for the sender. ["set","shop","<player>"] needs pw.admin.set and sets it for
     * that player.
     */
    public SetWarpCommand(CommandSender sender, String[] args) {
        if(sender instanceof Player) {
            final Player player = (Player) sender;
            if(args.length == 2) {
                // Colour codes that colorize produces are removed again by stripColor, so the
                // checks and the stored name work on plain text.
                String name = ChatColor.stripColor(GuiUtils.colorize(args[1]));
                validateName(name, player, player);
            } else if (args.length == 3) {
                if (sender.hasPermission("pw.admin.set")) {
                    String name = ChatColor.stripColor(GuiUtils.colorize(args[1]));
                    OfflinePlayer target = Bukkit.getOfflinePlayer(args[2]);
                    // getOfflinePlayer returns a profile for any name, so a name that never joined
                    // and is not online is rejected here.
                    if(!target.hasPlayedBefore() && !target.isOnline()) {
                        GuiUtils.sendMessage(sender, Settings.getLangConfig().getString("lang.errors.player-joined"));
                        return;
                    }
                    validateName(name, target, player);
                } else {
                    GuiUtils.sendMessage(sender, Settings.getLangConfig().getString("lang.errors.no-permission"));
                }
            } else {
                GuiUtils.sendMessage(player, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("valid-name-set"));
            }
        } else {
            GuiUtils.sendConsoleMessage(Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("player-only"));
        }
    }

    /**
     * Checks run in this order: length, blacklist, taken name. Each failure sends one message to
     * the sender and stops. Messages always go to the sender, even when owner is someone else.
     */
    public static void validateName(String name, OfflinePlayer owner, Player player) {
        int maxWarpName = Settings.getMainConfig().getConfigurationSection("settings.set").getInt("max-warp-name-chars");
        // With max-warp-name-chars 16, a 17-character name is rejected and %max% in the message
        // becomes 16.
        if (name.length() > maxWarpName) {
            GuiUtils.sendMessage(player, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("name-too-long-set").replace("%max%", String.valueOf(maxWarpName)));
            return;
        }

        // blacklisted-names may be the string "false" to turn the check off. Otherwise it is read
        // as a list and matched case-insensitively, so "SPAWN" is refused if "spawn" is listed.
        if(!Settings.getMainConfig().getConfigurationSection("settings.set").getString("blacklisted-names").equalsIgnoreCase("false")) {
            for (String s : Settings.getMainConfig().getConfigurationSection("settings.set").getStringList("blacklisted-names")) {
                if (name.equalsIgnoreCase(s)) {
                    GuiUtils.sendMessage(player, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("invalid-name-set").replace("%name%", name));
                    return;
                }
            }
        }

        // Names are compared in lower case against the warps of the first category (the one that lists every warp), so
        // a name differing only by case counts as taken.
        if(GuiUtils.getWarpNames(true, null, GuiUtils.getCategoryNames().get(0)).contains(name.toLowerCase())) {
            GuiUtils.sendMessage(player, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("name-taken-set"));
            return;
        }

        // When this check on the two UUIDs succeeds, GuiUtils.createWarp takes over. None of the
        // protection, price, world or confirmation steps in this class run on that path.
        if(owner.getUniqueId() == player.getUniqueId()) {
            GuiUtils.createWarp(player, name);
            return;
        }
        checkProtections(owner, player, name);

    }

    /**
     * Here player is the warp owner and sender is the one running the command. A protection plugin
     * is checked only if it is installed and its plugins.<name>.enabled flag is true. They are
     * asked in the order listed. The first refusal ends the attempt, and canSetInPlugin has
     * already sent the reason. With no plugin active, processSet runs straight away.
     */
    public static void checkProtections(OfflinePlayer player, Player sender, String name) {
        List<String> plugins = new ArrayList<>();
        if (Bukkit.getServer().getPluginManager().getPlugin("PlotSquared") != null && Settings.getMainConfig().getConfigurationSection("plugins.plotsquared.").getBoolean("enabled")) {
            plugins.add("PlotSquared");
        }
        if (Bukkit.getServer().getPluginManager().getPlugin("WorldGuard") != null && Settings.getMainConfig().getConfigurationSection("plugins.worldguard.").getBoolean("enabled")) {
            plugins.add("WorldGuard");
        }
        if (Bukkit.getServer().getPluginManager().getPlugin("ASkyBlock") != null && Settings.getMainConfig().getConfigurationSection("plugins.askyblock.").getBoolean("enabled")) {
            plugins.add("ASkyBlock");
        }
        if (Bukkit.getServer().getPluginManager().getPlugin("GriefPrevention") != null && Settings.getMainConfig().getConfigurationSection("plugins.griefprevention.").getBoolean("enabled")) {
            plugins.add("GriefPrevention");
        }
        if(Bukkit.getServer().getPluginManager().getPlugin("FabledSkyBlock") != null && Settings.getMainConfig().getConfigurationSection("plugins.fabledskyblock.").getBoolean("enabled")) {
            plugins.add("FabledSkyBlock");
        }

       if(plugins.size() != 0) {
           for(String s : plugins) {
               GuiUtils.debug("Checking if a player can set a warp through this plugin: " + s);
               if(!canSetInPlugin(sender, player, s)) {
                   GuiUtils.debug("Denied player because this plugin is enabled: " + s);
                   return;
               }
           }
       }
       processSet(sender, player, name);
    }

    /**
     * The balance tested is the owner's, against settings.set.economy.set-price. A price of -1
     * skips the test. For example, with a price of 100 and a balance of 80, the sender is told
     * %price% 100 and nothing is stored. This only checks the balance; finishSet does the
     * charging.
     */
    private static void processSet(Player sender, OfflinePlayer player, String name) {

        if(PlayerWarps.economy != null) {
            if(Settings.getMainConfig().getConfigurationSection("settings.set.economy").getInt("set-price") != -1) {
                if(!(PlayerWarps.economy.getBalance(player) >= Settings.getMainConfig().getConfigurationSection("settings.set.economy").getInt("set-price"))) {
                    GuiUtils.sendMessage(sender, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("money-not-enough-set").replace("%price%", String.valueOf(Settings.getMainConfig().getConfigurationSection("settings.set.economy").getInt("set-price"))));
                    return;
                }
            }
        }

        // The sender's current world is compared case-insensitively with each name in
        // settings.set.disabled-worlds.
        for(String s : Settings.getMainConfig().getStringList("settings.set.disabled-worlds")) {
            if(sender.getWorld().getName().equalsIgnoreCase(s)) {
                GuiUtils.debug("Denied player because they in one of the disabled worlds: " + s);
                GuiUtils.sendMessage(sender, Settings.getLangConfig().getConfigurationSection("lang.errors").getString("disabled-world-set"));
                return;
            }
        }

        // With confirmation on, the first call only records name and location and sends the
        // confirmation text. Repeating the same name (any case) before expiry calls finishSet.
        // Giving a different name replaces the pending request and restarts the wait.
        if(Settings.getMainConfig().getBoolean("settings.set.confirmation")) {
            if(pendingNames.get(sender) == null) {
                 GuiUtils.sendMessage(sender, Settings.getLangConfig().getString("lang.warp-set-confirmation").replace("%price%", String.valueOf(GuiUtils.getSetPrice(player))));
                 pendingNames.put(sender, name);
                 pendingLocations.put(sender, sender.getLocation());
                GuiUtils.debug("Confirmation Added");
                // Expiry is confirmation-expire-time seconds at 20 ticks each, so 10 gives 200
                // ticks. The name guard stops an old timer from clearing a newer request for a
                // different name.
                Bukkit.getScheduler().runTaskLater(plugin, () -> {
                    if (!name.equalsIgnoreCase(pendingNames.get(sender))) return;
                    pendingNames.remove(sender);
                    pendingLocations.remove(sender);
                    GuiUtils.debug("Confirmation Removed");
                }, 20 * Settings.getMainConfig().getConfigurationSection("settings.set.").getInt("confirmation-expire-time"));
                return;
            }  else {
                Location oldLoc = pendingLocations.get(sender);
                if(pendingNames.get(sender).equalsIgnoreCase(name) ) {
                    finishSet(player, sender, name, oldLoc);
                    // After a confirmed set the pending entry is cleared 10 ticks later, with the
                    // same name guard.
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        if (!name.equalsIgnoreCase(pendingNames.get(sender))) return;
                        pendingNames.remove(sender);
                        pendingLocations.remove(sender);
                        GuiUtils.debug("Confirmation Removed");
                    }, 10L);
                    return;
                } else {
                    GuiUtils.sendMessage(sender, Settings.getLangConfig().getString("lang.warp-set-confirmation").replace("%price%", String.valueOf(GuiUtils.getSetPrice(player))));
                    pendingNames.put(sender, name);
                    pendingLocations.put(sender, sender.getLocation());
                    GuiUtils.debug("Confirmation Added");
                    Bukkit.getScheduler().runTaskLater(plugin, () -> {
                        if (!name.equalsIgnoreCase(pendingNames.get(sender))) return;
                        pendingNames.remove(sender);
                        pendingLocations.remove(sender);
                        GuiUtils.debug("Confirmation Removed");
                    }, 20 * Settings.getMainConfig().getConfigurationSection("settings.set.").getInt("confirmation-expire-time"));
                    return;
                }
            }
        } else {
            finishSet(player, sender, name , sender.getLocation());
        }
    }

    /**
     * Success is announced before charging and storing. getSetPrice of -1 means no charge.
     * Otherwise the withdrawal is queued on the main thread for the next tick. The money-taken
     * notice is only sent when the owner is the sender. The warp is stored under the owner's UUID
     * at loc. The debug line logs the sender's current location, which under confirmation can
     * differ from loc.
     */
    private static void finishSet(OfflinePlayer player, Player sender, String name, Location loc) {
        GuiUtils.sendMessage(sender, Settings.getLangConfig().getConfigurationSection("lang.").getString("warp-set").replace("%name%", name));

        int price = GuiUtils.getSetPrice(player);
        if(price != -1) {
            Bukkit.getScheduler().runTask(PlayerWarps.getInstance(), () -> PlayerWarps.economy.withdrawPlayer(player,price));
            if(player.getUniqueId() == sender.getUniqueId()) {
                GuiUtils.sendMessage(sender, Settings.getLangConfig().getConfigurationSection("lang.").getString("money-taken").replace("%price%", String.valueOf(price)));
            }
        }

        GuiUtils.debug("Successfully set a warp! Information: Owner: " + player.getName() + ", Warp-Name: " + name + " Location: " + sender.getLocation());
        GuiUtils.setWarp(name, player.getUniqueId(), loc);

    }

    /**
     * Every check uses the sender's current location and compares it against the owner.
     * pw.admin.bypass skips all of them. A name not matched below returns false, but
     * checkProtections only passes the five names handled here. Each refusal sends the plugin's
     * own message from plugins.<name>.lang in the main config.
     */
    private static boolean canSetInPlugin(Player sender, OfflinePlayer player, String s) {
       if(sender.hasPermission("pw.admin.bypass")) return true;
       switch (s) {
           // The sender must stand in a plot that has an owner, and the warp owner must be one of
           // its owners. Standing in an unowned plot or outside any plot gives not-in-plot.
           case "PlotSquared": {
               PlotAPI plotAPI = new PlotAPI();
               PlotPlayer plotPlayer = plotAPI.wrapPlayer(sender.getUniqueId());
               if(plotPlayer.getCurrentPlot() != null && plotPlayer.getCurrentPlot().hasOwner()) {
                   if(!plotPlayer.getCurrentPlot().isOwner(player.getUniqueId())) {
                       GuiUtils.sendMessage(sender, Settings.getMainConfig().getConfigurationSection("plugins.plotsquared.lang.").getString("dont-own-plot"));
                       return false;
                   }
               } else {
                   GuiUtils.sendMessage(sender, Settings.getMainConfig().getConfigurationSection("plugins.plotsquared.lang.").getString("not-in-plot"));
                   return false;
               }
               return true;
           }
           case "WorldGuard": {
               RegionContainer container = WorldGuard.getInstance().getPlatform().getRegionContainer();
               RegionQuery query = container.createQuery();
               ApplicableRegionSet set = query.getApplicableRegions(BukkitAdapter.adapt(sender.getLocation()));
               // The warp owner must own every region applying at the sender's location, otherwise
               // in-region is sent.
               if (!set.isOwnerOfAll(WorldGuardPlugin.inst().wrapOfflinePlayer(player)))
               {
                       GuiUtils.sendMessage(sender, Settings.getMainConfig().getConfigurationSection("plugins.worldguard.lang.").getString("in-region"));
                       return false;
               }
               return true;
           }
           case "ASkyBlock": {

               // getPlayerFromIslandLocation gives the island owner's UUID at that spot, or null
               // outside an island.
               UUID island = ASkyBlock.getPlugin().getPlayers().getPlayerFromIslandLocation(sender.getLocation());
               if (island == null) {
                   GuiUtils.sendMessage(sender, Settings.getMainConfig().getConfigurationSection("plugins.askyblock.lang.").getString("not-in-island"));
                   return false;
               } else if (!island.equals(player.getUniqueId())) {
                   GuiUtils.sendMessage(sender, Settings.getMainConfig().getConfigurationSection("plugins.askyblock.lang").getString("dont-own-island"));
                   return false;
               }
               return true;
           }
           case "GriefPrevention": {
               DataStore dataStore = GriefPrevention.instance.dataStore;

               // The claim at the sender's location is matched to the owner by name,
               // case-insensitively, not by UUID.
               Claim claim = dataStore.getClaimAt(sender.getLocation(),true, null);
               if (claim != null) {
                   if (!claim.getOwnerName().equalsIgnoreCase(player.getName())) {
                   GuiUtils.sendMessage(sender, Settings.getMainConfig().getConfigurationSection("plugins.griefprevention.lang").getString("dont-own-claim"));
                   return false;
                   }
               } else {
                   GuiUtils.sendMessage(sender, Settings.getMainConfig().getConfigurationSection("plugins.griefprevention.lang.").getString("not-in-claim"));
                   return false;
               }
               return true;
           }

           case "FabledSkyBlock": {
               // The island at the location must exist and its owner UUID must equal the warp
               // owner's.
               Island island = SkyBlockAPI.getIslandManager().getIslandAtLocation(sender.getLocation());
               if(island != null) {
                   if (!island.getOwnerUUID().equals(player.getUniqueId())) {
                       GuiUtils.sendMessage(sender, Settings.getMainConfig().getConfigurationSection("plugins.fabledskyblock.lang").getString("dont-own-island"));
                       return false;
                   }
               } else {
                   GuiUtils.sendMessage(sender, Settings.getMainConfig().getConfigurationSection("plugins.fabledskyblock.lang.").getString("not-in-island"));
                   return false;
               }
               return true;
           }

       }
       return false;
    }
}
