/*
 * Static helpers for a player-warp plugin: chat colouring with a configurable prefix,
 * permission-based warp limits, prices, and a storage layer. In that layer most reads and writes
 * call isSqlEnabled() and go either to Database or to the YAML data config held by Settings, then
 * ask WarpInventories to rebuild the affected GUI pages. YAML data sits in parallel trees keyed
 * "<section>.<ownerUUID>.<warpName>" (warps, visits, desc, time-when-set, icons, rates,
 * categories), so a removal must clear each tree. enablePlugin runs the startup steps in order,
 * and setupSql with unloadPlugin can install or replace the SQL companion at runtime. State shared
 * across calls is the static plugin reference, unsafeWarps and the sqlDownloaded flag.
 */
package com.welvolia.playerwarps.util;

import com.welvolia.playerwarps.PlayerWarps;
import com.welvolia.playerwarps.commands.SetWarpCommand;
import com.welvolia.playerwarps.util.update.UpdateStatus;
import com.welvolia.playerwarps.util.update.UpdateChecker;
import com.welvolia.playerwarps.util.config.Settings;
import com.welvolia.playerwarps.util.converter.ConverterManager;
import com.welvolia.playerwarps.gui.menu.WarpInventories;
import com.welvolia.playerwarps.gui.WarpGuiListener;
import com.welvolia.playerwarpsbungeeextension.utils.database.Database;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedSet;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.SkullType;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredListener;
import org.bukkit.plugin.RegisteredServiceProvider;

/**
 * Every member is static, so the class acts as a namespace, and its fields are shared by all
 * callers on the server.
 */
public class GuiUtils {

    /**
     * Keyed by the Player object itself. This class only declares the map, so what goes in it and
     * when it is cleared is up to its callers.
     */
    public static HashMap<Player, String> unsafeWarps = new HashMap<>();
    /**
     * Captured once, when the class is first initialised, so PlayerWarps.getInstance() must
     * already return the running instance by then; every later use of plugin relies on that value.
     */
    private static PlayerWarps plugin = PlayerWarps.getInstance();
    /**
     * Set to true only by setupSql after it has fetched the companion jar. enablePlugin reads it
     * afterwards to decide whether existing YAML warps must be copied into SQL storage.
     */
    private static boolean sqlDownloaded;

    /**
     * Turns '&' colour codes into Minecraft colour codes, e.g. "&aReady" becomes "Ready" shown in
     * green.
     */
    public static String colorize(String s) {
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    /**
     * Null or empty text is dropped silently. %prefix% is replaced with lang.prefix before
     * colouring, so colour codes inside the prefix are translated too.
     */
    public static void sendConsoleMessage(String msg) {
        if (msg != null && !msg.isEmpty()) {
            Bukkit.getServer().getConsoleSender().sendMessage(
                    colorize(msg.replace("%prefix%", Settings.getLangConfig().getConfigurationSection("lang.").getString("prefix"))));
        }
    }

    /**
     * Players receive the text directly. Any other sender, such as the console or a command block,
     * is routed through sendConsoleMessage, which always writes to the server console. An empty
     * message sent to a player is skipped, and a null sender or message does nothing.
     */
    public static void sendMessage(CommandSender sender, String message) {
        if(sender == null)return;

        if(message == null)return;

        if (sender instanceof Player) {
            if (!message.isEmpty()) {
                sender.sendMessage(colorize(message.replace("%prefix%", Settings.getLangConfig().getConfigurationSection("lang.").getString("prefix"))));
            }
        } else {
            sendConsoleMessage(message);
        }
    }

    public static void startMetrics(PlayerWarps plugin) {
        // The metrics flag is read inside the task, ten ticks after this call, so it reflects the
        // config as it stands at that moment rather than at the time of the call.
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (Settings.getMainConfig().getConfigurationSection("settings.").getBoolean("metrics")) {
                Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] Enabling Metrics...");
                new org.bstats.bukkit.Metrics(plugin, 0);
            } else {
                debug("Metrics is disabled.");
            }
        }, 10);
    }

    /**
     * Returns the largest number n among the player's granted permissions of the form "<s>.<n>",
     * using def as the floor. Ops, "*", "pw.*" and "<s>.*" all get Integer.MAX_VALUE. For example,
     * with s "pw.limit", def 0 and permissions pw.limit.3 and pw.limit.5, the result is 5. A
     * suffix that is not all digits is logged and scheduled for removal. A digit string beyond int
     * range makes Integer.valueOf throw NumberFormatException.
     */
    public static int getPermissionLimit(Player player, String s, int def) {

        if (player.isOp() || player.hasPermission("*") || player.hasPermission("pw.*")) {
            return Integer.MAX_VALUE;
        }

        for (PermissionAttachmentInfo permission : player.getEffectivePermissions()) {

            // Permissions that are set but negated (value false) still appear among the effective
            // permissions, so they are skipped here and never raise the limit.
            if (!permission.getValue()) continue;

            if (permission.getPermission().startsWith(s + ".")) {

                if (permission.getPermission().equalsIgnoreCase(s + ".*")) {
                    return Integer.MAX_VALUE;
                }

                // split treats s + "." as a regular expression. For "pw.limit.5" and s "pw.limit",
                // the pieces are "" and "5", so last[1] holds the number.
                String[] last = permission.getPermission().split(s + ".");

                if (last.length > 1) {

                    if (!NumberUtils.isDigits(last[1])) {
                        Bukkit.getServer().getLogger().severe("Player " + player.getName() + " has permission: " + permission.getPermission() + " the last part MUST be a number!");
                        if(PlayerWarps.permission != null) {
                            // Deferred with runTask, so the Vault removal runs on the main thread
                            // after this loop has finished walking the player's permissions. A
                            // null world is passed, so the call is not tied to a specific world.
                            Bukkit.getScheduler().runTask(PlayerWarps.getInstance(), () -> {
                                PlayerWarps.permission.playerRemove(null, player, permission.getPermission());
                            });
                        }
                    } else {
                        // Keeps the maximum seen so far. For example, pw.limit.2 and pw.limit.7
                        // together give 7, and a def of 10 would beat both.
                        def = Math.max(def, Integer.valueOf(last[1]));
                    }
                }
            }
        }

        // Permission suffixes pass isDigits and are never negative, so only a negative def from
        // the caller can reach this clamp to zero.
        if (def < 0) {
            def = 0;
        }

        return def;
    }

    /**
     * Returns true for ops, "*" and "pw.*", and for the first granted permission that starts with
     * s + ".". It returns false as soon as a granted pw.limit.0 is met, whatever s is. Because the
     * scan stops at the first match, the outcome for a sender holding both pw.limit.0 and
     * pw.limit.3 depends on which one the iteration meets first.
     */
    public static boolean hasWarpPermission(CommandSender sender, String s) {

        if (sender.isOp() || sender.hasPermission("*") || sender.hasPermission("pw.*")) {
            return true;
        }

        for (PermissionAttachmentInfo permission : sender.getEffectivePermissions()) {

            if (!permission.getValue()) continue;

            if (permission.getPermission().equalsIgnoreCase("pw.limit.0")) {
                return false;
            }

            if (permission.getPermission().startsWith(s + ".")) {
                return true;
            }

        }

        return false;
    }

    public static String getTitleTemplate() {
        // Reads pwarp.title from the GUI config and colours it; the result is meant to be used as
        // the warp menu title.
        return colorize(Settings.getGuiConfig().getConfigurationSection("pwarp.").getString("title"));
    }

    public static boolean shouldCloseInventory() {
        return Settings.getGuiConfig().getBoolean("pwarp.close-inventory");
    }

    /**
     * The int cast truncates toward zero instead of flooring, so an x of -3.7 prints as -3, while
     * getBlockX would give -4. A null location gives an empty string.
     */
    public static String formatLocation(Location location) {

        if (location == null) {
            return "";
        }

        int x = (int) location.getX();
        int y = (int) location.getY();
        int z = (int) location.getZ();

        return x + ", " + y + ", " + z;
    }

    /**
     * Returns true straight away when unsafe-block checking is off or SQL storage is active.
     * Otherwise, for each configured material name, it fails if that material is found in any of
     * the blocks-down-check blocks under the location, or at the location itself.
     * Material.getMaterial returns null for an unknown name, and a block's type is never null, so
     * a misspelled entry never matches anything.
     */
    public static boolean isSafeLocation(Location location) {

        if (!Settings.getMainConfig().getConfigurationSection("settings.teleport").getBoolean("unsafe-block")) {
            return true;
        }

        //Unsafe block checks are skipped while SQL storage is in use
        if (GuiUtils.isSqlEnabled()) {
            return true;
        }

        // The +1 lets the loop below run from 1 to blocks-down-check inclusive; a setting of 3
        // gives a yCheck of 4 and tests the blocks at y-1, y-2 and y-3.
        int yCheck = Settings.getMainConfig().getConfigurationSection("settings.teleport").getInt("blocks-down-check") + 1;

        for (String unsafe : Settings.getMainConfig().getConfigurationSection("settings.teleport").getStringList("unsafe-blocks")) {

            // The world is looked up again by name through Bukkit.getWorld for each unsafe entry.
            // location.getWorld() must be non-null for this to work.
            Block block = Bukkit.getWorld(location.getWorld().getName()).getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());

            for (int i = 1; i < yCheck; i++) {

                Block below = Bukkit.getWorld(location.getWorld().getName()).getBlockAt(location.getBlockX(), location.getBlockY() - i, location.getBlockZ());

                if (below.getType() == Material.getMaterial(unsafe)) {
                    return false;
                }

            }

            // The AIR exclusion applies only to the block at the location itself. Listing AIR
            // therefore flags air beneath the spot, but not the air a player stands in.
            if (block.getType() == Material.getMaterial(unsafe) && block.getType() != Material.AIR) {
                return false;
            }

        }

        return true;
    }

    public static void debug(String message) {

        // Messages are logged only while settings.debug is true. The flag is read on every call,
        // so it takes effect as soon as the config changes.
        if (Settings.getMainConfig().getConfigurationSection("settings.").getBoolean("debug")) {
            Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] "  + "[DEBUG] " + message);
        }
    }

    /**
     * Returns the stored description unchanged, or, when none exists, the colour-translated
     * lang.errors.desc-no-desc-gui text. This means callers cannot tell a real description from
     * the placeholder; hasDescription exists for that check. In YAML mode the key is
     * desc.<owner>.<warp>, with the exact warp case.
     */
    public static String getDescription(String warp, UUID owner) {

        String desc;

        if (GuiUtils.isSqlEnabled()) {
            desc = Database.getDescription(warp, owner);
        } else {
            desc = Settings.getDataConfig().getString("desc." + owner + "." + warp);
        }

        if (desc == null){
            return colorize(Settings.getLangConfig().getConfigurationSection("lang.errors").getString("desc-no-desc-gui"));
        }

        return desc;
    }

    /**
     * owner is a string here. In SQL mode it is parsed with UUID.fromString, which throws
     * IllegalArgumentException for text that is not a UUID; in YAML mode it is only used to build
     * the key.
     */
    public static boolean hasDescription(String warp, String owner) {

        String desc;

        if (GuiUtils.isSqlEnabled()) {
            desc = Database.getDescription(warp, UUID.fromString(owner));
        } else {
            desc = Settings.getDataConfig().getString("desc." + owner + "." + warp);
        }

        return desc != null;
    }

    public static void checkForUpdates(Player player) {

        // The resource id is passed to UpdateChecker unchanged, and check() starts the lookup. The
        // callback decides where the result goes depending on whether a player was given.
        UpdateChecker.init(plugin).setResourceId(66692).onResult((updateStatus, newVersion) -> {

            // With a player, only a newer version produces output: the notify-update text with
            // %version% set to the running version and %newversion% set to the found one. LATEST
            // and UNAVAILABLE say nothing to the player.
            if(player != null) {

                if (updateStatus == UpdateStatus.FOUND_NEW) {
                    sendMessage(player, Settings.getLangConfig().getConfigurationSection("lang.").getString("notify-update")
                            .replace("%version%", plugin.getDescription().getVersion())
                            .replace("%newversion%", newVersion));
                }

            } else {

                // With no player, each of the three handled statuses writes one line to the server
                // log; enablePlugin calls it this way during startup.
                switch (updateStatus) {

                    case FOUND_NEW:
                        Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "v" + newVersion + " is out! You are still running version v" + plugin.getDescription().getVersion());
                        break;
                    case LATEST:
                        Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] "  + "You are on the latest version of the plugin.");
                        break;
                    case UNAVAILABLE:
                        Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Unable to perform an update check.");
                        break;

                }

            }

        }).check();

    }

    /**
     * Keeps only the completions that start with what the player has typed, ignoring case.
     *
     * @param tabCompleterList List of all possible outcomes from tabbing.
     * @param typed What the player has currently typed, has yet to be tabbed.
     * @return New list holding the completions that match what was typed.
     */
    public static List<String> filterStartsWith(List<String> tabCompleterList, String typed) {

        // Null entries are skipped and the original order is kept. typed must not be null, since
        // toLowerCase is called on it. An empty typed string matches every non-null entry, and
        // "Sp" matches both "spawn" and "SPAWN".
        List<String> filtered = new ArrayList<>();

        for (String filter : tabCompleterList) {

            if (filter != null && filter.toLowerCase().startsWith(typed.toLowerCase())) {
                filtered.add(filter);
            }

        }

        return filtered;
    }

    /**
     * Collects warp names from SQL or YAML, then optionally lowercases them, sorts them, and
     * filters them by category. A category equal, ignoring case, to the first configured category
     * name means no filtering, so that first category acts as the page listing every warp.
     * getCategoryNames().get(0) throws IndexOutOfBoundsException when no categories are
     * configured.
     */
    public static List<String> getWarpNames(boolean lower, SortOrder sort, String category) {

        List<String> warpList = new ArrayList<>();

        if(GuiUtils.isSqlEnabled()) {
            warpList.addAll(Database.getWarpNames());
        } else {

            for (String uuid : Settings.getDataConfig().getConfigurationSection("warps.").getKeys(false)) {

                // getName is null when the server has no name on record for that UUID, so warps of
                // such owners are left out of the list. UUID.fromString throws if a key under
                // warps is not a UUID.
                if (Bukkit.getOfflinePlayer(UUID.fromString(uuid)).getName() != null) {

                    for (String warps : Settings.getDataConfig().getConfigurationSection("warps." + uuid).getKeys(false)) {

                        // Only entries stored as Location objects count as warps, so other values
                        // under an owner's node are ignored.
                        if (Settings.getDataConfig().get("warps." + uuid + "." + warps) instanceof Location) {
                            warpList.add(warps);
                        }

                    }

                }
            }

        }

        // Lowercasing happens before sorting, so ALPHABETICAL is then case-insensitive. The later
        // owner, visit, rate and category lookups also receive lowercased names.
        if (lower) {
            warpList = warpList.stream().map(String::toLowerCase).collect(Collectors.toList());
        }

        // A null sort or WHEN_CREATED keeps the order in which storage returned the names.
        if(sort == null || sort == SortOrder.WHEN_CREATED) {
            //Do nothing...
        } else {
            switch (sort) {
                case ALPHABETICAL:
                    // Natural String order puts uppercase first when lower is false, so "Zoo"
                    // comes before "apple".
                    Collections.sort(warpList);
                    break;
                case VISITS:
                    // The map is keyed by name, so two owners' warps with the same name collapse
                    // into one entry, and the rebuilt list holds each distinct name once. The
                    // owner is found by name through getWarpOwner, which returns the first match.
                    HashMap<String, Integer> stringQueue = new HashMap<>();
                    warpList.forEach(warp -> stringQueue.put(warp, getVisits(warp, getWarpOwner(warp))));
                    warpList.clear();

                    // Entries are sorted by count in descending order, and the LinkedHashMap keeps
                    // that order. For example, visits {a=2, b=5} give the list b, a. Ties follow
                    // HashMap iteration order.
                    for (Map.Entry<String, Integer> mapPriorities : stringQueue.entrySet().stream()
                            .sorted(Map.Entry.<String, Integer>comparingByValue().reversed())
                            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new)).entrySet()) {

                        warpList.add(mapPriorities.getKey());

                    }
                    break;
                case RATES:
                    HashMap<String, Double> ratesQueue = new HashMap<>();
                    // getRate with average false returns the sum of all ratings, read from YAML in
                    // both modes. Warps are therefore ranked by total points: ratings 5 and 1
                    // (total 6) beat a single 5. A warp with no owner is looked up under the key
                    // "null".
                    warpList.forEach(warp -> ratesQueue.put(warp, getRate(warp, String.valueOf(getWarpOwner(warp)), false)));
                    warpList.clear();

                    for (Map.Entry<String, Double> mapPriorities : ratesQueue.entrySet().stream()
                            .sorted(Map.Entry.<String, Double>comparingByValue().reversed())
                            .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (e1, e2) -> e1, LinkedHashMap::new)).entrySet()) {

                        warpList.add(mapPriorities.getKey());

                    }
                    break;
            }

        }

        if (!category.equalsIgnoreCase(getCategoryNames().get(0))) {
            // The comparison is case-sensitive against getWarpCategory's result, so category must
            // use the configured spelling; normalizeCategory gives that spelling.
            warpList.removeIf(warp -> !getWarpCategory(warp, String.valueOf(getWarpOwner(warp))).equals(category));
        }

        return warpList;
    }

    /**
     * In YAML mode, owners are scanned in key order, and the first warp whose name matches
     * ignoring case decides the answer. The method returns false when no such warp exists. In SQL
     * mode the owner comes from Database and is compared with equals.
     */
    public static boolean isWarpOwner(String warp, UUID player) {

        if(GuiUtils.isSqlEnabled()) {
            UUID owner = Database.getWarpOwner(warp);
            return owner.equals(player);
        } else {

            for (String uuid : Settings.getDataConfig().getConfigurationSection("warps.").getKeys(false)) {

                for (String warps : Settings.getDataConfig().getConfigurationSection("warps." + uuid).getKeys(false)) {

                    if (warps.equalsIgnoreCase(warp)) {
                        return uuid.equals(String.valueOf(player));
                    }

                }

            }

        }
        return false;
    }

    public static boolean warpExists(String warp) {

        if(GuiUtils.isSqlEnabled()) {
            // Both paths match ignoring case. The SQL path checks Database's names directly.
            return Database.getWarpNames().stream().anyMatch(warp::equalsIgnoreCase);
        } else {
            // This path uses getWarpNames with lowercasing, no sorting and no category filter. It
            // therefore also skips warps of owners without a known name and entries that are not
            // Locations.
            return getWarpNames(true, null, getCategoryNames().get(0)).contains(warp.toLowerCase());
        }
    }

    public static void removeWarp(UUID uuid, String warp) {

        // The GUI icon cache is keyed by warp name only, and the entry is removed only when an
        // icon is stored for this owner and warp.
        if(GuiUtils.getWarpIcon(warp, String.valueOf(uuid)) != null) {
            WarpInventories.warpIcons.remove(warp);
        }

        if (GuiUtils.isSqlEnabled()) {

            // The warp, its date, visit count, description and visitor list are deleted in turn.
            // Its category is read for the refresh below and is cleared only afterwards.
            Database.removeWarp(warp, uuid);
            Database.removeWarpDate(warp, uuid);
            Database.removeVisits(warp, uuid);
            Database.removeWarpDescription(warp, uuid);
            Database.removeVisited(warp, uuid);

            GuiUtils.debug("Successfully removed a warp named " + warp);

            // getWarpCategory runs before setWarpCategory(null) on the later line, so it still
            // returns the old category and the right page is rebuilt.
            WarpInventories.refreshCategory(getWarpCategory(warp, String.valueOf(uuid)), true);

            // The first category is the page listing all warps, so when categories are on it must
            // be rebuilt as well for the removal to show there.
            if (Settings.getGuiConfig().getBoolean("category.enabled")) {
                WarpInventories.refreshCategory(getCategoryNames().get(0), true);
            }

            Database.setWarpCategory(warp, String.valueOf(uuid), null);

        } else {

            // Takes the stored spelling of the name, so "spawn" removes the entry saved as
            // "Spawn". The owner must have a warps section; otherwise getConfigurationSection
            // returns null and this loop throws NullPointerException.
            for(String warps : Settings.getDataConfig().getConfigurationSection("warps." + uuid).getKeys(false)) {
                if(warps.equalsIgnoreCase(warp)) warp = warps;
            }

            Settings.reloadDataConfig();
            // Each key tree is cleared under the normalised name; setting a path to null removes
            // it from the YAML data.
            Settings.getDataConfig().set("warps." + uuid + "." + warp, null);
            Settings.getDataConfig().set("visits." + uuid + "." + warp, null);
            Settings.getDataConfig().set("desc." + uuid + "." + warp, null);
            Settings.getDataConfig().set("time-when-set." + uuid + "." + warp, null);
            Settings.getDataConfig().set("icons." + uuid + "." + warp, null);
            Settings.getDataConfig().set("rates." + uuid + "." + warp, null);
            Settings.saveDataConfig();

            debug("Successfully removed a warp named " + warp);

            // Runs before the categories entry is removed on the later line, because
            // getWarpCategory needs that entry to know which page to rebuild.
            WarpInventories.refreshCategory(getWarpCategory(warp, String.valueOf(uuid)), true);

            if (Settings.getGuiConfig().getBoolean("category.enabled")) {
                WarpInventories.refreshCategory(getCategoryNames().get(0), true);
            }

            // Cleared last, and saved a second time, because the refresh calls above still had to
            // read it.
            Settings.getDataConfig().set("categories." + uuid + "." + warp, null);
            Settings.saveDataConfig();

        }

    }

    /**
     * The SQL path asks Database. The YAML path scans owners in key order and returns the first
     * owner with a warp matching ignoring case. It returns null when nothing matches, and also for
     * a null name or the literal "{}". Those two checks sit inside the loop, so they only run once
     * at least one warp exists, which still ends in null.
     */
    public static UUID getWarpOwner(String warp) {

        if(GuiUtils.isSqlEnabled()) {
            return Database.getWarpOwner(warp);
        } else {

            for (String uuid : Settings.getDataConfig().getConfigurationSection("warps.").getKeys(false)) {

                for (String warps : Settings.getDataConfig().getConfigurationSection("warps." + uuid).getKeys(false)) {

                    if(warp == null)return null;
                    if(warp.equals("{}"))return null;

                    if (warps.equalsIgnoreCase(warp)) {
                        return UUID.fromString(uuid);
                    }

                }

            }

        }
        return null;
    }

    /**
     * The YAML count includes every key under warps.<uuid>, whatever its type, and returns 0 when
     * the owner has no section. The SQL path passes an OfflinePlayer built from the UUID.
     */
    public static int getWarpCount(UUID uuid) {

        if (GuiUtils.isSqlEnabled()) {
            return Database.getWarpSize(Bukkit.getOfflinePlayer(uuid));
        } else {

            if(Settings.getDataConfig().getConfigurationSection("warps." + uuid) == null) {
                return 0;
            }

            return Settings.getDataConfig().getConfigurationSection("warps." + uuid).getKeys(false).size();
        }

    }

    /**
     * Both paths refresh the warp's GUI entry after writing. In YAML, a null desc removes the key,
     * which is what the YAML-to-SQL transfer passes for warps that have no description.
     */
    public static void setDescription(String warp, String desc, UUID uuid) {

        if (GuiUtils.isSqlEnabled()) {

            Database.setDescription(warp, desc, uuid);
            WarpInventories.refreshWarp(warp, uuid, false, false);

        } else {

            Settings.getDataConfig().set("desc." + uuid + "." + warp, desc);
            Settings.saveDataConfig();

            WarpInventories.refreshWarp(warp, uuid, false, false);
        }

    }

    public static void removeDescription(String warp, UUID uuid) {

        if (GuiUtils.isSqlEnabled()) {

            Database.removeWarpDescription(warp, uuid);
            WarpInventories.refreshWarp(warp, uuid, false, false);

        } else {

            Settings.getDataConfig().set("desc." + uuid + "." + warp, null);
            Settings.saveDataConfig();

            WarpInventories.refreshWarp(warp, uuid, false, false);
        }

    }

    /**
     * The YAML path stores the Location and a timestamp. getWarpDate parses the timestamp with the
     * same "dd/MM/yyy HH:mm:ss" pattern, so the two must change together; "yyy" prints the full
     * year, because SimpleDateFormat only shortens years for exactly two letters. The SQL path
     * tags the warp with settings.database.server-name.
     */
    public static void setWarp(String warp, UUID uuid, Location location) {

        if (GuiUtils.isSqlEnabled()) {
            Database.addWarp(warp, location, Settings.getMainConfig().getString("settings.database.server-name"), uuid);
            Database.setWarpDate(warp, uuid);
            WarpInventories.refreshWarp(warp, uuid, false, false);
        } else {

            Settings.reloadDataConfig();
            Settings.getDataConfig().set("warps." + uuid + "." + warp, location);
            Settings.getDataConfig().set("time-when-set." + uuid + "." + warp,
                    new SimpleDateFormat("dd/MM/yyy HH:mm:ss").format(new Date()));
            Settings.saveDataConfig();

            WarpInventories.refreshWarp(warp, uuid, false, false);
        }
    }

    /**
     * Refuses senders without any pw.limit permission, then compares the current warp count with
     * the numeric limit, using 0 as the default. With pw.limit.3, a player who has 3 warps is
     * refused, while one who has 2 goes on to SetWarpCommand.checkProtections, which receives the
     * player twice along with the name. The %amount% in the refusal is computed with a default of
     * 1.
     */
    public static void createWarp(Player player, String string) {

        if(!hasWarpPermission(player, "pw.limit")) {
            sendMessage(player, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("cant-set-warps"));
            return;
        }

        if(GuiUtils.isSqlEnabled()) {

            if(Database.getWarpSize(player) >= getPermissionLimit(player, "pw.limit", 0)) {
                sendMessage(player, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("too-many-warps-set").replace("%amount%", String.valueOf(getPermissionLimit(player, "pw.limit", 1))));
            } else {
                SetWarpCommand.checkProtections(player, player, string);
            }

        } else {

            // Same count as getWarpCount's YAML path: the number of keys under warps.<uuid>, or 0
            // when the section does not exist.
            int size = 0;

            if(Settings.getDataConfig().getConfigurationSection("warps." + player.getUniqueId()) != null) {
                size = Settings.getDataConfig().getConfigurationSection("warps." + player.getUniqueId()).getKeys(false).size();
            }

            if(size >= getPermissionLimit(player, "pw.limit", 0)) {
                sendMessage(player, Settings.getLangConfig().getConfigurationSection("lang.errors.").getString("too-many-warps-set").replace("%amount%", String.valueOf(getPermissionLimit(player, "pw.limit", 1))));
            } else {
                SetWarpCommand.checkProtections(player, player, string);
            }

        }

    }

    /**
     * In YAML, getInt returns 0 when the visits node is missing, so a warp never visited reports
     * 0.
     */
    public static int getVisits(String warp, UUID uuid) {

        if (GuiUtils.isSqlEnabled()) {
            return Database.getVisits(warp, uuid);
        } else {
            return Settings.getDataConfig().getInt("visits." + uuid + "." + warp + ".visits");
        }

    }

    /**
     * The YAML lookup uses the exact warp case. A missing key casts to null rather than failing,
     * so callers must handle a null Location.
     */
    public static Location getWarpLocation(String warp, UUID uuid) {

        if (GuiUtils.isSqlEnabled()) {
            return Database.getWarpLocation(warp, uuid);
        } else {
            return (Location) Settings.getDataConfig().get("warps." + uuid + "." + warp);
        }
    }

    /**
     * When protect-boost-visits is on, a visit counts only if the visitor is not the owner and is
     * not yet listed. Such a visit adds the visitor to the list and raises the count. For example,
     * the first visit by B raises the count to 1 and lists B, while B's second visit changes
     * nothing. When the setting is off, every call raises the count and the list is left alone.
     * The data config is saved in both storage modes.
     */
    public static void addVisit(String warp, UUID owner, UUID visited) {

        // The YAML section is created first because getVisitedPlayers and updateVisits read it
        // through getConfigurationSection and would fail on a null section.
        if (!GuiUtils.isSqlEnabled() && Settings.getDataConfig().getConfigurationSection("visits." + owner + "." + warp) == null) {
            Settings.getDataConfig().createSection("visits." + owner + "." + warp);
        }

        List<String> players = GuiUtils.getVisitedPlayers(warp, owner);

        if (Settings.getMainConfig().getConfigurationSection("settings.teleport.").getBoolean("protect-boost-visits")) {

            if (!owner.equals(visited) && !players.contains(String.valueOf(visited))) {
                players.add(String.valueOf(visited));
                updateVisits(true, players, warp, owner, visited);
            }

        } else {
            updateVisits(false, players, warp, owner, visited);
        }

        Settings.saveDataConfig();
        WarpInventories.refreshWarp(warp, owner, false, false);
    }

    /**
     * The YAML path needs the visits.<owner>.<warp> section to exist; addVisit creates it before
     * calling here, but other callers must make sure it exists.
     */
    public static List<String> getVisitedPlayers(String warp, UUID owner) {

        if (GuiUtils.isSqlEnabled()) {
            return Database.getVisited(warp, owner);
        } else {
            return Settings.getDataConfig().getConfigurationSection("visits." + owner + "." + warp).getStringList("players-visited");
        }

    }

    /**
     * The first argument says whether the visitor should be recorded. The visit counter is raised
     * in either case: in SQL through setVisits, and in YAML through the read-and-increment step
     * below.
     */
    private static void updateVisits(boolean visited, List<String> players, String warp, UUID owner, UUID visitor) {

        if (GuiUtils.isSqlEnabled()) {

            Database.setVisits(warp, owner);

            if (visited) {
                Database.addVisited(warp, owner, visitor);
            }

        } else {

            if (visited) {
                // Stores the whole list back, so the visitor added by addVisit is written into the
                // players-visited node.
                Settings.getDataConfig().getConfigurationSection("visits." + owner + "." + warp).set("players-visited", players);
            }

            // A missing visits node reads as 0, so the first visit stores 1.
            Settings.getDataConfig().getConfigurationSection("visits." + owner + "." + warp)
                    .set("visits", Settings.getDataConfig().getConfigurationSection("visits." + owner + "." + warp).getInt("visits") + 1);
        }

    }

    /**
     * Any failure becomes null, including a missing timestamp, a parse error or a database
     * exception. purgeIfExpired skips warps with a null date, so such warps never expire.
     */
    public static Date getWarpDate(UUID owner, String warp) {

        try {

            if (GuiUtils.isSqlEnabled()) {
                return Database.getWarpDate(warp, owner);
            } else {
                return new SimpleDateFormat("dd/MM/yyy HH:mm:ss").parse(Settings.getDataConfig().getString("time-when-set." + owner + "." + warp));
            }

        } catch (Exception e) {
            return null;
        }

    }

    public static void setWarpIcon(String warp, String owner, Material material, byte b) {

        // Creates a single item whose legacy data value is b. Nothing is refreshed here, so
        // callers update the GUI themselves.
        ItemStack icon = new ItemStack(material, 1, b);

        if(GuiUtils.isSqlEnabled()) {
            Database.setWarpIcon(warp, owner, icon);
        } else {
            Settings.getDataConfig().set("icons." + owner + "." + warp , icon);
            Settings.saveDataConfig();
        }

    }

    /**
     * In YAML, returns null when no icon is stored; otherwise returns the stored value cast to
     * ItemStack. removeWarp uses the null case to decide whether to clear the cached icon.
     */
    public static ItemStack getWarpIcon(String warp, String owner) {

        if(GuiUtils.isSqlEnabled()) {
            return Database.getWarpIcon(warp, owner);
        } else if (Settings.getDataConfig().get("icons." + owner + "." + warp) == null) {
            return null;
        }

        return (ItemStack) Settings.getDataConfig().get("icons." + owner + "." + warp);
    }

    public static void removeWarpIcon(String warp, String owner) {

        if(GuiUtils.isSqlEnabled()) {
            Database.removeWarpIcon(warp, owner);
        } else {
            Settings.getDataConfig().set("icons." + owner + "." + warp , null);
            Settings.saveDataConfig();
        }

    }

    /**
     * In SQL mode, returns the stored category or else category.default, without checking it
     * against the configured names. In YAML mode, returns the first configured category when
     * categories are disabled, and otherwise the stored value if it is a configured name
     * (case-sensitive). Failing that it returns category.default if that is valid, or else the
     * first category. For example, a stored "Shops" checked against a configured "shops" falls
     * through to the default.
     */
    public static String getWarpCategory(String warp, String owner) {

        if(GuiUtils.isSqlEnabled()) {

            String category = Database.getWarpCategory(warp, owner);

            if(category != null) {
                return category;
            } else {
                return Settings.getGuiConfig().getString("category.default");
            }

        } else {

            if(!Settings.getGuiConfig().getBoolean("category.enabled")) {
                return getCategoryNames().get(0);
            }

            String data = Settings.getDataConfig().getString("categories." + owner + "." + warp);

            if(data == null || !getCategoryNames().contains(data)) {

                String defaultCategory = Settings.getGuiConfig().getString("category.default");

                if(getCategoryNames().contains(defaultCategory)) {
                    return Settings.getGuiConfig().getString("category.default");
                } else {
                    return getCategoryNames().get(0);
                }

            } else {
                return data;
            }

        }

    }

    public static void setWarpCategory(String c, String w, String o) {

        if(GuiUtils.isSqlEnabled()) {

            // The old category is read before the write, so its page can be rebuilt without the
            // warp. The warp's own refresh then places it on its new page. The owner string must
            // parse as a UUID.
            String oldCategory = getWarpCategory(w, o);

            Database.setWarpCategory(w, o, c);
            WarpInventories.refreshCategory(oldCategory, true);
            WarpInventories.refreshWarp(w, UUID.fromString(o), false, false);
        } else {

            String oldCategory = getWarpCategory(w, o);

            Settings.getDataConfig().set("categories." + o + "." + w, c);
            Settings.saveDataConfig();

            WarpInventories.refreshCategory(oldCategory, true);
            WarpInventories.refreshWarp(w, UUID.fromString(o), false, false);
        }

    }

    /**
     * Reads YAML only, in either storage mode. It adds up the integer ratings stored per rater
     * under rates.<owner>.<warp>, and with average set divides by the number of raters: ratings 5,
     * 3 and 4 give 12, or 4.0 on average. A warp without any ratings returns 0 before the division
     * is reached.
     */
    public static double getRate(String warp, String player, boolean average) {

        double rate = 0;


            if(Settings.getDataConfig().getConfigurationSection("rates." + player + "." + warp) == null) {
                return 0;
            }

            for(String players : Settings.getDataConfig().getConfigurationSection("rates." + player + "." + warp).getKeys(false)) {
                rate = rate + Settings.getDataConfig().getInt("rates." + player + "." + warp + "." + players);
            }


        if(average) {

            try {
                rate = rate / Settings.getDataConfig().getConfigurationSection("rates." + player + "." + warp).getKeys(false).size();
            } catch (Exception ignored) {
                return 0;
            }

        }

        return rate;
    }

    /**
     * Counts the raters with a stored entry. setRate deletes an entry on a rating of 0, so such
     * raters are not counted.
     */
    public static int getRateCount(String warp, String player) {

        if (Settings.getDataConfig().getConfigurationSection("rates." + player + "." + warp) == null) {
            return 0;
        }

        return Settings.getDataConfig().getConfigurationSection("rates." + player + "." + warp).getKeys(false).size();
    }

    /**
     * Returns the stored spelling of a name matched ignoring case, or the input unchanged when
     * nothing matches. SQL mode searches every owner's names, while YAML mode searches only this
     * player's, and needs that section to exist. If several names match, the last one wins.
     */
    public static String normalizeWarpName(String warp, UUID player) {

        for (String warps : isSqlEnabled() ? Database.getWarpNames() : Settings.getDataConfig().getConfigurationSection("warps." + player).getKeys(false)) {
            if (warps.equalsIgnoreCase(warp)) {
                warp = warps;
            }
        }

        return warp;
    }

    public static void setRate(int rate, String warp, String player) {

        // The owner is found by warp name through getWarpOwner, so the rating is filed under
        // whichever owner matches first, ignoring case.
        String owner = String.valueOf(getWarpOwner(warp));


            // A rating of 0 removes this player's entry instead of storing 0, so it drops out of
            // both the count and the average.
            if(rate == 0) {
                Settings.getDataConfig().set("rates." + owner + "." + warp + "." + player , null);
                Settings.saveDataConfig();
                return;
            }

            Settings.getDataConfig().set("rates." + owner + "." + warp + "." + player , rate);
            Settings.saveDataConfig();

    }

    /**
     * Returns the first category, in config order, whose slot equals the given one, or null when
     * none does. getInt reads a missing slot as 0, so a category with no slot set claims slot 0.
     */
    public static String getCategoryAtSlot(int slot) {

        for(String categories : Settings.getGuiConfig().getConfigurationSection("category.category-items").getKeys(false)) {

            if(Settings.getGuiConfig().getInt("category.category-items." + categories + ".slot") == slot) {
                return categories;
            }

        }

        return null;
    }

    public static void purgeIfInactive(OfflinePlayer offlinePlayer, String warp) {

        // Needs Vault permissions to be hooked. The nopurge check uses the player's name and a
        // null world, so it applies without reference to a specific world.
        if(PlayerWarps.permission.has((String) null, offlinePlayer.getName(), "pw.admin.nopurge")) {
            return;
        }

        if (Settings.getMainConfig().getBoolean("settings.purge.enabled")) {

            int inactivity = Settings.getMainConfig().getInt("settings.purge.time");

            GuiUtils.debug("Checking if warp is older than " + inactivity + " days");

            // Players listed by UUID under restricted-players are never purged here.
            if (!Settings.getMainConfig().getStringList("settings.purge.restricted-players").contains(offlinePlayer.getUniqueId().toString())) {

                // Days since the player was last seen
                long durationInDays = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - offlinePlayer.getLastPlayed());

                if (durationInDays >= inactivity) {
                    removeWarp(offlinePlayer.getUniqueId(), warp);
                }

            }
        }

    }

    public static void purgeIfExpired(OfflinePlayer offlinePlayer, String warp) {

        if(PlayerWarps.permission.has((String) null, offlinePlayer.getName(), "pw.admin.nopurge")) {
            return;
        }

        if(Settings.getMainConfig().getBoolean("settings.set.remove-days.enabled")) {

            Date date = GuiUtils.getWarpDate(offlinePlayer.getUniqueId(), warp);

            if(date != null) {

                // 24L makes the multiplication use long arithmetic. 30 days is 2,592,000,000 ms,
                // which is more than Integer.MAX_VALUE and would overflow as int.
                long expire = (Settings.getMainConfig().getInt("settings.set.remove-days.time") * 24L * 60 * 60 * 1000);

                // The warp is removed once the current time is later than the creation time plus
                // the configured number of days.
                if(new Date().after(new Date(date.getTime() + expire))) {
                    removeWarp(offlinePlayer.getUniqueId(), warp);
                }

            }

        }

    }

    /**
     * Returns -1 when Vault economy or permissions are not hooked, or when the player has no
     * primary group. Otherwise it returns the price for that group under teleport-ranks-pay,
     * falling back to teleport-price. For example, a group "vip" with an entry of 50 pays 50, and
     * a group without an entry pays teleport-price.
     */
    public static int getTeleportPrice(Player player) {
        int price = -1;

        if(PlayerWarps.economy != null && PlayerWarps.permission != null) {

            String primaryGroup = PlayerWarps.permission.getPrimaryGroup(player);

            if (primaryGroup != null) {
                price = Settings.getMainConfig().getInt("settings.teleport.economy.teleport-ranks-pay." + primaryGroup,
                        Settings.getMainConfig().getInt("settings.teleport.economy.teleport-price"));
            }

        }

        return price;
    }

    /**
     * Works like getTeleportPrice but uses the set-price keys and looks up the primary group of an
     * offline player with a null world.
     */
    public static int getSetPrice(OfflinePlayer player) {
        int price = -1;

        if (PlayerWarps.economy != null && PlayerWarps.permission != null) {

            String primaryGroup = PlayerWarps.permission.getPrimaryGroup((String) null, player);

            if (primaryGroup != null) {
                price = Settings.getMainConfig().getInt("settings.set.economy.set-ranks-pay." + primaryGroup,
                        Settings.getMainConfig().getInt("settings.set.economy.set-price"));
            }

        }

        return price;
    }

    /**
     * Changes the given button and returns it. The order is: the warp's stored icon first, then
     * the owner's head when pwarp.icon.skull is true, then the configured item. requireNonNull
     * throws if the stored icon has no legacy MaterialData.
     */
    public static ItemStack applyWarpIcon(ItemStack button, String warp, UUID player) {

        ItemStack icon = GuiUtils.getWarpIcon(warp, String.valueOf(player));

        if(icon != null) {
            button.setType(icon.getType());
            button.setDurability(Objects.requireNonNull(icon.getData()).getData());
        } else if(Settings.getGuiConfig().getBoolean("pwarp.icon.skull")){

            // LEGACY_SKULL_ITEM exists only on servers that keep legacy material names, and
            // SKULL_ITEM only on older ones. Checking for the first lets one build cover both.
            if(Material.getMaterial("LEGACY_SKULL_ITEM") != null) {
                button.setType(Material.getMaterial("LEGACY_SKULL_ITEM"));
            } else {
                button.setType(Material.getMaterial("SKULL_ITEM"));
            }

            // The player-head variant of the legacy skull item is chosen through its durability,
            // set to SkullType.PLAYER's ordinal.
            button.setDurability((short) SkullType.PLAYER.ordinal());

            SkullMeta meta = (SkullMeta) button.getItemMeta();

            if (meta != null) {
                // Versions 1.7 and 1.8 are recognised from the version string and get the owner
                // set by name. Newer ones get the OfflinePlayer itself through setOwningPlayer.
                if (Bukkit.getServer().getVersion().contains("1.8") || Bukkit.getServer().getVersion().contains("1.7")) {
                    meta.setOwner(Bukkit.getOfflinePlayer(player).getName());
                } else {
                    meta.setOwningPlayer(Bukkit.getOfflinePlayer(player));
                }
            }

            button.setItemMeta(meta);
        } else {
            // Material.getMaterial returns null for an unknown name in pwarp.icon.item, so that
            // setting must hold a valid material name for the server.
            button.setType(Material.getMaterial(Settings.getGuiConfig().getString("pwarp.icon.item")));
            button.setDurability((short) Settings.getGuiConfig().getInt("pwarp.icon.item-id"));
        }

        return button;
    }

    public static List<String> getCategoryNames() {
        // Returns a new list, in config order, on each call. Index 0 is treated throughout as the
        // page that lists every warp. This throws NullPointerException if category.category-items
        // is missing.
        return new ArrayList<>(Settings.getGuiConfig().getConfigurationSection("category.category-items").getKeys(false));
    }

    /**
     * Maps a name to its configured spelling, ignoring case, so "SHOPS" becomes "shops" when that
     * key exists. Unknown names are returned unchanged.
     */
    public static String normalizeCategory(String category) {

        for(String categories : getCategoryNames()) {
            if(categories.equalsIgnoreCase(category)) category = categories;
        }

        return category;
    }

    public static boolean isSqlEnabled() {

        // Both conditions are needed: the config flag and a PlayerWarpsBungee plugin registered
        // with the plugin manager. The check runs on every call, so storage switches back to YAML
        // as soon as the companion is unloaded.
        if(Settings.getMainConfig().getBoolean("settings.database.sql.enabled")) {
            return Bukkit.getServer().getPluginManager().getPlugin("PlayerWarpsBungee") != null;
        }

        return false;
    }

    // Removes a plugin from the plugin manager's internal state through reflection
    public static void unloadPlugin(Plugin plugin) {

        // The plugin is disabled first. The plugin manager's private plugins list, lookupNames
        // map, listeners map and commandMap, and SimpleCommandMap's knownCommands, are then
        // fetched by reflection, and every entry belonging to the plugin is removed. Finally the
        // class loader's plugin fields are cleared and the loader is closed, which lets setupSql
        // delete and rewrite the jar.
        String pluginName = plugin.getName();
        PluginManager pluginManager = Bukkit.getPluginManager();
        SimpleCommandMap commandMap = null;
        @SuppressWarnings("unchecked")
        List<Plugin> plugins = null;
        @SuppressWarnings("unchecked")
        Map<String, Plugin> names = null;

        @SuppressWarnings("unchecked")
        Map<String, Command> commands = null;
        @SuppressWarnings("unchecked")
        Map<Event, SortedSet<RegisteredListener>> listeners = null;

        boolean reloadlisteners = true;

        pluginManager.disablePlugin(plugin);

        try {

            Field pluginsField = Bukkit.getPluginManager().getClass().getDeclaredField("plugins");
            pluginsField.setAccessible(true);
            plugins = (List<Plugin>) pluginsField.get(pluginManager);

            Field lookupNamesField = Bukkit.getPluginManager().getClass().getDeclaredField("lookupNames");
            lookupNamesField.setAccessible(true);
            names = (Map<String, Plugin>) lookupNamesField.get(pluginManager);

            try {
                Field listenersField = Bukkit.getPluginManager().getClass().getDeclaredField("listeners");
                listenersField.setAccessible(true);
                listeners = (Map<Event, SortedSet<RegisteredListener>>) listenersField.get(pluginManager);
            } catch (Exception e) {
                // The listener map is optional: if the field cannot be read, listener cleanup is
                // skipped, and the other fields are still read.
                reloadlisteners = false;
            }

            Field commandMapField = Bukkit.getPluginManager().getClass().getDeclaredField("commandMap");
            commandMapField.setAccessible(true);
            commandMap = (SimpleCommandMap) commandMapField.get(pluginManager);

            Field knownCommandsField = SimpleCommandMap.class.getDeclaredField("knownCommands");
            knownCommandsField.setAccessible(true);
            commands = (Map<String, Command>) knownCommandsField.get(commandMap);

        } catch (Exception e) {
            e.printStackTrace();
        }

        pluginManager.disablePlugin(plugin);

        // Once the plugin is out of the list and the name map, getPlugin("PlayerWarpsBungee") no
        // longer finds it, so isSqlEnabled returns false until it is loaded again.
        if (plugins != null && plugins.contains(plugin)) {
            plugins.remove(plugin);
        }

        if (names != null && names.containsKey(pluginName)) {
            names.remove(pluginName);
        }

        if (listeners != null && reloadlisteners) {
            for (SortedSet<RegisteredListener> set : listeners.values()) {
                // Entries are removed through the iterator, which avoids
                // ConcurrentModificationException while walking each listener set.
                for (Iterator<RegisteredListener> it = set.iterator(); it.hasNext(); ) {
                    RegisteredListener value = it.next();
                    if (value.getPlugin() == plugin) {
                        it.remove();
                    }
                }
            }
        }


        if (commandMap != null) {
            // An alias also maps to the same PluginCommand, so every key pointing to one of this
            // plugin's commands is unregistered and removed.
            for (Iterator<Map.Entry<String, Command>> it = commands.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Command> entry = it.next();
                if (entry.getValue() instanceof PluginCommand) {
                    PluginCommand c = (PluginCommand) entry.getValue();
                    if (c.getPlugin() == plugin) {
                        c.unregister(commandMap);
                        it.remove();
                    }
                }
            }
        }


        ClassLoader cl = plugin.getClass().getClassLoader();

        // Only a URLClassLoader can be closed this way. Clearing its plugin and pluginInit fields
        // drops the loader's references to the plugin object before the close.
        if (cl instanceof URLClassLoader) {

            try {

                Field pluginField = cl.getClass().getDeclaredField("plugin");
                pluginField.setAccessible(true);
                pluginField.set(cl, null);

                Field pluginInitField = cl.getClass().getDeclaredField("pluginInit");
                pluginInitField.setAccessible(true);
                pluginInitField.set(cl, null);

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                ((URLClassLoader) cl).close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // System.gc is only a request to the JVM; it does not guarantee the old classes are freed.
        System.gc();

    }

    /**
     * Gives a label for the active backend and follows isSqlEnabled, so it reports YAML whenever
     * the companion plugin is missing, even with SQL enabled in the config.
     */
    public static String getDatabaseType() {

        if(isSqlEnabled()) {
            return "SQL";
        } else {
            return "YAML";
        }
    }

    /**
     * Matches settings.order against the enum names ignoring case, so "alphabetical" gives
     * ALPHABETICAL. A missing or unknown value gives VISITS.
     */
    public static SortOrder getSortOrder() {

        String order = Settings.getMainConfig().getString("settings.order");

        for(SortOrder sort : SortOrder.values()) {

            if(sort.name().equalsIgnoreCase(order)) {
                return sort;
            }

        }

        return SortOrder.VISITS;
    }

    /**
     * Stores Vault's registered permission provider. The return value reflects the static field,
     * so a provider set earlier still counts as hooked when none is registered now.
     */
    public static boolean hookPermissions() {
        RegisteredServiceProvider permissionProvider = Bukkit.getServer().getServicesManager().getRegistration(Permission.class);
        if(permissionProvider != null) {
            PlayerWarps.permission = (Permission) permissionProvider.getProvider();
        }

        return (PlayerWarps.permission != null);
    }

    /**
     * Works the same way for Vault's economy provider. getTeleportPrice and getSetPrice return -1
     * while either hook is missing.
     */
    public static boolean hookEconomy() {
        RegisteredServiceProvider economyProvider = Bukkit.getServer().getServicesManager().getRegistration(Economy.class);

        if (economyProvider != null) {
            PlayerWarps.economy = (Economy) economyProvider.getProvider();
        }

        return (PlayerWarps.economy != null);
    }

    public static void setupSql(Plugin sqlPlugin) {

        try {
            // The path is relative to the server's working directory, which is where the plugins
            // folder normally sits.
            final File jar = new File("plugins/", "PlayerWarpsBungee.jar");

            // When the companion is not loaded or its jar is missing, the jar is downloaded and
            // sqlDownloaded is set. When a different version is loaded, it is unloaded, its jar
            // deleted and replaced. When the expected version is loaded, nothing happens. Any
            // exception is printed and leaves sqlDownloaded as it was.
            if(sqlPlugin == null || !jar.exists()) {
                downloadSqlJar(jar);
                Bukkit.getServer().getLogger().info("[" + PlayerWarps.getInstance().getName() + "] " + "SQL support has successfully downloaded!");
                sqlDownloaded = true;
            } else if(!sqlPlugin.getDescription().getVersion().equals("1.0.4")){
                unloadPlugin(sqlPlugin);
                jar.delete();
                downloadSqlJar(jar);
                Bukkit.getServer().getLogger().info("[" + PlayerWarps.getInstance().getName() + "] " + "SQL support has successfully updated!");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Streams the remote file into the jar path, replacing any existing file. try-with-resources
     * closes the stream even if the copy fails.
     */
    private static void downloadSqlJar(File jar) throws Exception {
        try (InputStream in = new URL("https://download1581.mediafire.com/no5qvi4nx7rg/jowwsfhrjjvxiu1/PlayerWarpsBungee.jar").openStream()) {
            Files.copy(in, Paths.get(jar.getAbsolutePath()), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static void enablePlugin() {

        // Vault is required for permissions, economy and purging, so without it the plugin
        // disables itself and the rest of the startup never runs.
        if (Bukkit.getServer().getPluginManager().getPlugin("Vault") == null) {
            Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Cannot find vault, disabling...");
            Bukkit.getServer().getPluginManager().disablePlugin(plugin);
            return;
        }

        Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Vault found, now enabling " + plugin.getName() + "...");
        Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Generating configs...");

        // Configs are generated before anything reads Settings; metrics, commands and storage
        // checks below all depend on them.
        Settings.generateConfigs();
        startMetrics(plugin);

        Bukkit.getServer().getPluginManager().registerEvents(new WarpGuiListener(), plugin);
        Bukkit.getServer().getPluginManager().registerEvents(UpdateChecker.init(plugin), plugin);

        Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Registering commands...");

        try {

            // The server's commandMap is read by reflection, so the main command and its aliases
            // can be registered under names that come from the config.
            final Field bukkitCommandMap = Bukkit.getServer().getClass().getDeclaredField("commandMap");
            bukkitCommandMap.setAccessible(true);
            CommandMap commandMap = (CommandMap) bukkitCommandMap.get(Bukkit.getServer());

            commandMap.register(Settings.getMainConfig().getString("settings.main-command"),
                    new com.welvolia.playerwarps.commands.MainCommand(Settings.getMainConfig().getString("settings.main-command")));

            // Each alias gets its own MainCommand instance, with the main command name as fallback
            // prefix, so the alias also resolves as "<main>:<alias>".
            for(String aliases : Settings.getMainConfig().getStringList("settings.command-aliases")) {
                commandMap.register(aliases, Settings.getMainConfig().getString("settings.main-command"),
                        new com.welvolia.playerwarps.commands.MainCommand(Settings.getMainConfig().getString("settings.main-command")));
            }

        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        Bukkit.getServer().getPluginManager().registerEvents(new com.welvolia.playerwarps.listeners.WarpListener(plugin), plugin);

        Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Looking for an economy...");

        if(hookEconomy()) {
            Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Economy plugin found!");
        }

        Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Looking for a Permissions plugin...");

        if(hookPermissions()) {
            Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Permissions plugin found!");
        }

        Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Checking for a update...");
        // A null player routes the update result to the server log.
        checkForUpdates(null);

        Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Checking database type...");

        if(Settings.getMainConfig().getBoolean("settings.database.sql.enabled")) {

            // Captured before setupSql runs. If setupSql unloads an outdated companion, this
            // reference points to a disabled plugin, so the check below loads the new jar.
            Plugin sqlPlugin = Bukkit.getServer().getPluginManager().getPlugin("PlayerWarpsBungee");

            Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "SQL support is enabling...");

            setupSql(sqlPlugin);

            // A companion that was just downloaded, or just replaced, is not enabled yet. So the
            // jar is loaded from the plugins folder and enabled explicitly, and afterwards
            // isSqlEnabled finds it.
            if(sqlPlugin == null || !sqlPlugin.isEnabled()) {

                try {
                    Plugin pluginBungee = Bukkit.getServer().getPluginManager().loadPlugin(new File("plugins/", "PlayerWarpsBungee.jar"));
                    Bukkit.getServer().getPluginManager().enablePlugin(pluginBungee);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "SQL support has successfully been enabled!");

                // YAML data is copied only after a fresh download. runTask defers the copy to the
                // main thread after this startup code finishes. setWarp, setDescription and
                // addVisit then go to SQL because isSqlEnabled now sees the companion.
                if(sqlDownloaded) {

                    // Copies the existing YAML data into the freshly installed SQL storage
                    Bukkit.getScheduler().runTask(GuiUtils.plugin, () -> {

                        GuiUtils.debug("Transferring YAML to SQL, this might take a while...");

                        for(String owner : Settings.getDataConfig().getConfigurationSection("warps.").getKeys(false)) {

                            for (String name : Settings.getDataConfig().getConfigurationSection("warps." + owner).getKeys(false)) {

                                GuiUtils.debug("Transferred: warp: " + name + " owner: " + owner);

                                GuiUtils.setWarp(name, UUID.fromString(owner), (Location) Settings.getDataConfig().get("warps." + owner + "." + name));
                                GuiUtils.setDescription(name, Settings.getDataConfig().getString("desc." + owner + "." + name), UUID.fromString(owner));

                                // Visits are replayed once per recorded visitor, so the SQL count
                                // equals the length of players-visited rather than the stored
                                // visit count. With protect-boost-visits on, a listed owner is not
                                // counted.
                                for (String visited : Settings.getDataConfig().getStringList("visits." + owner + "." + name + ".players-visited")) {
                                    GuiUtils.addVisit(name, UUID.fromString(owner), UUID.fromString(visited));
                                }

                            }

                        }

                    });

                }

            } else {
                Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "SQL support has successfully been enabled!");
            }

        } else {
            Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "YAML support is enabling...");
        }

        Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Checking if any converters has been enabled...");

        // The converter manager is built here; its constructor handles whatever converters are
        // enabled, so it must come after the storage backend has been chosen.
        new ConverterManager();

        // The warp menus are built asynchronously 40 ticks after startup, after the storage setup
        // above.
        Bukkit.getScheduler().runTaskLaterAsynchronously(PlayerWarps.getInstance(), WarpInventories::new, 40);

        // Each integration listener is registered only when its plugin is present, so the hooks
        // that reference those plugins' classes are not created otherwise.
        if (Bukkit.getServer().getPluginManager().getPlugin("PlotSquared") != null) {
            Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Found PlotSquared adding support...");
            Bukkit.getServer().getPluginManager().registerEvents(new com.welvolia.playerwarps.listeners.PlotSquaredListener(), plugin);
        }

        if (Bukkit.getServer().getPluginManager().getPlugin("ASkyBlock") != null) {
            Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Found ASkyBlock adding support...");
            Bukkit.getServer().getPluginManager().registerEvents(new com.welvolia.playerwarps.listeners.ASkyBlockListener(), plugin);
        }

        if (Bukkit.getServer().getPluginManager().getPlugin("FabledSkyBlock") != null) {
            Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Found FabledSkyBlock adding support...");
            Bukkit.getServer().getPluginManager().registerEvents(new com.welvolia.playerwarps.listeners.FabledSkyBlockListener(), plugin);
        }

        if (Bukkit.getServer().getPluginManager().getPlugin("GriefPrevention") != null) {
            Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Found GriefPrevention adding support...");
            Bukkit.getServer().getPluginManager().registerEvents(new com.welvolia.playerwarps.listeners.GriefPreventionListener(), plugin);
        }

        if(Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI") != null) {
            Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Found PlaceholderAPI adding support...");
            Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Current Placeholders:");
            Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "%pw_player_warps%, %pw_player_maxwarps%, %pw_server_warps%");

            WarpPlaceholders placeholders = new WarpPlaceholders();

            // Placeholders are registered only when canRegister allows it.
            if (placeholders.canRegister()) {
                placeholders.register();
            }

        }

        // For WorldGuard nothing is registered here; the check only logs that the plugin was
        // found.
        if (Bukkit.getServer().getPluginManager().getPlugin("WorldGuard") != null) {
            Bukkit.getServer().getLogger().info("[" + plugin.getName() + "] " + "Found WorldGuard adding support...");
        }

    }

}
