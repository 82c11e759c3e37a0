// Residence replacement: a player has left a residence.
package com.bekvon.bukkit.residence.event;

import org.bukkit.entity.Player;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;

public class ResidenceLeaveEvent extends ResidencePlayerEvent {
	public ResidenceLeaveEvent(ClaimedResidence residence, Player player) {
		super(residence, player);
	}
}
