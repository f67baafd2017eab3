/*
 * Shows desktop popup windows on the server machine as a Bukkit plugin, one notification at a time
 * from a queue. onEnable creates the plugin folder, loads and rewrites the configuration,
 * registers the listener and may queue a startup notification. Queued notifications reach
 * startNotification only when none is on screen; it builds an undecorated frame, places it and
 * creates three Swing timers that share the listener. actionPerformed, told apart by event source,
 * moves each notification through fade-in, a fixed stay and fade-out, then starts the next one.
 * The queue, frame, opacity, tick count and showing flag are shared, and every method that touches
 * them is synchronized or called only from one that is.
 */
package me.garrivik.Notifications;

import com.sun.awt.AWTUtilities;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.geom.RoundRectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.swing.Timer;

import org.bukkit.ChatColor;
import org.bukkit.plugin.java.JavaPlugin;

public class Notifications extends JavaPlugin {
	/**
	 * Set after the first failure of the matching AWTUtilities call, so each warning is logged
	 * once per enable rather than on every timer tick.
	 */
	private boolean loggedWindowOpacity = false;
	private boolean loggedPerPixelTransculency = false;
	
	/**
	 * Matched against whole strings with equalsIgnoreCase in supportsAPI, so "0.*" matches only
	 * that literal text, not every "0." version.
	 */
	private String[] supportedAPIs = { "0", "0.*", "1.0", "1.1", "1.2" };
	private String currentAPI = "1.2";
	
	private Metrics metrics = null;
	
	private NotificationsListener notificationsListener;
	
	/**
	 * FIFO queue; the head is taken only when no notification is on screen. Used only in
	 * synchronized methods, as the server thread and the Swing timers both reach it.
	 */
	private ArrayList<Notification> notificationQueue = new ArrayList<Notification>();
	
	// Variables
	private NotificationCorner notificationsLocation;
	private boolean showServerStart;
	private boolean showServerStop;
	private boolean showPlayerJoin;
	private boolean showPlayerQuit;
	private boolean showPluginNotifications;
	
	private ContentFrame frame;
	private ContentPanel panel;
	private Timer timerFadeIn, timerOpaque, timerFadeOut;
	
	/**
	 * Current window opacity, raised in steps during fade-in and lowered during fade-out; reset to
	 * 0 for each new notification.
	 */
	private float opacity;
	/**
	 * Counts only the timer ticks of the stay phase; the fade phases use opacity instead.
	 */
	private int ticks;
	/**
	 * Swing timer delay in milliseconds, and the divisor for the default fade lengths: 900 / 30
	 * gives 30 ticks, about 900 ms.
	 */
	private int tickLength = 30;
	/**
	 * Resting position of the current frame, computed in startNotification; fade-in movement stops
	 * once the frame reaches it.
	 */
	private int x;
	private int y;
	
	private int fadeInTicks;
	private int fadeOutTicks;
	private int opaqueTicks;
	private float maxOpacity = 1.0f;
	private int arcSize = 20;
	private int screenOffsetX = 13;
	private int screenOffsetY = 13;
	/**
	 * Movement in pixels per tick; negative values move left or up.
	 */
	private int fadeInMoveSpeedX;
	private int fadeInMoveSpeedY;
	private int fadeOutMoveSpeedX;
	private int fadeOutMoveSpeedY;
	
	private boolean notificationBeingShown = false;
	
	@Override
	public void onEnable() {
		// Metrics failure is ignored so that it never stops the rest of enabling.
		try {
			metrics = new Metrics(this);
			metrics.start();
		} catch (IOException e) {
			// Failed to submit to Metrics
		}
		
		log("Confirmining folders...");
		// The folder must exist before loadConfiguration, which always ends by writing the
		// configuration file into it.
		FileManager.createDirectory(FileManager.pluginFolder);
		log("Loading configuration...");
		loadConfiguration();
		log("Registering events...");
		// Created before any notification is shown, because startNotification hands this listener
		// to the frame and to all three timers.
		notificationsListener = new NotificationsListener(this);
		getServer().getPluginManager().registerEvents(notificationsListener, this);
		
		if (showServerStart) {
			Notification notification = new Notification(getDescription().getName(), "Plugin successfully started!",
					"Version " + getDescription().getVersion());
			notification.setTitleColor(new Color(40, 210, 210));
			notification.setFirstLineColor(new Color(205, 205, 205));
			notification.setSecondLineColor(new Color(40, 180, 0));
			// Uses showOwnNotification, so this appears even when other plugins' notifications are
			// disabled.
			showOwnNotification(notification);
		}
		
		log(getDescription().getName() + " " + getDescription().getVersion() + " enabled!");
		log("Made by PluginAuthor :)");
	}
	
	@Override
	public void onDisable() {
		if (showServerStop) {
			Notification notification = new Notification(getDescription().getName(), "Stopping server...",
					"See you later! :)");
			notification.setTitleColor(new Color(40, 210, 210));
			notification.setFirstLineColor(new Color(220, 70, 70));
			notification.setSecondLineColor(new Color(200, 200, 200));
			// Goes through showNotification, so it is only queued when plugin notifications are
			// enabled, and if another notification is on screen it waits in the queue.
			showNotification(notification);
		}
		
		log(getDescription().getName() + " " + getDescription().getVersion() + " disabled.");
		log("Made by PluginAuthor :)");
	}
	
	public String getAPI() {
		return currentAPI;
	}
	
	/**
	 * Exact, case-insensitive comparison against each supported string; any other value gives
	 * false.
	 */
	public boolean supportsAPI(String API) {
		for (String s : supportedAPIs)
			if (s.equalsIgnoreCase(API))
				return true;
		return false;
	}
	
	/**
	 * Gets the current corner that notifications appear in.
	 * 
	 * @return the current corner that notifications appear in.
	 */
	public NotificationCorner getNotificationCorner() {
		return notificationsLocation;
	}
	
	boolean isPlayerJoinNotificationEnabled() {
		return showPlayerJoin;
	}
	
	boolean isPlayerQuitNotificationEnabled() {
		return showPlayerQuit;
	}
	
	ContentFrame getContentFrame() {
		return frame;
	}
	
	ContentPanel getContentPanel() {
		return panel;
	}
	
	Timer getFadeInTimer() {
		return timerFadeIn;
	}
	
	Timer getFadeOutTimer() {
		return timerFadeOut;
	}
	
	Timer getOpaqueTimer() {
		return timerOpaque;
	}
	
	/**
	 * Gets whether a notification is currently being shown.
	 * 
	 * @return whether a notification is currently being shown.
	 */
	public boolean isNotificationBeingShown() {
		return notificationBeingShown;
	}
	
	/**
	 * Gets whether notifications created by other plugins are enabled or not.
	 * 
	 * @return whether notifications created by other plugins are enabled or not.
	 */
	public boolean arePluginNotificationsEnabled() {
		return showPluginNotifications;
	}
	
	/**
	 * Shows a specified notification if notifications created by other plugins
	 * are enabled. Notifications are queued and shown one at a time.
	 * 
	 * @param notification
	 *            The notification to be shown.
	 * @return true if the notification was queued, otherwise false.
	 */
	public synchronized boolean showNotification(Notification notification) {
		if (showPluginNotifications) {
			// Added to the tail; it starts at once only if nothing is showing, otherwise it waits
			// until the current fade-out ends.
			notificationQueue.add(notification);
			showNextNotificationInQueue();
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Shows a specified notification. This method is used for
	 * Notifications-made notifications, rather than other plugins'. Regardless
	 * of the status of plugin notifications, it will show the notification.
	 * 
	 * @param notification
	 *            The notification to be shown.
	 */
	synchronized void showOwnNotification(Notification notification) {
		notificationQueue.add(notification);
		showNextNotificationInQueue();
	}
	
	/**
	 * Must run under this object's lock; all three callers are synchronized methods. The head is
	 * removed even if startNotification fails, in which case the flag stays false and the
	 * remaining items wait for the next show call.
	 */
	private void showNextNotificationInQueue() {
		if (!notificationBeingShown && notificationQueue.size() > 0) {
			startNotification(notificationQueue.get(0));
			notificationQueue.remove(0);
		}
	}
	
	private void startNotification(Notification notification) {
		try {
			frame = new ContentFrame(notification.getTitle());
			frame.setResizable(false);
			frame.setUndecorated(true);
			frame.setSize(notification.getWidth(), notification.getHeight());
			frame.setFocusableWindowState(false);
			frame.setVisible(true);
			frame.setLayout(null);
			frame.addMouseListener(notificationsListener);
			panel = new ContentPanel(notification);
			panel.setSize(notification.getWidth(), notification.getHeight());
			// Set position
			Rectangle rect = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			// getMaximumWindowBounds leaves out areas such as taskbars. Example, BOTTOM_RIGHT with
			// bounds 0,0 to 1920x1040 and a 300x80 frame: x = 1920 - 300 - 13 = 1607, y = 1040 -
			// 80 - 13 = 947.
			switch (notificationsLocation) {
				case TOP_LEFT:
					x = (int) rect.getMinX() + screenOffsetX;
					y = (int) rect.getMinY() + screenOffsetY;
					break;
				case TOP_RIGHT:
					x = (int) rect.getMaxX() - frame.getWidth() - screenOffsetX;
					y = (int) rect.getMinY() + screenOffsetY;
					break;
				case BOTTOM_LEFT:
					x = (int) rect.getMinX() + screenOffsetX;
					y = (int) rect.getMaxY() - frame.getHeight() - screenOffsetY;
					break;
				default:
					x = (int) rect.getMaxX() - frame.getWidth() - screenOffsetX;
					y = (int) rect.getMaxY() - frame.getHeight() - screenOffsetY;
					break;
			}
			// Starts the frame as far back as fade-in will move it. With the defaults, speed Y -1
			// and 30 fade-in ticks, it starts 30 px below y and rises 1 px per tick to arrive
			// exactly at y.
			frame.setLocation(x - fadeInTicks * fadeInMoveSpeedX, y - fadeInTicks * fadeInMoveSpeedY);
			panel.setVisible(true);
			frame.add(panel);
			try {
				// Starts fully transparent so the fade-in timer can raise opacity from 0.
				AWTUtilities.setWindowOpacity(frame, 0f);
			} catch (Exception e1) {
				if (!loggedWindowOpacity) {
					log(ChatColor.RED
							+ "Your computer does not support window opacity! Notifications will not fade in or out now, or may not be visible at all.");
					loggedWindowOpacity = true;
				}
			}
			try {
				// Rounds the window corners with arcSize; if unsupported, the frame stays
				// rectangular.
				AWTUtilities.setWindowShape(frame,
						new RoundRectangle2D.Double(0F, 0F, notification.getWidth(), notification.getHeight(), arcSize, arcSize));
			} catch (Exception e1) {
				if (!loggedPerPixelTransculency) {
					log(ChatColor.RED
							+ "Your computer does not support per-pixel transculency! Notifications will have a different shape, or may not be visible at all.");
					loggedPerPixelTransculency = true;
				}
			}
			frame.setCursor(new Cursor(Cursor.HAND_CURSOR));
			opacity = 0f;
			ticks = 0;
			// All three timers get the same listener; only fade-in starts here, and
			// actionPerformed starts the stay and fade-out timers in turn.
			timerFadeIn = new Timer(tickLength, notificationsListener);
			timerOpaque = new Timer(tickLength, notificationsListener);
			timerFadeOut = new Timer(tickLength, notificationsListener);
			timerFadeIn.start();
			// Set only after every earlier step succeeded, so a failure above leaves the queue
			// free to start another notification later.
			notificationBeingShown = true;
			frame.setAlwaysOnTop(true);
		} catch (Exception e) {
			log(ChatColor.RED + "Unexpected exception occured while showing a notification titled '"
					+ notification.getTitle() + "'!");
			log(ChatColor.RED + "Your GUI is not compatible with Java swing/awt. Sorry :(");
		}
	}
	
	/**
	 * Logs a message to the server's console window, with the plugin's name
	 * prepended to the message.
	 * 
	 * @param message
	 *            The message to log.
	 */
	void log(String message) {
		getServer().getConsoleSender().sendMessage("[" + getDescription().getName() + "] " + message);
	}
	
	/**
	 * Loads the plugin's configuration from file.
	 */
	private void loadConfiguration() {
		// Default settings
		fadeInMoveSpeedX = 0;
		// Defaults are set first because each read below falls back to the field's current value
		// when a value cannot be parsed.
		fadeInMoveSpeedY = -1;
		fadeOutMoveSpeedX = 0;
		fadeOutMoveSpeedY = -1;
		opaqueTicks = 120;
		fadeInTicks = 900 / tickLength;
		fadeOutTicks = 900 / tickLength;
		
		showServerStart = true;
		showServerStop = true;
		showPluginNotifications = true;
		showPlayerJoin = true;
		showPlayerQuit = true;
		
		notificationsLocation = NotificationCorner.BOTTOM_RIGHT;
		
		// Read configuration file
		String fname = FileManager.configuration;
		File target_file = new File(fname);
		if (target_file.exists()) {
			BufferedReader stream = FileManager.createReadStream(fname);
			try {
				String line = stream.readLine();
				while (line != null) {
					// Skips comment lines, blank lines and lines without a key/value separator.
					if (!line.startsWith("#") && !line.isEmpty() && line != "" && line.contains("=")) {
						// The first "=" splits the line, so a value may itself contain "=".
						int pos = line.indexOf("=");
						if (pos != -1) {
							// Read data from file
							String key = line.substring(0, pos).trim();
							String value = line.substring(pos + 1, line.length()).trim();
							
							// Configuration
							if (key.equalsIgnoreCase("enable_player_join_notification"))
								showPlayerJoin = FileManager.readBoolean(value, showPlayerJoin);
							else if (key.equalsIgnoreCase("enable_player_quit_notification"))
								showPlayerQuit = FileManager.readBoolean(value, showPlayerQuit);
							else if (key.equalsIgnoreCase("enable_server_start_notification"))
								showServerStart = FileManager.readBoolean(value, showServerStart);
							else if (key.equalsIgnoreCase("enable_server_stop_notification"))
								showServerStop = FileManager.readBoolean(value, showServerStop);
							else if (key.equalsIgnoreCase("enable_other_plugin_notifications"))
								showPluginNotifications = FileManager.readBoolean(value, showPluginNotifications);
							else if (key.equalsIgnoreCase("move_speed") || key.equalsIgnoreCase("move_speed_vertical")) {
								// move_speed and move_speed_vertical set both vertical speeds.
								// Keys apply in file order, so "move_speed = 2" followed by
								// "fade_out_move_speed_vertical = -3" leaves fade-in at 2 and
								// fade-out at -3.
								fadeInMoveSpeedY = FileManager.readInt(value, fadeInMoveSpeedY);
								fadeOutMoveSpeedY = FileManager.readInt(value, fadeOutMoveSpeedY);
							} else if (key.equalsIgnoreCase("move_speed_horizontal")) {
								fadeInMoveSpeedX = FileManager.readInt(value, fadeInMoveSpeedX);
								fadeOutMoveSpeedX = FileManager.readInt(value, fadeOutMoveSpeedX);
							} else if (key.equalsIgnoreCase("fade_in_move_speed_horizontal"))
								fadeInMoveSpeedX = FileManager.readInt(value, fadeInMoveSpeedX);
							else if (key.equalsIgnoreCase("fade_in_move_speed_vertical"))
								fadeInMoveSpeedY = FileManager.readInt(value, fadeInMoveSpeedY);
							else if (key.equalsIgnoreCase("fade_out_move_speed_horizontal"))
								fadeOutMoveSpeedX = FileManager.readInt(value, fadeOutMoveSpeedX);
							else if (key.equalsIgnoreCase("fade_out_move_speed_vertical"))
								fadeOutMoveSpeedY = FileManager.readInt(value, fadeOutMoveSpeedY);
							else if (key.equalsIgnoreCase("fade_in_ticks"))
								fadeInTicks = FileManager.readInt(value, fadeInTicks);
							else if (key.equalsIgnoreCase("fade_out_ticks"))
								fadeOutTicks = FileManager.readInt(value, fadeOutTicks);
							else if (key.equalsIgnoreCase("stay_ticks"))
								opaqueTicks = FileManager.readInt(value, opaqueTicks);
							else if (key.equalsIgnoreCase("notification_corner"))
								notificationsLocation = FileManager.readNotificationCorner(value,
										notificationsLocation);
						}
					}
					line = stream.readLine();
				}
				// Closed only when every line was read without an IOException.
				stream.close();
			} catch (IOException e) {
				log(ChatColor.RED + "Error while loading configuration!");
				e.printStackTrace();
			}
		} else {
			log(ChatColor.YELLOW + "Configuration was not found, but will be created.");
		}
		
		// Always rewrites the file from the current fields, so unknown keys vanish, unparsable
		// values become the defaults, and the combined move_speed keys are written back as four
		// separate keys.
		saveConfiguration();
	}
	
	/**
	 * Saves the plugin's configuration to file.
	 */
	void saveConfiguration() {
		// Check for file
		String fname = FileManager.configuration;
		File target_file = new File(fname);
		if (!target_file.exists()) {
			try {
				// Created ahead of writing; an error here is logged and writing is still
				// attempted.
				target_file.createNewFile();
			} catch (IOException e) {
				log(ChatColor.RED + "Error while creating a file " + fname);
				e.printStackTrace();
			}
		}
		
		// Write to file
		PrintStream stream = FileManager.createWriteStream(fname);
		
		stream.println("### Configuration file for Notifications ###");
		stream.println();
		
		stream.println("# Whether to show a notifiation when a player joins");
		stream.println("enable_player_join_notification = " + showPlayerJoin);
		stream.println();
		
		stream.println("# Whether to show a notifiation when a player leaves");
		stream.println("enable_player_quit_notification = " + showPlayerQuit);
		stream.println();
		
		stream.println("# Whether to show a notifiation when the server starts");
		stream.println("enable_server_start_notification = " + showServerStart);
		stream.println();
		
		stream.println("# Whether to show a notifiation when the server stops");
		stream.println("enable_server_stop_notification = " + showServerStop);
		stream.println();
		
		stream.println("# Whether to show custom notifications from plugins");
		stream.println("enable_other_plugin_notifications = " + showPluginNotifications);
		stream.println();
		
		stream.println("# How many ticks the fade-in effect should take");
		stream.println("fade_in_ticks = " + fadeInTicks);
		stream.println();
		
		stream.println("# How many ticks the fade-out effect should take");
		stream.println("fade_out_ticks = " + fadeOutTicks);
		stream.println();
		
		stream.println("# How many ticks a notification should stay");
		stream.println("# Note: if you click the notification it will go away before the ticks have ended ;)");
		stream.println("stay_ticks = " + opaqueTicks);
		stream.println();
		
		stream.println("# The horizontal speed of the notifications when fading in");
		stream.println("fade_in_move_speed_horizontal = " + fadeInMoveSpeedX);
		stream.println();
		
		stream.println("# The vertical speed of the notifications when fading in");
		stream.println("fade_in_move_speed_vertical = " + fadeInMoveSpeedY);
		stream.println();
		
		stream.println("# The horizontal speed of the notifications when fading out");
		stream.println("fade_out_move_speed_horizontal = " + fadeOutMoveSpeedX);
		stream.println();
		
		stream.println("# The vertical speed of the notifications when fading out");
		stream.println("fade_out_move_speed_vertical = " + fadeOutMoveSpeedY);
		stream.println();
		
		stream.println("# Where to show the notifications");
		stream.println("# Can be: topleft, topright, bottomleft, bottomright");
		// Written as one of the four names that readNotificationCorner parses back to the same
		// corner.
		stream.println("notification_corner = " + FileManager.getNotificationCornerString(notificationsLocation));
		
		stream.close();
	}
	
	/**
	 * Synchronized with the show methods, so a queued notification cannot start while a timer tick
	 * is changing frame, opacity or the flag.
	 */
	synchronized void actionPerformed(ActionEvent event) {
		if (event.getSource() == timerFadeIn) {
			frame.toFront();
			// With 30 fade-in ticks each step adds 1/30; float rounding may take one extra tick
			// before the clamp. With 0 ticks the float division gives Infinity, so fade-in ends on
			// the first tick.
			opacity += maxOpacity / fadeInTicks;
			if (opacity >= maxOpacity) {
				opacity = maxOpacity;
				timerFadeIn.stop();
				// Hands over to the stay phase; opacity stays at maxOpacity from here.
				timerOpaque.start();
			}
			try {
				AWTUtilities.setWindowOpacity(frame, opacity);
			} catch (Exception e) {
				if (!loggedWindowOpacity) {
					log(ChatColor.RED
							+ "Your computer does not support window opacity! Notifications will not fade in or out now, or may not be visible at all.");
					loggedWindowOpacity = true;
				}
			}
			
			Point p = frame.getLocation();
			
			int actualMoveSpeedX = fadeInMoveSpeedX, actualMoveSpeedY = fadeInMoveSpeedY;
			
			// Movement stops on an axis once the frame reaches or passes the resting position in
			// the direction of travel; a zero speed never moves it.
			if (fadeInMoveSpeedY < 0) {
				if (p.getY() <= y)
					actualMoveSpeedY = 0;
			} else if (fadeInMoveSpeedY > 0) {
				if (p.getY() >= y)
					actualMoveSpeedY = 0;
			}
			if (fadeInMoveSpeedX < 0) {
				if (p.getX() <= x)
					actualMoveSpeedX = 0;
			} else if (fadeInMoveSpeedX > 0) {
				if (p.getX() >= x)
					actualMoveSpeedX = 0;
			}
			
			p.translate(actualMoveSpeedX, actualMoveSpeedY);
			frame.setLocation(p);
		} else if (event.getSource() == timerOpaque) {
			frame.toFront();
			// With 120 stay ticks of 30 ms each, the notification stays fully visible for about
			// 3.6 seconds.
			ticks++;
			if (ticks >= opaqueTicks) {
				timerOpaque.stop();
				timerFadeOut.start();
			}
			try {
				// Opacity is set again on every stay tick even though it does not change.
				AWTUtilities.setWindowOpacity(frame, opacity);
			} catch (Exception e) {
				if (!loggedWindowOpacity) {
					log(ChatColor.RED
							+ "Your computer does not support window opacity! Notifications will not fade in or out now, or may not be visible at all.");
					loggedWindowOpacity = true;
				}
			}
		} else if (event.getSource() == timerFadeOut) {
			frame.toFront();
			// Same step rule as fade-in; 0 fade-out ticks give -Infinity, so the notification
			// closes on the first tick.
			opacity -= maxOpacity / fadeOutTicks;
			if (opacity <= 0f) {
				opacity = 0f;
				timerFadeOut.stop();
				// Cleared before showNextNotificationInQueue, which starts the next queued
				// notification only when this flag is false.
				notificationBeingShown = false;
				frame.dispose();
				showNextNotificationInQueue();
			} else {
				try {
					AWTUtilities.setWindowOpacity(frame, opacity);
				} catch (Exception e) {
					if (!loggedWindowOpacity) {
						log(ChatColor.RED
								+ "Your computer does not support window opacity! Notifications will not fade in or out now, or may not be visible at all.");
						loggedWindowOpacity = true;
					}
				}
				
				Point p = frame.getLocation();
				// Unlike fade-in, fade-out movement has no stopping point and continues on every
				// tick until opacity reaches 0.
				p.translate(fadeOutMoveSpeedX, fadeOutMoveSpeedY);
				frame.setLocation(p);
			}
		}
	}
}
