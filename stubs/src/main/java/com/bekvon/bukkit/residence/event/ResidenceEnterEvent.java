// Residence replacement: a player has entered a residence.
package com.bekvon.bukkit.residence.event;

import org.bukkit.entity.Player;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;

public class ResidenceEnterEvent extends ResidencePlayerEvent {
	public ResidenceEnterEvent(ClaimedResidence residence, Player player) {
		super(residence, player);
	}
}
