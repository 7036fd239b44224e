// Stand-in for PlaceholderAPI's me.clip.placeholderapi.expansion.PlaceholderExpansion.
package me.clip.placeholderapi.expansion;

import java.util.Locale;
import me.clip.placeholderapi.PlaceholderAPIPlugin;
import me.clip.placeholderapi.PlaceholderHook;

public abstract class PlaceholderExpansion extends PlaceholderHook {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean canRegister() {
        return true;
    }

    /** Adds this expansion to the registry; false when its identifier is missing or already taken. */
    public boolean register() {
        String id = getIdentifier();
        return id != null && PlaceholderAPIPlugin.EXPANSIONS.putIfAbsent(id.toLowerCase(Locale.ROOT), this) == null;
    }
}
