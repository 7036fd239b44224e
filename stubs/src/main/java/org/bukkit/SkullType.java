// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit;

@Deprecated
public enum SkullType { SKELETON, WITHER, ZOMBIE, PLAYER }
