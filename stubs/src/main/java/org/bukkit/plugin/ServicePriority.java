// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.plugin;

/**
 * Only Normal exists here; Bukkit's enum runs from Lowest to Highest.
 */
public enum ServicePriority { Normal }
