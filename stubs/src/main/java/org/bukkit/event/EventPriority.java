// Game server API stand-in: the priorities a handler names.
package org.bukkit.event;

public enum EventPriority {
	LOW, NORMAL
}
