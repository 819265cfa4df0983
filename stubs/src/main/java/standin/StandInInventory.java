// Stand-in for a Paper player inventory: 36 slots, the held hotbar slot is the main hand.
package standin;

import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class StandInInventory implements PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];
    private int held;

    @Override
    public ItemStack getItem(int index) {
        return slots[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    /** Each item goes into the first empty slot; what finds none is handed back. */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int empty = Arrays.asList(slots).indexOf(null);
            if (empty < 0) left.put(i, items[i]);
            else slots[empty] = items[i];
        }
        return left;
    }

    @Override
    public void clear() {
        Arrays.fill(slots, null);
    }

    @Override
    public ItemStack getItemInMainHand() {
        return slots[held] == null ? new ItemStack(Material.AIR) : slots[held];
    }

    @Override
    public int getHeldItemSlot() {
        return held;
    }

    @Override
    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) throw new IllegalArgumentException("hotbar slots are 0 to 8");
        held = slot;
    }
}
