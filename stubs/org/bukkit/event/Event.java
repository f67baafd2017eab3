// Stand-in for the Bukkit API's base of all events, which no registry here serves.
package org.bukkit.event;

/**
 * Lacks the abstract getHandlers that Bukkit's Event declares.
 */
public abstract class Event {
}
