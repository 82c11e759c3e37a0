package me.obbelia.rescreative;

import org.bukkit.entity.Player;

/**
 * Runnable that re-judges a player at the place where they stand when it runs.
 */
class delayPlayerCheck implements Runnable {
	rescreative plugin;
	Player p;

	public delayPlayerCheck(rescreative plugin, Player player) {
		this.plugin = plugin;
		this.p = player;
	}

	@Override
	public void run() {
		plugin.playermove(p);
	}
}
