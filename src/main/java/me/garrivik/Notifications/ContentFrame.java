/*
 * A JFrame that only passes the notification's title on; the tests read it back with getTitle to
 * tell which notification is on screen.
 */
package me.garrivik.Notifications;

import javax.swing.JFrame;

/**
 * The window that a notification is shown in. Notifications makes it undecorated, places it and
 * fades it.
 */
class ContentFrame extends JFrame {
	/**
	 * Creates the window, hidden until it is made visible.
	 * 
	 * @param title
	 *            The notification's title.
	 */
	ContentFrame(String title) {
		super(title);
	}
}
