// Game server API stand-in: kinds of inventories.
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST, DISPENSER, FURNACE, WORKBENCH, CREATIVE, PLAYER
}
