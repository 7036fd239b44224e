// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import org.bukkit.event.*;

public class RegisteredListener {
    private final Listener listener;
    private final Method method;
    private final EventPriority priority;
    private final Plugin plugin;
    private final boolean ignoreCancelled;

    public RegisteredListener(Listener listener, Method method, EventPriority priority, Plugin plugin, boolean ignoreCancelled) {
        this.listener = listener; this.method = method; this.priority = priority; this.plugin = plugin; this.ignoreCancelled = ignoreCancelled;
    }

    public Plugin getPlugin() { return plugin; }
    public EventPriority getPriority() { return priority; }

    /** Calls the handler when it takes this kind of event (and the event is not cancelled, if it ignores those). */
    public void callEvent(Event event) throws Exception {
        if (!method.getParameterTypes()[0].isInstance(event)) return;
        if (ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) return;
        method.invoke(listener, event);
    }
}
