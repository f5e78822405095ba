// Stand-in for the Bukkit API: the game's colour codes, a section sign and one character.
package org.bukkit;

public enum ChatColor {
    AQUA('b'), BOLD('l'), DARK_GRAY('8'), GRAY('7'), GREEN('a'), RED('c'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
