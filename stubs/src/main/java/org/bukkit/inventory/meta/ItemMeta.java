// Stand-in for the Paper API.
package org.bukkit.inventory.meta;

import java.util.Map;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

/**
 * Holds only name, enchantments, unbreakable and flags.
 */
public interface ItemMeta {

    String getDisplayName();

    void setDisplayName(String name);

    Map<Enchantment, Integer> getEnchants();

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    boolean isUnbreakable();

    void setUnbreakable(boolean unbreakable);

    Set<ItemFlag> getItemFlags();

    void addItemFlags(ItemFlag... flags);
}
