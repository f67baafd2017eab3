// Stand-in for the Bukkit API's player, which no registry here serves: a name alone.
package org.bukkit.entity;

/**
 * Bukkit's Player is an interface; here it is a class.
 */
public class Player {
	private final String name;
	
	public Player(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
}
