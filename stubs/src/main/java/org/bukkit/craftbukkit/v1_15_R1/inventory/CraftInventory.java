// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit.craftbukkit.v1_15_R1.inventory;

import java.util.*;
import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.*;

public class CraftInventory implements Inventory {
    private final ItemStack[] items;
    private final InventoryType type;
    private final String title;

    public CraftInventory(InventoryHolder holder, int size, InventoryType type, String title) {
        this.items = new ItemStack[size]; this.type = type; this.title = title;
    }

    public String getTitle() { return title; }
    @Override public int getSize() { return items.length; }
    @Override public ItemStack getItem(int index) { return items[index]; }
    @Override public InventoryType getType() { return type; }
    @Override public ItemStack[] getContents() { return items.clone(); }

    /** Stores a copy, as the server does; air and null empty the slot. */
    @Override
    public void setItem(int index, ItemStack item) { items[index] = item == null || item.getType() == Material.AIR ? null : item.clone(); }

    private int firstEmpty() {
        for (int i = 0; i < items.length; i++) if (items[i] == null) return i;
        return -1;
    }

    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < add.length; i++) {
            if (add[i] == null) throw new IllegalArgumentException("Item cannot be null");
            ItemStack item = add[i].clone();
            int max = item.getMaxStackSize();
            while (item.getAmount() > 0) {
                int slot = -1;
                for (int s = 0; s < items.length && slot < 0; s++) if (items[s] != null && items[s].getAmount() < max && items[s].isSimilar(item)) slot = s;
                if (slot >= 0) {
                    int moved = Math.min(max - items[slot].getAmount(), item.getAmount());
                    items[slot].setAmount(items[slot].getAmount() + moved);
                    item.setAmount(item.getAmount() - moved);
                    continue;
                }
                slot = firstEmpty();
                if (slot < 0) {
                    left.put(i, item);
                    break;
                }
                ItemStack put = item.clone();
                put.setAmount(Math.min(max, item.getAmount()));
                items[slot] = put;
                item.setAmount(item.getAmount() - put.getAmount());
            }
        }
        return left;
    }

    @Override
    public void remove(ItemStack item) {
        for (int i = 0; i < items.length; i++) if (item != null && item.equals(items[i])) items[i] = null;
    }

    /** A player's own inventory: the 36 storage slots (hotbar 0-8 first). */
    public static class PlayerInv extends CraftInventory implements PlayerInventory {
        /**
         * Only the 36 storage slots here; the server's player inventory also holds armour and
         * off-hand slots, so it is larger.
         */
        public PlayerInv(HumanEntity owner) { super(owner, 36, InventoryType.PLAYER, InventoryType.PLAYER.getDefaultTitle()); }
    }
}
