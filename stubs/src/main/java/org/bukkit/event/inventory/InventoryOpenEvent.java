// Game server API stand-in: a player opens an inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.Inventory;

public class InventoryOpenEvent extends PlayerEvent {
	final Inventory inventory;

	public InventoryOpenEvent(Player player, InventoryType type) {
		// Bukkit builds this event from an InventoryView, not from a player and a type.
		super(player);
		inventory = new Inventory(type);
	}

	public Inventory getInventory() {
		return inventory;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
