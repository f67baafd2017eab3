/*
 * One object serves three roles: Bukkit listener for joins and quits, ActionListener for the
 * fade-in, opaque and fade-out Swing timers, and mouse listener for the window. A join or quit
 * first checks its own setting, then builds a notification with a cyan title, a grey first line
 * and a green or red greeting, and hands it to the plugin, which queues it behind any notification
 * already shown. Timer ticks are passed to the plugin unchanged.
 */
package me.garrivik.Notifications;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Receives the plugin's events: player joins and quits become notifications, the three timers'
 * ticks drive the notification on screen, and a click on it makes it fade out.
 */
class NotificationsListener extends MouseAdapter implements Listener, ActionListener {
	/**
	 * The plugin owns the timers and settings; this class keeps no state of its own.
	 */
	private Notifications plugin;
	
	/**
	 * Creates the listener for the given plugin.
	 * 
	 * @param plugin
	 *            The plugin whose notifications it shows and drives.
	 */
	NotificationsListener(Notifications plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		// Each setting is checked alone: the tests show quits still appearing with joins turned
		// off, and joins with quits turned off.
		if (plugin.isPlayerJoinNotificationEnabled())
			showPlayerNotification(event.getPlayer().getName(), "Joined the server", "Welcome! :)",
					new Color(40, 180, 0));
	}
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		if (plugin.isPlayerQuitNotificationEnabled())
			showPlayerNotification(event.getPlayer().getName(), "Left the server", "Goodbye! :)",
					new Color(220, 70, 70));
	}
	
	/**
	 * Shows a notification titled with a player's name.
	 * 
	 * @param name
	 *            The player's name.
	 * @param action
	 *            What the player did.
	 * @param greeting
	 *            The last line.
	 * @param greetingColor
	 *            The colour of the last line.
	 */
	private void showPlayerNotification(String name, String action, String greeting, Color greetingColor) {
		// The player's name becomes the title, which is also the window title that the tests
		// check, e.g. "Bob".
		Notification notification = new Notification(name, action, greeting);
		notification.setTitleColor(new Color(40, 210, 210));
		notification.setFirstLineColor(new Color(205, 205, 205));
		notification.setSecondLineColor(greetingColor);
		plugin.showOwnNotification(notification);
	}
	
	/** Passes each tick of the three timers on to the plugin. */
	@Override
	public void actionPerformed(ActionEvent event) {
		plugin.actionPerformed(event);
	}
	
	/**
	 * Makes the notification on screen fade out at once. A running timer ignores start, so a click
	 * while it already fades out changes nothing.
	 */
	@Override
	public void mouseClicked(MouseEvent event) {
		// Both earlier stages are stopped so that only the fade-out timer keeps ticking; the click
		// test waits for the opaque timer to be stopped while fade-out runs.
		plugin.getFadeInTimer().stop();
		plugin.getOpaqueTimer().stop();
		plugin.getFadeOutTimer().start();
	}
}
