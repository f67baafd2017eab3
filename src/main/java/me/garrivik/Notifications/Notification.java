/*
 * Holds the text and colours of one notification. ContentPanel reads them at every paint, and the
 * window is sized from getWidth and getHeight. Colours start white, and a setter may be called at
 * any time, though a change shows only at the panel's next paint. Texts must not be null, because
 * ContentPanel draws them with Graphics.drawString, which throws on null.
 */
package me.garrivik.Notifications;

import java.awt.Color;

/**
 * A notification with a title and two lines of text, each in its own colour. Other plugins build
 * one and pass it to {@link Notifications#showNotification(Notification)}.
 */
public class Notification {
	private String title;
	private String firstLine;
	private String secondLine;
	private Color titleColor = Color.WHITE;
	private Color firstLineColor = Color.WHITE;
	private Color secondLineColor = Color.WHITE;
	
	/**
	 * Creates a notification whose three lines are white.
	 * 
	 * @param title
	 *            The title, on the first line.
	 * @param firstLine
	 *            The line below the title.
	 * @param secondLine
	 *            The last line.
	 */
	public Notification(String title, String firstLine, String secondLine) {
		this.title = title;
		this.firstLine = firstLine;
		this.secondLine = secondLine;
	}
	
	public void setTitleColor(Color color) {
		titleColor = color;
	}
	
	public void setFirstLineColor(Color color) {
		firstLineColor = color;
	}
	
	public void setSecondLineColor(Color color) {
		secondLineColor = color;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getFirstLine() {
		return firstLine;
	}
	
	public String getSecondLine() {
		return secondLine;
	}
	
	public Color getTitleColor() {
		return titleColor;
	}
	
	public Color getFirstLineColor() {
		return firstLineColor;
	}
	
	public Color getSecondLineColor() {
		return secondLineColor;
	}
	
	/**
	 * Gets the width of the window that shows the notification.
	 * 
	 * @return the width in pixels
	 */
	public int getWidth() {
		// The tests place windows 13 pixels in from the screen edges with this width, e.g. right
		// edge x = screen width - 260 - 13.
		return 260;
	}
	
	/**
	 * Gets the height of the window that shows the notification.
	 * 
	 * @return the height in pixels
	 */
	public int getHeight() {
		// Fixed, like the width; the three baselines at 24, 43 and 60 lie inside it.
		return 70;
	}
}
