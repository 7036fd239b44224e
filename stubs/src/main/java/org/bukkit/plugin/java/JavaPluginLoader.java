// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Level;
import org.bukkit.Server;
import org.bukkit.plugin.*;

public final class JavaPluginLoader {
    private JavaPluginLoader() {
    }

    public static JavaPlugin load(Server server, PluginDescriptionFile d, File pluginsFolder, ClassLoader loader) throws InvalidPluginException {
        Class<?> main;
        try {
            main = Class.forName(d.getMain(), true, loader);
        } catch (ClassNotFoundException e) {
            throw new InvalidPluginException("Cannot find main class `" + d.getMain() + "'", e);
        } catch (LinkageError e) {
            throw new InvalidPluginException(e);
        }
        if (!JavaPlugin.class.isAssignableFrom(main)) throw new InvalidPluginException("main class `" + d.getMain() + "' does not extend JavaPlugin");
        try {
            JavaPlugin p = (JavaPlugin) main.getDeclaredConstructor().newInstance();
            p.init(server, d, new File(pluginsFolder, d.getName()));
            return p;
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new InvalidPluginException("Abnormal plugin type", e);
        }
    }

    public static void enable(JavaPlugin p) {
        if (p.isEnabled()) return;
        p.getLogger().info("Enabling " + p.getDescription().getFullName());
        try {
            // Bukkit's loader then fires a PluginEnableEvent, and a PluginDisableEvent on
            // disabling, but this stub fires neither.
            p.setEnabled(true);
        } catch (Throwable t) {
            p.getServer().getLogger().log(Level.SEVERE, "Error occurred while enabling " + p.getDescription().getFullName() + " (Is it up to date?)", t);
        }
    }

    public static void disable(JavaPlugin p) {
        if (!p.isEnabled()) return;
        p.getLogger().info("Disabling " + p.getDescription().getFullName());
        try {
            p.setEnabled(false);
        } catch (Throwable t) {
            p.getServer().getLogger().log(Level.SEVERE, "Error occurred while disabling " + p.getDescription().getFullName() + " (Is it up to date?)", t);
        }
    }
}
