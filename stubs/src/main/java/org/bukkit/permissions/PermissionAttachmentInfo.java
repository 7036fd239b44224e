// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.permissions;

public class PermissionAttachmentInfo {
    private final String permission;

    public PermissionAttachmentInfo(Permissible permissible, String permission, boolean value) {
        this.permission = permission;
    }

    public String getPermission() { return permission; }
}
