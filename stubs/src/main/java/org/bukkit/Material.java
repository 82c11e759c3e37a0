// Game server API stand-in: a few materials with their ids.
package org.bukkit;

public enum Material {
	AIR(0), STONE(1), DIRT(3), BEDROCK(7), TNT(46), DIAMOND(264);

	final int id;

	Material(int id) {
		this.id = id;
	}

	public static Material getMaterial(String name) {
		for (Material m : values())
			if (m.name().equals(name))
				return m;
		return null;
	}

	public static Material getMaterial(int id) {
		for (Material m : values())
			if (m.id == id)
				return m;
		return null;
	}
}
