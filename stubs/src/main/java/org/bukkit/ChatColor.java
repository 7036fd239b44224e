// Stand-in for the Minecraft server's Bukkit API.
package org.bukkit;

public enum ChatColor {
    /**
     * No colour constants here, unlike Bukkit's ChatColor enum.
     */
    ;

    /** The sign that starts a colour or format code in a chat message. */
    private static final char COLOR_CHAR = '\u00A7';
    /** The letters the client reads after that sign: colours 0-f, formats k-o, r resets. */
    private static final String CODES = "0123456789abcdefklmnor";

    private static boolean isCode(char c) { return CODES.indexOf(Character.toLowerCase(c)) >= 0; }

    public static String stripColor(String input) {
        if (input == null) return null;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) == COLOR_CHAR && i + 1 < input.length() && isCode(input.charAt(i + 1))) i++;
            else out.append(input.charAt(i));
        }
        return out.toString();
    }

    /** Turns each {@code altColorChar} that comes before a code letter into the colour sign. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        StringBuilder out = new StringBuilder(textToTranslate);
        for (int i = 0; i + 1 < out.length(); i++) {
            if (out.charAt(i) == altColorChar && isCode(out.charAt(i + 1))) {
                out.setCharAt(i, COLOR_CHAR);
                out.setCharAt(i + 1, Character.toLowerCase(out.charAt(i + 1)));
            }
        }
        return out.toString();
    }
}
