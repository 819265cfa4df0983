// Stand-in for the Paper API.
package org.bukkit.enchantments;

public class Enchantment {

    /**
     * Only three enchantments.
     */
    public static final Enchantment EFFICIENCY = new Enchantment("EFFICIENCY");
    public static final Enchantment POWER = new Enchantment("POWER");
    public static final Enchantment SHARPNESS = new Enchantment("SHARPNESS");

    private final String name;

    private Enchantment(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
