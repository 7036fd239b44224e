// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event;

/**
 * Only NORMAL exists here. The server's enum also has LOWEST, LOW, HIGH, HIGHEST and MONITOR.
 */
public enum EventPriority { NORMAL }
