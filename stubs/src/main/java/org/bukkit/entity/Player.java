// Game server API stand-in: an online player.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	final String name;
	final boolean op;
	final Set<String> permissions = new HashSet<>();
	final PlayerInventory inventory = new PlayerInventory();
	Location location = new Location(0, 0, 0);
	GameMode mode = GameMode.SURVIVAL;
	boolean allowFlight, flying;

	public Player(String name, boolean op) {
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return name;
	}

	public String getPlayerListName() {
		return name;
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String permission) {
		// Ops are ignored here: Bukkit grants an op any permission that is not set or given
		// another default, while this stub answers only from names passed to addPermission.
		return permissions.contains(permission);
	}

	public void addPermission(String permission) {
		permissions.add(permission);
	}

	public void sendMessage(String message) {
		System.out.println("[to " + name + "] " + message);
	}

	public Location getLocation() {
		return location;
	}

	public void teleport(Location to) {
		location = to;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public GameMode getGameMode() {
		return mode;
	}

	/** As on the server: creative allows flight, survival takes it away. */
	public void setGameMode(GameMode mode) {
		this.mode = mode;
		setAllowFlight(mode == GameMode.CREATIVE);
	}

	public void setAllowFlight(boolean allow) {
		allowFlight = allow;
		flying &= allow;
	}

	public boolean isFlying() {
		return flying;
	}

	public void setFlying(boolean flying) {
		this.flying = flying && allowFlight;
	}
}
