// Residence replacement: a flag of a residence is checked for a player; a handler may override the answer.
package com.bekvon.bukkit.residence.event;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;

public class ResidenceFlagCheckEvent extends ResidenceEvent {
	final String flag, target;
	Boolean override;

	public ResidenceFlagCheckEvent(ClaimedResidence residence, String flag, String target) {
		super(residence);
		this.flag = flag;
		this.target = target;
	}

	public String getFlag() {
		return flag;
	}

	public String getFlagTargetPlayerOrGroup() {
		return target;
	}

	public void overrideCheck(boolean value) {
		override = value;
	}

	public boolean isOverriden() {
		return override != null;
	}

	public boolean getOverrideValue() {
		return override;
	}
}
