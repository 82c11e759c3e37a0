// Game server API stand-in: game modes.
package org.bukkit;

public enum GameMode {
	CREATIVE, SURVIVAL
}
