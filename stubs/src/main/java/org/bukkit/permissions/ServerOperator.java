// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.permissions;

public interface ServerOperator {
    boolean isOp();
}
