// Stand-in for the Paper API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandInItemMeta;

public class ItemStack {

    private final Material type;
    private int amount;
    private StandInItemMeta meta = new StandInItemMeta(null);

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** A copy: changes count once it is set back with setItemMeta. */
    public ItemMeta getItemMeta() {
        // Gives a meta even for AIR, where Bukkit gives null.
        return new StandInItemMeta(meta);
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = new StandInItemMeta((StandInItemMeta) meta);
        return true;
    }
}
