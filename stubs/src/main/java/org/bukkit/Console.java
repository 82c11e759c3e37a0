// Game server stand-in: its console. Loads the plug-in jars named on the command line, then runs the
// lines of standard input until "stop", printing what each did.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bekvon.bukkit.residence.protection.ResidenceManager;

public class Console {
	/** The console sends commands as an operator. */
	static final CommandSender CONSOLE = new Player("CONSOLE", true);

	final Server server;

	/** A server under root with Residence's replacement and the given plug-ins loaded. */
	public Console(File root, File... plugins) throws Exception {
		server = new Server(root);
		Residence.enable(server);
		for (File jar : plugins)
			server.load(jar);
	}

	public static void main(String[] args) throws Exception {
		System.setErr(System.out);
		System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%6$s%n");
		File[] jars = new File[args.length];
		for (int i = 0; i < args.length; i++)
			jars[i] = new File(args[i]);
		Console console = new Console(new File("."), jars);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop"))
			if (!line.isBlank())
				try {
					System.out.println(console.run(line));
				} catch (RuntimeException e) {
					System.out.println("error: " + (e.getMessage() == null ? e : e.getMessage()));
				}
		System.out.println(console.run("stop"));
	}

	/** Runs one console line and returns what happened. */
	public String run(String line) {
		String[] w = line.trim().split("\\s+");
		ResidenceManager residences = Residence.getResidenceManager();
		switch (w[0]) {
		case "join":
			// No join event fires here, whereas a Bukkit server fires PlayerJoinEvent for each
			// player who logs in.
			return server.join(w[1], w.length > 2 && w[2].equals("op")).getName() + " joined";
		case "perm":
			player(w[1]).addPermission(w[2]);
			return w[1] + " has " + w[2];
		case "give":
			player(w[1]).getInventory().addItem(new ItemStack(Material.valueOf(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1));
			return w[1] + " got " + w[2];
		case "fly":
			player(w[1]).setAllowFlight(true);
			player(w[1]).setFlying(true);
			return w[1] + " flies";
		case "look":
			return look(player(w[1]));
		case "move":
			Location to = location(w, 2);
			residences.move(player(w[1]), to);
			ClaimedResidence in = residences.getByLoc(to);
			return w[1] + " is at " + to + " in " + (in == null ? "no residence" : in.getName());
		case "drop":
			// This drop event carries no item, unlike Bukkit's, which holds the dropped Item
			// entity.
			return "drop cancelled: " + fire(new PlayerDropItemEvent(player(w[1])));
		case "open":
			return "open " + w[2] + " cancelled: " + fire(new InventoryOpenEvent(player(w[1]), InventoryType.valueOf(w[2])));
		case "close":
			fire(new InventoryCloseEvent(player(w[1])));
			return look(player(w[1]));
		case "quit":
			Player quitting = player(w[1]);
			server.quit(quitting);
			return "quit " + look(quitting);
		case "as":
			return command(player(w[1]), line.trim().split("\\s+", 3)[2]);
		case "res":
			return res(residences, w);
		case "tick":
			// Ticks pass only when this command asks for them, and due tasks, asynchronous ones
			// included, run on the calling thread; a Bukkit server ticks by itself, about twenty
			// times a second, and runs asynchronous tasks on other threads.
			return "tick " + server.getScheduler().tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
		case "stop":
			server.stop();
			StringBuilder out = new StringBuilder("stopped");
			server.getOnlinePlayers().forEach(p -> out.append("; ").append(look(p)));
			return out.toString();
		default:
			return command(CONSOLE, line);
		}
	}

	String res(ResidenceManager residences, String[] w) {
		switch (w[1]) {
		case "create":
			residences.create(w[2], location(w, 3), location(w, 6), w.length > 9 ? residence(w[9]) : null);
			return "created " + w[2];
		case "set":
			Boolean value = w[4].equals("none") ? null : Boolean.valueOf(w[4]);
			return residence(w[2]).getPermissions().setFlag(w[3], value) ? w[2] + ": " + w[3] + " " + w[4] : "unknown flag " + w[3];
		case "check":
			return w[3] + " " + w[4] + " in " + w[2] + ": " + residence(w[2]).getPermissions().playerHas(w[3], w[4], true);
		default:
			throw new IllegalArgumentException("res create, set or check");
		}
	}

	String command(CommandSender sender, String line) {
		return line + (server.dispatch(sender, line) ? ": done" : ": refused");
	}

	boolean fire(Event event) {
		server.getPluginManager().callEvent(event);
		return event.isCancelled();
	}

	static String look(Player p) {
		return p.getName() + ": " + p.getGameMode() + (p.isFlying() ? ", flying, " : ", ") + p.getInventory();
	}

	Player player(String name) {
		Player p = server.getPlayerExact(name);
		if (p == null)
			throw new IllegalArgumentException("no player " + name);
		return p;
	}

	static ClaimedResidence residence(String name) {
		ClaimedResidence r = Residence.getResidenceManager().getByName(name);
		if (r == null)
			throw new IllegalArgumentException("no residence " + name);
		return r;
	}

	static Location location(String[] w, int i) {
		return new Location(Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
	}
}
