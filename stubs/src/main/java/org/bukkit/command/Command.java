// Game server API stand-in: a command as plugin.yml describes it.
package org.bukkit.command;

import java.util.Map;

public class Command {
	final String name;
	final Map<String, Object> yml;

	protected Command(String name, Map<String, Object> yml) {
		this.name = name;
		this.yml = yml;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return name;
	}

	/**
	 * In this stub a command without usage in plugin.yml gives null, unlike Bukkit, which falls
	 * back to a slash and the name.
	 */
	public String getUsage() {
		return (String) yml.get("usage");
	}

	public String getPermission() {
		return (String) yml.get("permission");
	}

	public String getPermissionMessage() {
		return (String) yml.get("permission-message");
	}
}
