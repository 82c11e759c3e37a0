// Residence replacement: a player and a residence.
package com.bekvon.bukkit.residence.event;

import org.bukkit.entity.Player;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;

public abstract class ResidencePlayerEvent extends ResidenceEvent {
	final Player player;

	protected ResidencePlayerEvent(ClaimedResidence residence, Player player) {
		super(residence);
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}
}
