/*
 * Holds a plugin and a player so the pair can be scheduled as a task, but its run method does
 * nothing.
 */
package me.obbelia.rescreative;

import org.bukkit.entity.Player;

class delayFallDamage implements Runnable {
	rescreative plugin;
	Player p;

    public delayFallDamage(rescreative plugin, Player player) {
        this.plugin = plugin;
        this.p = player;
    }

	@Override
	public void run() {
	}
}
