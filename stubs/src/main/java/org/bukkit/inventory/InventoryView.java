// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;

public abstract class InventoryView {
    public abstract Inventory getTopInventory();
    public abstract Inventory getBottomInventory();
    public abstract HumanEntity getPlayer();
    public abstract InventoryType getType();
    public abstract String getTitle();

    public int countSlots() {
        return getType() == InventoryType.CRAFTING ? 45 : getTopInventory().getSize() + getBottomInventory().getSize();
    }

    /** Raw view slot to the slot of the inventory it belongs to (-1 for slots this stand-in does not model). */
    public int convertSlot(int rawSlot) {
        int top = getTopInventory().getSize();
        if (rawSlot < top) return rawSlot;
        if (getType() == InventoryType.CRAFTING) return rawSlot >= 9 && rawSlot < 36 ? rawSlot : rawSlot >= 36 && rawSlot < 45 ? rawSlot - 36 : -1;
        int slot = rawSlot - top;
        return slot >= 27 ? slot - 27 : slot + 9;
    }

    public Inventory getInventory(int rawSlot) {
        if (rawSlot < 0 || rawSlot >= countSlots()) return null;
        if (rawSlot < getTopInventory().getSize()) return getTopInventory();
        return convertSlot(rawSlot) < 0 ? null : getBottomInventory();
    }

    public ItemStack getItem(int rawSlot) {
        Inventory inv = getInventory(rawSlot);
        return inv == null ? null : inv.getItem(convertSlot(rawSlot));
    }
}
