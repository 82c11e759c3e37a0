/*
 * Switches players between creative and survival game modes, depending on whether the Residence
 * area they stand in, or one of its parents, grants them the "creative" flag. Residence enter and
 * leave events call creative(), which skips exempt players through check_perms and walks the flag
 * chain through doCreative before calling makecreative or makesurvival. Flag changes hand the work
 * to a scheduled task. The playerinv map is the state these listeners share: a key means this
 * plugin put that player in creative, and drop, inventory-open, inventory-close, flag-check and
 * quit handlers all test it. onEnable must create the map, and onDisable returns tracked online
 * players to survival.
 */
package me.obbelia.rescreative;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.event.ResidenceEnterEvent;
import com.bekvon.bukkit.residence.event.ResidenceFlagChangeEvent;
import com.bekvon.bukkit.residence.event.ResidenceFlagCheckEvent;
import com.bekvon.bukkit.residence.event.ResidenceLeaveEvent;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import com.bekvon.bukkit.residence.protection.FlagPermissions;
import com.bekvon.bukkit.residence.protection.ResidencePermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class rescreative extends JavaPlugin implements Listener {
	public static rescreative plugin;
	public final static Logger logger = Logger.getLogger("Minecraft");
	PluginDescriptionFile pdffile;
	/**
	 * Keyed by player list name; the value is the inventory contents recorded when the player was
	 * switched to creative. It is created in onEnable, so every listener depends on enable having
	 * run first.
	 */
	HashMap<String, ItemStack[]> playerinv;

	/**
	 * Recurses up the residence tree and returns true at the first residence whose permissions
	 * give this player the creative flag (false when unset there). It returns false once a null
	 * residence is reached; for example, a subzone without the flag whose parent has it yields
	 * true through the recursive call.
	 */
	boolean doCreative(ClaimedResidence res, Player p) {
		if (res != null) {
			ResidencePermissions perms = res.getPermissions();
			boolean has = perms.playerHas(p.getName(), "creative", false);
			if (has)
				return true;
			else
				return doCreative(res.getParent(), p);
		} else
			return false;
	}

	@EventHandler(priority = EventPriority.LOW)
	public void wszedles(ResidenceEnterEvent event) {
		Player p = event.getPlayer();
		ClaimedResidence res = event.getResidence();
		creative(res, p);
		// Besides the immediate switch, a delayPlayerCheck for the same player is scheduled
		// asynchronously 30 server ticks later.
		this.getServer().getScheduler()
				.scheduleAsyncDelayedTask(this, new delayPlayerCheck(this, event.getPlayer()), 30L);
	}

	public void playermove(Player p) {
		log("Executing playermove checks");
		// Outside any residence this lookup gives null, which doCreative treats as no flag, so a
		// tracked player returns to survival.
		ClaimedResidence res = Residence.getResidenceManager().getByLoc(p.getLocation());
		creative(res, p);
	}

	/**
	 * Returns true only for players this plugin should manage; holders of rescreative.ignore and
	 * ops are never switched in either direction.
	 */
	public boolean check_perms(Player p) {
		if (p.hasPermission("rescreative.ignore")) {
			log("found resfly.ignore, ignoring player " + p.getPlayerListName());
			return false;
		} else if (p.isOp()) {
			log("player is op, ignoring player " + p.getPlayerListName());
			return false;
		} else
			return true;
	}

	@EventHandler(priority = EventPriority.LOW)
	public void flagChange(ResidenceFlagChangeEvent event) {
		log("Flag Change: " + event.getResidence().getName() + " " + event.getFlag() + " " + event.getNewState());
		// Only changes to the creative flag trigger work, and the recheck runs in a delayCheck
		// task scheduled asynchronously.
		if ((event.getFlag().compareTo("creative") == 0) && (event.getResidence() != null)) {
			log("Start delay");
			this.getServer().getScheduler().scheduleAsyncDelayedTask(this, new delayCheck(this, event.getResidence()));
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void wyszedles(ResidenceLeaveEvent event) {
		Player p = event.getPlayer();
		// The residence being left is skipped and its parent is judged instead, so leaving a
		// subzone keeps creative if the parent grants it, while leaving a top-level residence
		// passes null.
		ClaimedResidence res = event.getResidence().getParent();
		creative(res, p);
	}

	/**
	 * Players in creative mode can't drop items
	 * 
	 * @param event
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void playerdrop(PlayerDropItemEvent event) {
		if (playerinv.containsKey(event.getPlayer().getPlayerListName())) {
			event.setCancelled(true);
		}
	}

	/**
	 * Checking player inventory and clearing it when a banned item is found
	 * @param event
	 */
	@EventHandler(priority = EventPriority.LOW)
	public void playerinvclose(InventoryCloseEvent event) {	
		if (playerinv.containsKey(((Player) event.getPlayer()).getPlayerListName())) {
			log("Inventory close: " + event.getPlayer().getName());
			
			ListIterator<String> it = getConfig().getStringList(
					"bannedItems").listIterator();
			while (it.hasNext()) {
				String bi = it.next();
				log("Checking for: "+bi);
				// Entries are resolved by material name; unknown names are logged and skipped
				// rather than ending the scan.
				Material m = Material.getMaterial(bi);
				if (m == null)
				{
					log("Found unknown item in banned list: "+bi);
					continue;
				}				
				if(event.getPlayer().getInventory().contains(m)){
					log("Found banned item, clearing inv: " + event.getPlayer().getName());
					// The first banned material found clears the whole inventory, not just that
					// item, and stops further checks.
					event.getPlayer().getInventory().clear();
					return;
				}
			}
		}
	}
	
	
	@EventHandler(priority = EventPriority.LOW)
	public void playerchestopen(InventoryOpenEvent event) {
		// Players in plugin creative may open only the creative inventory; any chest or other
		// inventory is refused.
		if (playerinv.containsKey(((Player) event.getPlayer()).getPlayerListName())
			&& !event.getInventory().getType().equals(InventoryType.CREATIVE) )
		{
			event.setCancelled(true);
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void flagCheck(ResidenceFlagCheckEvent event) {
		log("Flag Check: " + event.getResidence().getName() + " " + event.getFlag() + " user:"
				+ event.getFlagTargetPlayerOrGroup());

		// The flag target may be a group name or null; it is looked up as a player list name, so
		// only names of tracked players trigger the override.
		if (event.getFlagTargetPlayerOrGroup() != null
				&& playerinv.containsKey(event.getFlagTargetPlayerOrGroup())) {
			log("Player in creative: " + event.getFlagTargetPlayerOrGroup());
				
			// With blockContainers set, the container flag is forced to false for these players
			// whatever the residence itself allows.
			if(getConfig().getBoolean("blockContainers") && (event.getFlag().compareTo("container") == 0)){
				log("Flag Blocked: " + event.getResidence().getName() + " " + event.getFlag() + " user:"
						+ event.getFlagTargetPlayerOrGroup());
				event.overrideCheck(false);
			}
		}
	}
	
	
	
	@EventHandler(priority = EventPriority.LOW)
	public void playerquit(PlayerQuitEvent event) {
		if (playerinv.containsKey(event.getPlayer().getPlayerListName())) {
			log("PlayerQuit event for " + event.getPlayer().getPlayerListName());
			// Quitting restores survival and the saved inventory, and removes the map entry.
			makesurvival(event.getPlayer());
		}
	}

	private void makecreative(Player p) {
		log("Setting creative mode for " + p.getPlayerListName());
		p.setGameMode(GameMode.CREATIVE);
		// With clearinv the inventory is recorded and then cleared; without it the contents are
		// only recorded, so the map still marks the player as creative.
		if (getConfig().getBoolean("clearinv")) {
			if (getConfig().getBoolean("usefiles")) {
				// Saving data to file
				ItemStack[] contents = p.getInventory().getContents();
				File plik = new File(this.getDataFolder() + "/" + p.getPlayerListName()
						+ ".inv.dump");

				try {
					FileOutputStream fos = new FileOutputStream(plik);
					ObjectOutputStream out = new ObjectOutputStream(fos);
					for (int i = 0; i < contents.length; i++) {
						if(contents[i] == null)contents[i]= new ItemStack(0);
						out.writeObject(contents[i].serialize());
					}
					out.close();
					fos.close();

				} catch (FileNotFoundException ex) {
					// Write failures are only logged; the in-memory record and the clear below
					// still happen.
					Logger.getLogger(rescreative.class.getName()).log(Level.SEVERE, null, ex);
				} catch (IOException ex) {
					Logger.getLogger(rescreative.class.getName()).log(Level.SEVERE, null, ex);
				}

			}
			playerinv.put(p.getPlayerListName(), p.getInventory().getContents());
			p.getInventory().clear();
		} else {
			playerinv.put(p.getPlayerListName(), p.getInventory().getContents());
		}
	}

	private void makesurvival(Player p) {
		log("Setting survival mode for " + p.getPlayerListName());
		// Flight state is captured before the mode change and, if the player was flying, applied
		// again afterwards so they stay airborne.
		boolean fly = p.isFlying();

		p.setGameMode(GameMode.SURVIVAL);
		if (fly) {
			p.setAllowFlight(true);
			p.setFlying(true);
		}
		if (getConfig().getBoolean("clearinv")) {
			p.getInventory().clear();
			if (getConfig().getBoolean("usefiles")) {
				//Loading data from file
				ItemStack[] contents = new ItemStack[36];
				File plik = new File(this.getDataFolder() + "/" + p.getPlayerListName()
						+ ".inv.dump");
				try {
					FileInputStream fis = new FileInputStream(plik);
					ObjectInputStream in = new ObjectInputStream(fis);
					for (int i = 0; i < 36; i++) {						
						try {
							contents[i] = ItemStack.deserialize((Map<String, Object>) in.readObject());
						} catch (ClassNotFoundException ex) {
							Logger.getLogger(rescreative.class.getName()).log(Level.SEVERE, null, ex);
						}
					}					

					in.close();
					fis.close();

				} catch (FileNotFoundException ex) {
					Logger.getLogger(rescreative.class.getName()).log(Level.SEVERE, null, ex);
				} catch (IOException ex) {
					Logger.getLogger(rescreative.class.getName()).log(Level.SEVERE, null, ex);
				}
				// The dump file is deleted after reading whether or not the read succeeded, so the
				// next creative switch writes a new one.
				plik.delete();
				p.getInventory().setContents(contents);
			} else			
				p.getInventory().setContents(playerinv.get(p.getPlayerListName()));
		}
		// Removing the key marks the player as survival again; this happens even when clearinv is
		// off and the inventory was not touched.
		playerinv.remove(p.getPlayerListName());
	}

	/**
	 * A player with the flag who is not yet tracked goes to makecreative, and one already tracked
	 * only causes a log message. A tracked player without the flag goes to makesurvival.
	 */
	public void creative(ClaimedResidence res, Player p) {	
		if (check_perms(p)) {
			if (doCreative(res, p)) {
				if (playerinv.containsKey(p.getPlayerListName()) == false)
					makecreative(p);
				else
				{
					log("Error while change to creative, "+ p.getPlayerListName()+" is already in creative");
				}
					
			} else {
				if (playerinv.containsKey(p.getPlayerListName()))
					makesurvival(p);
				else
					if (getConfig().getBoolean("clearinv")) {
						log("Error while change to survival - "+ p.getPlayerListName());
					}
					else
					{
						makesurvival(p);
					}
			
			}
		}
	}

	/**
	 * Messages are printed only while the debug config key is true, prefixed with the plugin name
	 * from pdffile.
	 */
	public void log(String text) {
		if (this.getConfig().getBoolean("debug"))
			logger.log(Level.INFO, "[" + pdffile.getName() + "] DEBUG: " + text);
	}

	@Override
	public void onDisable() {
		// Restoring inventory on disabling plugin
		// (iterating over a copy, makesurvival removes entries from playerinv)
		Set<String> loginy = new HashSet<String>(playerinv.keySet());
		Iterator<String> it = loginy.iterator();		
		while(it.hasNext()) {
			// Entries are restored only when getPlayerExact finds an online player whose name
			// matches the stored list name; other entries are skipped.
			Player p = this.getServer().getPlayerExact(it.next());
			if (p != null)
				makesurvival(p);
		}
		
		logger.log(Level.INFO, "[" + pdffile.getName() + "] is disabled.");
	}

	@Override
	public void onEnable() {
		// Defaults are copied first, because the handlers read clearinv, usefiles, debug,
		// blockContainers and bannedItems from this configuration.
		loadConfiguration();
		// Registers the creative flag with Residence so that the playerHas check in doCreative can
		// resolve it.
		FlagPermissions.addFlag("creative");
		playerinv = new HashMap<String, ItemStack[]>();
		this.getServer().getPluginManager().registerEvents(this, this);
		pdffile = this.getDescription();
		try {
			MetricsLite metrics = new MetricsLite(this);
			metrics.start();
		} catch (IOException e) {
			// Failed to submit the stats :'(
		}

		this.getCommand("rescreative").setExecutor(new CommandExecutor() {

			@Override
			public boolean onCommand(CommandSender cs, Command cmnd, String string, String[] arg)
			{
				log("Command cs:" + cs.getName() + ", cmnd name:" + cmnd.getName() + ", cmnd perm:"
						+ cmnd.getPermission() + ", cmnd permm:"
						+ cmnd.getPermissionMessage() + ", cmnd label:" + cmnd.getLabel()
						+ ", cmnd usage:" + cmnd.getUsage() + ", string:" + string);
				
				// Reloads the config from disk, inverts the debug key and saves it. Because one
				// log call runs before the toggle and one after, only the message matching the new
				// state is printed.
				if (cs.isOp() || cs.hasPermission("rescreative.toggledebug")) {		
					reloadConfig();
					log("Disabling console Debug");
					getConfig().set("debug", !getConfig().getBoolean("debug"));
					saveConfig();
					log("Enabling console Debug");
					return true;
				} else
					return false;
			}
		});

		logger.log(Level.INFO, "[" + pdffile.getName() + "] is enabled.");
		log("Disable DEBUG in resfly config");
	}

	private void loadConfiguration() {
		// Copying defaults and then saving writes any missing default keys into the config file on
		// disk.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

}
