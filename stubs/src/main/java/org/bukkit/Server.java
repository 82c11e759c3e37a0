// Game server API stand-in: loads plug-in jars, keeps the online players and dispatches commands.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	final File root;
	final BukkitScheduler scheduler = new BukkitScheduler();
	final PluginManager pluginManager = new PluginManager();
	final Map<String, Player> players = new LinkedHashMap<>();
	final List<JavaPlugin> plugins = new ArrayList<>();

	/** A server whose plug-ins keep their data in root/plugins/<name>/. */
	public Server(File root) {
		this.root = root;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public Player getPlayerExact(String name) {
		return players.get(name);
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	public Player join(String name, boolean op) {
		Player p = new Player(name, op);
		players.put(name, p);
		return p;
	}

	public void quit(Player p) {
		pluginManager.callEvent(new PlayerQuitEvent(p));
		players.remove(p.getName());
	}

	/** Loads a plug-in jar (or classes folder) from its plugin.yml in a class loader of its own, then enables it. */
	public void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(root, "plugins/" + description.getName()), loader);
		plugin.onEnable();
		plugins.add(plugin);
	}

	public void stop() {
		plugins.forEach(JavaPlugin::onDisable);
		plugins.clear();
	}

	/** Runs a command line for the sender; false when it is unknown or its executor refused it. */
	public boolean dispatch(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
		for (JavaPlugin p : plugins) {
			PluginCommand c = p.getCommand(words[0]);
			if (c != null)
				return c.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		sender.sendMessage("Unknown command: " + words[0]);
		return false;
	}
}
