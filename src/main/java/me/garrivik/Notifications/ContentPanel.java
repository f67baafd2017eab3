/*
 * Paints one Notification: the title bold at 15 points, then the two lines in the panel's own
 * font, with baselines 24, 43 and 60 pixels down and 15 in from the left. All three fit the
 * 260-by-70 window that Notification reports.
 */
package me.garrivik.Notifications;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * Draws a notification: its title and two lines, each in its own colour, on a dark background.
 */
class ContentPanel extends JPanel {
	/**
	 * Texts and colours are read again at every paint, so a change shows at the panel's next
	 * repaint.
	 */
	private Notification notification;
	
	/**
	 * Creates the panel that draws the given notification.
	 * 
	 * @param notification
	 *            The notification to draw.
	 */
	ContentPanel(Notification notification) {
		this.notification = notification;
		setBackground(new Color(30, 30, 30));
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		// Fills the dark background first, so text from an earlier paint does not remain under the
		// new text.
		super.paintComponent(g);
		((Graphics2D) g).setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(getFont().deriveFont(Font.BOLD, 15f));
		g.setColor(notification.getTitleColor());
		g.drawString(notification.getTitle(), 15, 24);
		// Graphics keeps the last font set, so the plain font is set back before the two lower
		// lines.
		g.setFont(getFont());
		g.setColor(notification.getFirstLineColor());
		g.drawString(notification.getFirstLine(), 15, 43);
		g.setColor(notification.getSecondLineColor());
		g.drawString(notification.getSecondLine(), 15, 60);
	}
}
