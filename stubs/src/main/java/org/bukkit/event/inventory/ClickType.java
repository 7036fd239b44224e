// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, NUMBER_KEY;

    public boolean isKeyboardClick() { return this == NUMBER_KEY; }
}
