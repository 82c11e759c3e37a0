// Residence replacement: an event about one residence.
package com.bekvon.bukkit.residence.event;

import org.bukkit.event.Event;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;

public abstract class ResidenceEvent extends Event {
	final ClaimedResidence residence;

	protected ResidenceEvent(ClaimedResidence residence) {
		this.residence = residence;
	}

	public ClaimedResidence getResidence() {
		return residence;
	}
}
