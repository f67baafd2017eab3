// Stand-in for the Bukkit API's server console, which no registry here serves.
package org.bukkit.command;

public class ConsoleCommandSender {
	/** Prints the message as a line on standard output. */
	public void sendMessage(String message) {
		System.out.println(message);
	}
}
