// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.*;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {
    private final int rawSlot;
    private final ClickType click;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() { return transaction.getPlayer(); }
    public Inventory getClickedInventory() { return transaction.getInventory(rawSlot); }
    public int getSlot() { return transaction.convertSlot(rawSlot); }
    public ClickType getClick() { return click; }

    public ItemStack getCurrentItem() {
        if (getClickedInventory() == null) return null;
        ItemStack it = transaction.getItem(rawSlot);
        return it == null ? new ItemStack(Material.AIR, 0) : it;
    }

    @Override public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
