// Stand-in for the Paper item meta: display name, enchantments, unbreakable and item flags.
package standin;

import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInItemMeta implements ItemMeta {

    private String displayName;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private boolean unbreakable;
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    /** A copy of `from`, or an empty meta when it is null. */
    public StandInItemMeta(StandInItemMeta from) {
        if (from == null) return;
        displayName = from.displayName;
        enchants.putAll(from.enchants);
        unbreakable = from.unbreakable;
        flags.addAll(from.flags);
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        // Gives the live map; Bukkit gives a read-only copy.
        return enchants;
    }

    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Adds any level and ignores the flag; Bukkit refuses out-of-range levels unless told to
        // ignore the limit.
        enchants.put(enchantment, level);
        return true;
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public Set<ItemFlag> getItemFlags() {
        return flags;
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(Set.of(itemFlags));
    }
}
