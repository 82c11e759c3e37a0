// Residence replacement: a named box of two corners, a subzone of its parent.
package com.bekvon.bukkit.residence.protection;

import org.bukkit.Location;
import org.bukkit.plugin.PluginManager;

public class ClaimedResidence {
	final String name;
	final ClaimedResidence parent;
	final Location a, b;
	final ResidencePermissions permissions;

	ClaimedResidence(String name, Location a, Location b, ClaimedResidence parent, PluginManager events) {
		this.name = name;
		this.a = a;
		this.b = b;
		this.parent = parent;
		permissions = new ResidencePermissions(this, events);
	}

	public String getName() {
		return name;
	}

	public ClaimedResidence getParent() {
		return parent;
	}

	public ResidencePermissions getPermissions() {
		return permissions;
	}

	/**
	 * Tests a single box and no world, whereas a Residence residence may hold several areas, each
	 * tied to a world.
	 */
	public boolean containsLoc(Location l) {
		return between(l.getX(), a.getX(), b.getX()) && between(l.getY(), a.getY(), b.getY())
				&& between(l.getZ(), a.getZ(), b.getZ());
	}

	static boolean between(double v, double a, double b) {
		return Math.min(a, b) <= v && v <= Math.max(a, b);
	}

	int depth() {
		return parent == null ? 0 : parent.depth() + 1;
	}
}
