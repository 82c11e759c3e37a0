// Game server API stand-in: an event that the plugin manager hands to the listeners.
package org.bukkit.event;

public abstract class Event {
	protected boolean cancelled;

	/** Whether a handler cancelled this event; only cancellable events can be. */
	public boolean isCancelled() {
		return cancelled;
	}
}
