/* Stand-in for the Bukkit server API: only what Ranker calls, run by the stand-in server in standin/. */
package org.bukkit;

public enum ChatColor {
	DARK_GREEN('2'), GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), RED('c'), YELLOW('e'), WHITE('f'), ITALIC('o');

	public static final char COLOR_CHAR = '\u00A7';
	private static final String CODES = "[0-9A-Fa-fK-Ok-oRr]";

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return new String(new char[] { COLOR_CHAR, code });
	}

	/** Turns each altColorChar that stands before a colour or format code into the colour character. */
	public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
		return textToTranslate.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=" + CODES + ")",
				String.valueOf(COLOR_CHAR));
	}

	public static String stripColor(String input) {
		return input == null ? null : input.replaceAll(COLOR_CHAR + CODES, "");
	}
}
