// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
    void setType(Material type);
}
