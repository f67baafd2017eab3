// Stand-in for the Bukkit API's chat colours, which no registry here serves.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only two of Bukkit's many colours.
	 */
	RED('c'), YELLOW('e');
	
	private final char code;
	
	ChatColor(char code) {
		this.code = code;
	}
	
	/** Gives the colour code that starts text of this colour. */
	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
