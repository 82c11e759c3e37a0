// Residence replacement: holds the residence manager.
package com.bekvon.bukkit.residence;

import org.bukkit.Server;

import com.bekvon.bukkit.residence.protection.ResidenceManager;

public class Residence {
	static ResidenceManager manager;

	/** Starts with no residences, firing its events through the server's plugin manager. */
	public static void enable(Server server) {
		manager = new ResidenceManager(server.getPluginManager());
	}

	public static ResidenceManager getResidenceManager() {
		return manager;
	}
}
