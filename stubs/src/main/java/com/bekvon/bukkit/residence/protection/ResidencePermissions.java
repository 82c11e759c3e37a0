// Residence replacement: the flags of one residence.
package com.bekvon.bukkit.residence.protection;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.plugin.PluginManager;

import com.bekvon.bukkit.residence.event.ResidenceFlagChangeEvent;
import com.bekvon.bukkit.residence.event.ResidenceFlagCheckEvent;

public class ResidencePermissions {
	final Map<String, Boolean> flags = new HashMap<>();
	final ClaimedResidence residence;
	final PluginManager events;

	ResidencePermissions(ClaimedResidence residence, PluginManager events) {
		this.residence = residence;
		this.events = events;
	}

	/** A plug-in's override, else the residence's flag, else the default. */
	public boolean playerHas(String player, String flag, boolean def) {
		ResidenceFlagCheckEvent check = new ResidenceFlagCheckEvent(residence, flag, player);
		events.callEvent(check);
		if (check.isOverriden())
			return check.getOverrideValue();
		return flags.getOrDefault(flag, def);
	}

	/** Sets a registered flag, or removes it for null; false for a flag that is not registered. */
	public boolean setFlag(String flag, Boolean value) {
		if (!FlagPermissions.validFlags.contains(flag))
			return false;
		events.callEvent(new ResidenceFlagChangeEvent(residence, flag, value));
		if (value == null)
			flags.remove(flag);
		else
			flags.put(flag, value);
		return true;
	}
}
