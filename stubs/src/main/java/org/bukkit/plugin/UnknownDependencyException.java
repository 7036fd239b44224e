// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.plugin;

public class UnknownDependencyException extends RuntimeException {
    public UnknownDependencyException(String message) { super(message); }
}
