// Stand-in for the Paper API.
package org.bukkit.inventory;

import java.util.HashMap;

/**
 * Declares only a few inventory methods.
 */
public interface PlayerInventory {

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    void clear();

    ItemStack getItemInMainHand();

    int getHeldItemSlot();

    void setHeldItemSlot(int slot);
}
