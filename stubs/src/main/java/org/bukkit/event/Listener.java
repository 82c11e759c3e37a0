// Game server API stand-in: a class with @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
