// Stand-in for the usage-statistics client that onEnable() starts: its statistics server can't be
// reached from here, so this one sends nothing.
package me.garrivik.Notifications;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

class Metrics {
	/** Would read the client's settings for the given plugin. */
	Metrics(JavaPlugin plugin) throws IOException {
	}
	
	/** Would start sending statistics; sends nothing. */
	void start() {
	}
}
