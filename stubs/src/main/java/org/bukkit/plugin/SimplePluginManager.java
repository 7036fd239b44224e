// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.plugin;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.logging.Level;
import org.bukkit.Server;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.*;
import org.bukkit.plugin.java.*;

public final class SimplePluginManager implements PluginManager {
    private final Server server;
    private final List<Plugin> plugins = new ArrayList<>();
    private final Map<String, Plugin> lookupNames = new HashMap<>();
    private final SimpleCommandMap commandMap;
    private final List<RegisteredListener> handlers = new ArrayList<>();

    public SimplePluginManager(Server server, SimpleCommandMap commandMap) {
        this.server = server;
        this.commandMap = commandMap;
    }

    /** Instantiates and registers the plug-in a description names (its classes are on the class path). */
    public Plugin loadPlugin(PluginDescriptionFile description, File pluginsFolder, ClassLoader loader) throws InvalidPluginException {
        for (String dep : description.getDepend()) {
            if (!lookupNames.containsKey(dep)) throw new UnknownDependencyException("Unknown dependency " + dep + ". Please download and install " + dep + " to run this plugin.");
        }
        JavaPlugin p = JavaPluginLoader.load(server, description, pluginsFolder, loader);
        plugins.add(p);
        lookupNames.put(description.getName(), p);
        return p;
    }

    @Override
    public Plugin loadPlugin(File file) throws InvalidPluginException {
        if (!file.exists()) throw new InvalidPluginException(new FileNotFoundException(file.getPath() + " does not exist"));
        // Bukkit's loadPlugin(File) reads a plug-in jar, but this stub always throws once the file
        // exists.
        throw new InvalidPluginException("Cannot load " + file + ": this stand-in server loads plug-ins from the class path only");
    }

    @Override public Plugin getPlugin(String name) { return lookupNames.get(name.replace(' ', '_')); }

    @Override
    public void enablePlugin(Plugin plugin) {
        // Unlike Bukkit, whose enablePlugin also registers the commands in the plug-in's
        // description with the command map, this stub only enables the plug-in.
        if (!plugin.isEnabled() && plugin instanceof JavaPlugin) JavaPluginLoader.enable((JavaPlugin) plugin);
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) return;
        if (plugin instanceof JavaPlugin) JavaPluginLoader.disable((JavaPlugin) plugin);
        server.getScheduler().cancelTasks(plugin);
        server.getServicesManager().unregisterAll(plugin);
        handlers.removeIf(r -> r.getPlugin() == plugin);
    }

    public void disablePlugins() {
        List<Plugin> list = new ArrayList<>(plugins);
        Collections.reverse(list);
        for (Plugin p : list) disablePlugin(p);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit throws IllegalPluginAccessException when the plug-in is not enabled, but this
        // stub registers the handlers anyway.
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            if (eh == null || m.isBridge() || m.isSynthetic()) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                plugin.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \""
                        + m.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            m.setAccessible(true);
            handlers.add(new RegisteredListener(listener, m, eh.priority(), plugin, eh.ignoreCancelled()));
        }
    }

    @Override
    public void callEvent(Event event) {
        List<RegisteredListener> list = new ArrayList<>(handlers);
        list.sort(Comparator.comparing(RegisteredListener::getPriority));
        for (RegisteredListener r : list) {
            if (!r.getPlugin().isEnabled()) continue;
            try {
                r.callEvent(event);
            } catch (Exception e) {
                Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + r.getPlugin().getDescription().getFullName(), t);
            }
        }
    }
}
