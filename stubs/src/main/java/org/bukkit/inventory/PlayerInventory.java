// Game server API stand-in: a player's own 36 slots.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;

public class PlayerInventory {
	ItemStack[] slots = new ItemStack[36];

	public ItemStack[] getContents() {
		return slots.clone();
	}

	public void setContents(ItemStack[] items) {
		slots = Arrays.copyOf(items, 36);
	}

	public void clear() {
		slots = new ItemStack[36];
	}

	/** True when a slot holds the material, in any amount. As on the server, null is refused. */
	public boolean contains(Material material) {
		if (material == null)
			throw new IllegalArgumentException("material is null");
		for (ItemStack s : slots)
			if (s != null && s.type == material)
				return true;
		return false;
	}

	/** Puts the stack into the first empty slot. */
	public void addItem(ItemStack item) {
		for (int i = 0; i < 36; i++)
			if (slots[i] == null || slots[i].type == Material.AIR) {
				slots[i] = item;
				return;
			}
	}

	/** The items held, e.g. [STONE x 5, TNT x 1]. */
	@Override
	public String toString() {
		List<ItemStack> items = new ArrayList<>();
		for (ItemStack s : slots)
			if (s != null && s.type != Material.AIR)
				items.add(s);
		return items.toString();
	}
}
