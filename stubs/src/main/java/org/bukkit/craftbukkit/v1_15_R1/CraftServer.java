// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.craftbukkit.v1_15_R1;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.logging.*;
import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_15_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_15_R1.inventory.CraftInventory;
import org.bukkit.craftbukkit.v1_15_R1.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.*;
import org.bukkit.inventory.*;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.*;

public final class CraftServer implements Server {
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final SimplePluginManager pluginManager = new SimplePluginManager(this, commandMap);
    private final ServicesManager servicesManager = new SimpleServicesManager();
    private final CraftScheduler scheduler = new CraftScheduler();
    private final Logger logger = Logger.getAnonymousLogger();
    private final File folder;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Rec> records = new LinkedHashMap<>();
    private final Map<String, CraftPlayer> online = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override public void sendMessage(String message) { Main.print("[console] " + message); }
        @Override public String getName() { return "CONSOLE"; }
        // Every node gives true here, even one whose default is false, while Bukkit's console
        // checks the permission's default for an op.
        @Override public boolean hasPermission(String name) { return true; }
        @Override public Set<PermissionAttachmentInfo> getEffectivePermissions() { return new LinkedHashSet<>(); }
        @Override public boolean isOp() { return true; }
    };

    /** A player record, kept in players.yml. */
    static final class Rec {
        String name;
        UUID uuid;
        long first, last;
        boolean op;
        final Set<String> perms = new LinkedHashSet<>();
    }

    CraftServer(File folder) {
        this.folder = folder;
        logger.setUseParentHandlers(false);
        SimpleFormatter format = new SimpleFormatter();
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord r) {
                Main.print("[" + r.getLevel().getName() + "] " + format.formatMessage(r));
                if (r.getThrown() != null) {
                    StringWriter w = new StringWriter();
                    r.getThrown().printStackTrace(new PrintWriter(w));
                    for (String line : w.toString().split("\r?\n")) Main.print(line);
                }
            }

            @Override public void flush() { }
            @Override public void close() { }
        });
        loadPlayers();
    }

    static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    // ---- players ----

    Rec record(UUID id) {
        for (Rec r : records.values()) if (r.uuid.equals(id)) return r;
        return null;
    }

    Rec recordFor(String name, boolean create) {
        Rec r = records.get(name.toLowerCase(Locale.ENGLISH));
        if (r == null && create) {
            r = new Rec();
            r.name = name;
            r.uuid = offlineUuid(name);
            records.put(name.toLowerCase(Locale.ENGLISH), r);
        }
        return r;
    }

    /** The permission nodes given to a player (online or not), live: the Vault stand-in reads and removes them. */
    public Set<String> permissions(String name) {
        Rec r = recordFor(name, false);
        return r == null ? new LinkedHashSet<>() : r.perms;
    }

    private File playersFile() { return new File(folder, "players.yml"); }

    private void loadPlayers() {
        YamlConfiguration y = YamlConfiguration.loadConfiguration(playersFile());
        for (String name : y.getKeys(false)) {
            ConfigurationSection s = y.getConfigurationSection(name);
            if (s == null) continue;
            Rec r = recordFor(name, true);
            if (s.getString("uuid") != null) r.uuid = UUID.fromString(s.getString("uuid"));
            r.first = ((Number) s.get("first-played", 0)).longValue();
            r.last = ((Number) s.get("last-played", 0)).longValue();
            r.op = s.getBoolean("op");
            for (String p : s.getStringList("permissions")) r.perms.add(p.toLowerCase(Locale.ENGLISH));
        }
    }

    void savePlayers() {
        YamlConfiguration y = new YamlConfiguration();
        for (Rec r : records.values()) {
            y.set(r.name + ".uuid", r.uuid.toString());
            y.set(r.name + ".first-played", r.first);
            y.set(r.name + ".last-played", r.last);
            y.set(r.name + ".op", r.op);
            y.set(r.name + ".permissions", new ArrayList<>(r.perms));
        }
        try {
            y.save(playersFile());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + playersFile(), e);
        }
    }

    CraftPlayer join(String name) {
        Rec r = recordFor(name, true);
        long now = System.currentTimeMillis();
        boolean before = r.first > 0;
        if (!before) r.first = now;
        r.last = now;
        CraftPlayer p = new CraftPlayer(this, r.uuid, r.name, before);
        online.put(r.name.toLowerCase(Locale.ENGLISH), p);
        savePlayers();
        pluginManager.callEvent(new PlayerJoinEvent(p));
        return p;
    }

    void quit(CraftPlayer p) {
        p.closeInventory();
        pluginManager.callEvent(new PlayerQuitEvent(p));
        online.remove(p.getName().toLowerCase(Locale.ENGLISH));
        record(p.getUniqueId()).last = System.currentTimeMillis();
        savePlayers();
    }

    Player getPlayerExact(String name) { return online.get(name.toLowerCase(Locale.ENGLISH)); }

    // ---- plug-ins ----

    /** Loads the named stand-in plug-ins and every plugin.yml on the class path, calls onLoad, then enables them. */
    void loadPlugins(String[] standIns) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = CraftServer.class.getClassLoader();
        List<PluginDescriptionFile> descs = new ArrayList<>();
        for (String name : standIns) {
            InputStream in = cl.getResourceAsStream("stand-ins/" + name + ".yml");
            if (in == null) logger.severe("No stand-in plug-in named " + name + " (no stand-ins/" + name + ".yml on the class path)");
            else describe(in, "stand-ins/" + name + ".yml", descs);
        }
        List<PluginDescriptionFile> found = new ArrayList<>();
        try {
            for (URL u : Collections.list(cl.getResources("plugin.yml"))) describe(u.openStream(), u.toString(), found);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not list plugin.yml resources", e);
        }
        // A missing hard dependency does not stop a plug-in here, unlike Bukkit, which skips it
        // with an error; each pass takes the first description whose depend and softdepend name no
        // other remaining one, or on a cycle the first one left.
        while (!found.isEmpty()) {
            PluginDescriptionFile next = found.get(0);
            for (PluginDescriptionFile d : found) {
                boolean waits = false;
                for (PluginDescriptionFile o : found) waits |= o != d && (d.getDepend().contains(o.getName()) || d.getSoftDepend().contains(o.getName()));
                if (!waits) {
                    next = d;
                    break;
                }
            }
            found.remove(next);
            descs.add(next);
        }
        File pluginsFolder = new File(folder, "plugins");
        List<Plugin> loaded = new ArrayList<>();
        for (PluginDescriptionFile d : descs) {
            if (pluginManager.getPlugin(d.getName()) != null) continue;
            try {
                Plugin p = pluginManager.loadPlugin(d, pluginsFolder, cl);
                p.getLogger().info("Loading " + d.getFullName());
                p.onLoad();
                loaded.add(p);
            } catch (Throwable e) {
                logger.log(Level.SEVERE, "Could not load '" + d.getName() + "' in folder 'plugins'", e);
            }
        }
        for (Plugin p : loaded) pluginManager.enablePlugin(p);
    }

    private void describe(InputStream in, String where, List<PluginDescriptionFile> out) {
        try (InputStream i = in) {
            PluginDescriptionFile d = new PluginDescriptionFile(i);
            for (PluginDescriptionFile o : out) if (o.getName().equals(d.getName())) return;
            out.add(d);
        } catch (IOException | InvalidDescriptionException e) {
            logger.log(Level.SEVERE, "Invalid plug-in description " + where, e);
        }
    }

    void shutdown() {
        pluginManager.disablePlugins();
        long now = System.currentTimeMillis();
        for (CraftPlayer p : online.values()) record(p.getUniqueId()).last = now;
        online.clear();
        savePlayers();
    }

    public void tick() { scheduler.tick(); }

    // ---- Server ----

    @Override public String getName() { return "CraftBukkit"; }
    @Override public String getVersion() { return "git-Stub-1 (MC: " + System.getProperty("stubs.minecraft-version", "1.15.2") + ")"; }
    /**
     * Fixed to offline mode; the real server reads this from its settings.
     */
    @Override public boolean getOnlineMode() { return false; }
    @Override public Collection<? extends Player> getOnlinePlayers() { return Collections.unmodifiableCollection(new ArrayList<>(online.values())); }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public Logger getLogger() { return logger; }
    @Override public SimplePluginManager getPluginManager() { return pluginManager; }
    @Override public ServicesManager getServicesManager() { return servicesManager; }
    @Override public CraftScheduler getScheduler() { return scheduler; }

    @Override
    public Player getPlayer(UUID id) {
        for (CraftPlayer p : online.values()) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    /** Exact name (any case), else the online player whose name starts with it and is closest in length. */
    @Override
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null) return found;
        String lc = name.toLowerCase(Locale.ENGLISH);
        int delta = Integer.MAX_VALUE;
        for (CraftPlayer p : online.values()) {
            if (p.getName().toLowerCase(Locale.ENGLISH).startsWith(lc) && p.getName().length() - lc.length() < delta) {
                found = p;
                delta = p.getName().length() - lc.length();
            }
        }
        return found;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player p = getPlayer(id);
        // A new object on each call, where CraftBukkit keeps one per UUID; equals compares UUIDs,
        // so two such objects still match.
        return p != null ? p : new CraftOfflinePlayer(this, id, null);
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player p = getPlayerExact(name);
        if (p != null) return p;
        Rec r = recordFor(name, false);
        return r != null ? new CraftOfflinePlayer(this, r.uuid, r.name) : new CraftOfflinePlayer(this, offlineUuid(name), name);
    }

    /** Worlds are made on first use, all air. */
    @Override
    public World getWorld(String name) { return name == null ? null : worlds.computeIfAbsent(name, CraftWorld::new); }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        if (size < 9 || size > 54 || size % 9 != 0) {
            throw new IllegalArgumentException("Size for custom inventory must be a multiple of 9 between 9 and 54 slots (got " + size + ")");
        }
        return new CraftInventory(owner, size, InventoryType.CHEST, title == null ? InventoryType.CHEST.getDefaultTitle() : title);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        try {
            if (commandMap.dispatch(sender, commandLine)) return true;
            sender.sendMessage("Unknown command.");
        } catch (CommandException e) {
            logger.log(Level.SEVERE, e.getMessage(), e.getCause());
            sender.sendMessage("An internal error occurred while attempting to perform this command");
        }
        return false;
    }

    SimpleCommandMap getCommandMap() { return commandMap; }
}
