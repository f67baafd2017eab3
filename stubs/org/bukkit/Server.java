// Stand-in for the Minecraft server that loads Bukkit plug-ins, which is not rebuilt here. It
// creates the plug-in that plugin.yml names and enables it, then reads console lines: "join NAME"
// and "quit NAME" fire player events, "stop" or the end of input disables the plug-in. The
// plug-in is called on the AWT event thread, as its Swing timers are, and the program ends once
// its last window has gone.
package org.bukkit;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A class here; Bukkit's Server is an interface that plugins never construct.
 */
public class Server {
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender consoleSender = new ConsoleCommandSender();
	private JavaPlugin plugin;
	
	public static void main(String[] args) throws Exception {
		Server server = new Server();
		server.load();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		do
			line = console.readLine();
		while (server.command(line == null ? "stop" : line.trim()));
	}
	
	/**
	 * Creates the plug-in that the plugin.yml on the class path names, and enables it.
	 * 
	 * @return the enabled plug-in
	 */
	public JavaPlugin load() throws Exception {
		PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getResourceAsStream("/plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description);
		// Bukkit enables plugins on the server's main thread; this stub uses the AWT event thread
		// and waits for it.
		EventQueue.invokeAndWait(plugin::onEnable);
		return plugin;
	}
	
	/**
	 * Runs one console line.
	 * 
	 * @return false once the line has stopped the server, otherwise true
	 */
	public boolean command(String line) throws Exception {
		String[] words = line.split(" ", 2);
		EventQueue.invokeAndWait(() -> {
			if (words[0].equals("stop"))
				plugin.onDisable();
			else if (words[0].equals("join") && words.length == 2)
				pluginManager.callEvent(new PlayerJoinEvent(new Player(words[1])));
			else if (words[0].equals("quit") && words.length == 2)
				pluginManager.callEvent(new PlayerQuitEvent(new Player(words[1])));
			else
				consoleSender.sendMessage("Commands: join NAME, quit NAME, stop");
		});
		return !words[0].equals("stop");
	}
	
	public PluginManager getPluginManager() {
		return pluginManager;
	}
	
	public ConsoleCommandSender getConsoleSender() {
		return consoleSender;
	}
}
