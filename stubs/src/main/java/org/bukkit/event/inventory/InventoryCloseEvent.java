// Game server API stand-in: a player closes an inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class InventoryCloseEvent extends PlayerEvent {
	public InventoryCloseEvent(Player player) {
		super(player);
	}
}
