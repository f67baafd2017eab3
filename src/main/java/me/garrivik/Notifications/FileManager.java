package me.garrivik.Notifications;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

/**
 * Static helpers for the plugin's folder, its plain-text configuration file and parsing config
 * values.
 */
abstract class FileManager {
	// Paths to files and folders
	static String pluginFolder = "plugins/Notifications";
	
	/**
	 * Built once when the class loads, so reassigning pluginFolder later does not change this
	 * path.
	 */
	static String configuration = pluginFolder + "/configuration.txt";
	
	/**
	 * Creates a BufferedReader object to the given file.
	 * 
	 * @param filename
	 *            The path to the file.
	 * @return the BufferedReader object
	 */
	static BufferedReader createReadStream(String filename) {
		// Stays null if the file cannot be opened, so callers get null rather than an exception.
		BufferedReader din = null;
		try {
			FileInputStream fin = new FileInputStream(filename);
			din = new BufferedReader(new InputStreamReader(fin));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return din;
	}
	
	/**
	 * Creates a PrintStream object to the given file.
	 * 
	 * @param filename
	 *            The path to the file.
	 * @return the PrintStream object
	 */
	static PrintStream createWriteStream(String filename) {
		// Stays null if the file cannot be opened; FileOutputStream truncates an existing file.
		PrintStream ps = null;
		try {
			FileOutputStream fout = new FileOutputStream(filename);
			ps = new PrintStream(fout);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ps;
	}
	
	/** Creates the given directory if it does not exist yet. */
	static void createDirectory(String filename) {
		File main_dirs = new File(filename);
		if (!main_dirs.exists())
			main_dirs.mkdirs();
	}
	
	/**
	 * Reads the given string as an int, returning the first value parsed at
	 * success, and the default otherwise.
	 * 
	 * @param value
	 *            The string value.
	 * @param def
	 *            The default value.
	 * @return the first value parsed at success, and the default otherwise.
	 */
	static int readInt(String value, int def) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return def;
		}
	}
	
	/**
	 * Reads the given string as an boolean, returning the first value parsed at
	 * success, and the default otherwise.
	 * 
	 * @param value
	 *            The string value.
	 * @param def
	 *            The default value.
	 * @return the first value parsed at success, and the default otherwise.
	 */
	static boolean readBoolean(String value, boolean def) {
		try {
			// parseBoolean gives false for any other word, so only "true" and "false" are read.
			if (!value.equalsIgnoreCase("true") && !value.equalsIgnoreCase("false"))
				return def;
			return Boolean.parseBoolean(value);
		} catch (Exception e) {
			return def;
		}
	}
	
	/**
	 * Reads the given string as a NotificationCorner, returning the first value
	 * parsed at success, and the default otherwise.
	 * 
	 * @param value
	 *            The string value.
	 * @param def
	 *            The default value.
	 * @return the first value parsed at success, and the default otherwise.
	 */
	static NotificationCorner readNotificationCorner(String value, NotificationCorner def) {
		// Value must be non-null. Tests run top-left, top-right, bottom-left, bottom-right, and
		// the first match wins, so text with both top and bottom words resolves to a top corner.
		// "0" to "3" pick the corners in that same order.
		String lower = value.toLowerCase();
		if (((lower.contains("top") || lower.contains("up") || lower.contains("hi")) && (lower.contains("left") || lower
				.contains("west"))) || lower.equals("0"))
			return NotificationCorner.TOP_LEFT;
		else if (((lower.contains("top") || lower.contains("up") || lower.contains("hi")) && (lower.contains("right") || lower
				.contains("east"))) || lower.equals("1"))
			return NotificationCorner.TOP_RIGHT;
		else if (((lower.contains("bottom") || lower.contains("down") || lower.contains("lo")) && (lower
				.contains("left") || lower.contains("west"))) || lower.equals("2"))
			return NotificationCorner.BOTTOM_LEFT;
		else if (((lower.contains("bottom") || lower.contains("down") || lower.contains("lo")) && (lower
				.contains("right") || lower.contains("east"))) || lower.equals("3"))
			return NotificationCorner.BOTTOM_RIGHT;
		else
			return def;
	}
	
	/**
	 * Gets the configuration string for a notification corner.
	 * 
	 * @param corner
	 *            The notification corner.
	 * @return the configuration string for a notification corner
	 */
	static String getNotificationCornerString(NotificationCorner corner) {
		// These strings round-trip through readNotificationCorner, which maps each back to the
		// same corner.
		if (corner == NotificationCorner.TOP_LEFT)
			return "topleft";
		else if (corner == NotificationCorner.TOP_RIGHT)
			return "topright";
		else if (corner == NotificationCorner.BOTTOM_LEFT)
			return "bottomleft";
		else if (corner == NotificationCorner.BOTTOM_RIGHT)
			return "bottomright";
		else
			return "";
	}
}
