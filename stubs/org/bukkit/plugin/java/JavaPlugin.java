// Stand-in for the Bukkit API's plug-in base class, which no registry here serves: the stand-in
// server in org.bukkit.Server hands each plug-in its server and description before enabling it.
package org.bukkit.plugin.java;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Any class loader may construct it here; Bukkit's constructor throws outside its plugin class
 * loader.
 */
public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	
	/** Hands the plug-in the server that loads it and its plugin.yml. */
	public final void init(Server server, PluginDescriptionFile description) {
		this.server = server;
		this.description = description;
	}
	
	/** Called when the server enables the plug-in. */
	public void onEnable() {
	}
	
	/** Called when the server disables the plug-in as it stops. */
	public void onDisable() {
	}
	
	public final Server getServer() {
		return server;
	}
	
	public final PluginDescriptionFile getDescription() {
		return description;
	}
}
