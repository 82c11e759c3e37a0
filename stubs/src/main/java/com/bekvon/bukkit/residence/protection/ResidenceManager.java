// Residence replacement: finds residences and moves players between them.
package com.bekvon.bukkit.residence.protection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import com.bekvon.bukkit.residence.event.ResidenceEnterEvent;
import com.bekvon.bukkit.residence.event.ResidenceLeaveEvent;

public class ResidenceManager {
	final Map<String, ClaimedResidence> residences = new LinkedHashMap<>();
	final PluginManager events;

	/** Starts empty, knowing only its own flag "container". */
	public ResidenceManager(PluginManager events) {
		this.events = events;
		FlagPermissions.validFlags.retainAll(List.of("container"));
	}

	/** A residence of the two corners; with a parent, its subzone, which must lie inside it. */
	public ClaimedResidence create(String name, Location a, Location b, ClaimedResidence parent) {
		if (parent != null && !(parent.containsLoc(a) && parent.containsLoc(b)))
			throw new IllegalArgumentException(name + " is not inside " + parent.getName());
		ClaimedResidence r = new ClaimedResidence(name, a, b, parent, events);
		residences.put(name, r);
		return r;
	}

	public ClaimedResidence getByName(String name) {
		return residences.get(name);
	}

	/** The innermost residence holding the location, or null. */
	public ClaimedResidence getByLoc(Location l) {
		ClaimedResidence found = null;
		for (ClaimedResidence r : residences.values())
			if (r.containsLoc(l) && (found == null || r.depth() > found.depth()))
				found = r;
		return found;
	}

	/** Puts the player there, then fires a leave event for each residence left, innermost first, and an enter event for each one entered, outermost first. */
	public void move(Player p, Location to) {
		List<ClaimedResidence> from = chain(getByLoc(p.getLocation())), into = chain(getByLoc(to));
		p.teleport(to);
		for (ClaimedResidence r : from)
			if (!into.contains(r))
				events.callEvent(new ResidenceLeaveEvent(r, p));
		Collections.reverse(into);
		for (ClaimedResidence r : into)
			if (!from.contains(r))
				events.callEvent(new ResidenceEnterEvent(r, p));
	}

	static List<ClaimedResidence> chain(ClaimedResidence r) {
		List<ClaimedResidence> list = new ArrayList<>();
		for (; r != null; r = r.getParent())
			list.add(r);
		return list;
	}
}
