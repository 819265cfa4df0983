// Stand-in for the Paper API.
package org.bukkit;

public enum ChatColor {
    /**
     * Holds only six of the colors.
     */
    DARK_RED('4'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
