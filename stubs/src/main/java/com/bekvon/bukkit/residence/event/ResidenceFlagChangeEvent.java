// Residence replacement: a flag of a residence is about to change; null is no value.
package com.bekvon.bukkit.residence.event;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;

public class ResidenceFlagChangeEvent extends ResidenceEvent {
	final String flag;
	final Boolean newState;

	public ResidenceFlagChangeEvent(ClaimedResidence residence, String flag, Boolean newState) {
		super(residence);
		this.flag = flag;
		this.newState = newState;
	}

	public String getFlag() {
		return flag;
	}

	public Boolean getNewState() {
		return newState;
	}
}
