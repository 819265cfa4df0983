// Stand-in for the Paper API.
package org.bukkit;

public enum Material {
    AIR, ARROW, BOOK, BOW, COOKIE, ENDER_PEARL, GOLDEN_APPLE, IRON_SWORD, SHIELD, SKELETON_SKULL, WOODEN_SWORD
}
