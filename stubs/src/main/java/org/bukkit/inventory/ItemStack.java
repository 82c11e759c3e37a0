// Game server API stand-in: a stack of items of one material.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

public class ItemStack {
	final Material type;
	final int amount;

	public ItemStack(Material type, int amount) {
		if (type == null)
			throw new IllegalArgumentException("an item needs a material");
		this.type = type;
		this.amount = amount;
	}

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(int id) {
		this(Material.getMaterial(id));
	}

	public Map<String, Object> serialize() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("type", type.name());
		// Bukkit writes amount only when it is not 1 and also adds a data version; this stub
		// always writes amount.
		map.put("amount", amount);
		return map;
	}

	public static ItemStack deserialize(Map<String, Object> map) {
		return new ItemStack(Material.getMaterial((String) map.get("type")), (Integer) map.get("amount"));
	}

	@Override
	public String toString() {
		return type + " x " + amount;
	}
}
