// Game server API stand-in: the base class of a plug-in's main class.
package org.bukkit.plugin.java;

import java.io.File;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
	final Map<String, PluginCommand> commands = new HashMap<>();
	Server server;
	PluginDescriptionFile description;
	File dataFolder;
	URLClassLoader loader;
	FileConfiguration config;

	/** Called by the server when it loads the plug-in, before onEnable. */
	public final void init(Server server, PluginDescriptionFile description, File dataFolder, URLClassLoader loader) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.loader = loader;
		description.getCommands().forEach((name, yml) -> commands.put(name, new PluginCommand(name, yml)));
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public PluginCommand getCommand(String name) {
		// Bukkit also lowercases the name and tries this plug-in's name as a prefix; here only the
		// exact key from plugin.yml matches.
		return commands.get(name);
	}

	public FileConfiguration getConfig() {
		if (config == null)
			reloadConfig();
		return config;
	}

	public void reloadConfig() {
		config = new FileConfiguration(new File(dataFolder, "config.yml"), loader.findResource("config.yml"));
	}

	public void saveConfig() {
		getConfig().save();
	}
}
