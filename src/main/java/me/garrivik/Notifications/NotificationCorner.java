/*
 * The configuration may also name a corner by its ordinal, 0 to 3.
 */
package me.garrivik.Notifications;

/**
 * The corners of the screen that notifications can appear in.
 */
public enum NotificationCorner {
	TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
