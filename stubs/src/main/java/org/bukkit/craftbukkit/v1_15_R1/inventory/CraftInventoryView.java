// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.craftbukkit.v1_15_R1.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.*;

public class CraftInventoryView extends InventoryView {
    private final HumanEntity player;
    private final Inventory top, bottom;
    private final String title;

    public CraftInventoryView(HumanEntity player, Inventory top, Inventory bottom, String title) {
        this.player = player; this.top = top; this.bottom = bottom; this.title = title;
    }

    @Override public Inventory getTopInventory() { return top; }
    @Override public Inventory getBottomInventory() { return bottom; }
    @Override public HumanEntity getPlayer() { return player; }
    /**
     * Top type only; the server gives CREATIVE for a creative player's crafting view.
     */
    @Override public InventoryType getType() { return top.getType(); }
    @Override public String getTitle() { return title; }
}
