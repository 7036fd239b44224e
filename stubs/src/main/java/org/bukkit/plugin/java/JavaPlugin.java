// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.plugin.java;

import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.security.CodeSource;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.*;
import org.bukkit.Server;
import org.bukkit.plugin.*;

public abstract class JavaPlugin implements Plugin {
    static final Map<Class<?>, JavaPlugin> LOADED = new ConcurrentHashMap<>();
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;

    /**
     * Bukkit's constructor throws unless a plug-in class loader loaded the class, but this stub's
     * constructor checks nothing.
     */
    public JavaPlugin() {
    }

    final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        String prefix = "[" + description.getName() + "] ";
        logger = new Logger(description.getName(), null) {
            @Override
            public void log(LogRecord r) {
                r.setMessage(prefix + r.getMessage());
                super.log(r);
            }
        };
        logger.setParent(server.getLogger());
        LOADED.put(getClass(), this);
    }

    final void setEnabled(boolean value) {
        if (enabled == value) return;
        enabled = value;
        if (value) onEnable(); else onDisable();
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // Bukkit finds the plug-in through the class loader of clazz, but this stub needs clazz to
        // be the exact main class.
        JavaPlugin p = LOADED.get(clazz);
        if (p == null) throw new IllegalArgumentException(clazz + " is not the main class of a loaded plug-in");
        return clazz.cast(p);
    }

    @Override public File getDataFolder() { return dataFolder; }
    @Override public PluginDescriptionFile getDescription() { return description; }
    public Server getServer() { return server; }
    @Override public boolean isEnabled() { return enabled; }
    @Override public Logger getLogger() { return logger; }
    @Override public String getName() { return description.getName(); }
    @Override public void onLoad() { }
    public void onEnable() { }
    public void onDisable() { }

    /** A resource of this plug-in; when several class-path entries hold the name, the one beside this class wins. */
    private InputStream getResource(String filename) {
        if (filename == null) throw new IllegalArgumentException("Filename cannot be null");
        try {
            // Bukkit's getResource is public and asks the plug-in's own class loader, but this
            // private one prefers the class-path match under this class's code source.
            CodeSource cs = getClass().getProtectionDomain().getCodeSource();
            String home = cs == null ? null : cs.getLocation().toString();
            URL found = null;
            for (Enumeration<URL> e = getClass().getClassLoader().getResources(filename); e.hasMoreElements(); ) {
                URL u = e.nextElement();
                if (found == null || home != null && u.toString().contains(home) && !found.toString().contains(home)) found = u;
            }
            if (found == null) return null;
            URLConnection c = found.openConnection();
            c.setUseCaches(false);
            return c.getInputStream();
        } catch (IOException e) {
            return null;
        }
    }

    public void saveResource(String resourcePath, boolean replace) {
        if (resourcePath == null || resourcePath.isEmpty()) throw new IllegalArgumentException("ResourcePath cannot be null or empty");
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found in " + getName());
        File out = new File(dataFolder, resourcePath);
        out.getParentFile().mkdirs();
        try (InputStream i = in) {
            if (!out.exists() || replace) Files.copy(i, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            else logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
        }
    }

    @Override
    public String toString() { return description.getFullName(); }
}
