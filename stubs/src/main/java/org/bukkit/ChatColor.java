package org.bukkit;

import java.util.regex.Pattern;

/** Stand-in for the server's ChatColor: legacy colour codes written with the section sign. */
public enum ChatColor {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'), GOLD('6'), GRAY('7'),
    /**
     * Bukkit's ChatColor also has MAGIC, BOLD, STRIKETHROUGH, UNDERLINE and ITALIC; this stub
     * lacks them.
     */
    DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), RESET('r');

    private static final Pattern CODES = Pattern.compile("(?i)\u00A7[0-9A-FK-ORX]");
    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static String stripColor(String input) {
        return input == null ? null : CODES.matcher(input).replaceAll("");
    }

    public static String translateAlternateColorCodes(char alt, String text) {
        return text.replaceAll(Pattern.quote(String.valueOf(alt)) + "(?i)([0-9a-fk-or])", "\u00A7$1");
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
