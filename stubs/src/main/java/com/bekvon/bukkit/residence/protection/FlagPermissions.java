// Residence replacement: the flag names that may be set.
package com.bekvon.bukkit.residence.protection;

import java.util.HashSet;
import java.util.Set;

public class FlagPermissions {
	static final Set<String> validFlags = new HashSet<>(Set.of("container"));

	public static void addFlag(String flag) {
		validFlags.add(flag);
	}
}
