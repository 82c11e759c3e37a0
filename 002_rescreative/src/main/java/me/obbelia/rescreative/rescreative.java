/*
 * Switches players into creative mode while they stand in a Residence area whose "creative" flag
 * they hold, and back to survival when they leave it, quit, or the plugin shuts down. Enter and
 * leave events pass the area to creative(), which checks exemptions, walks the parent chain in
 * doCreative, and calls makecreative or makesurvival. The shared playerinv map records who was
 * switched, and makesurvival reads it to restore inventories. Config keys "clearinv", "usefiles"
 * and "debug" decide whether inventories are cleared, whether they are also dumped to disk, and
 * whether log() prints anything.
 */
package me.obbelia.rescreative;

import com.bekvon.bukkit.residence.event.ResidenceEnterEvent;
import com.bekvon.bukkit.residence.event.ResidenceFlagChangeEvent;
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
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class rescreative extends JavaPlugin implements Listener {

    public static rescreative plugin;
    public final Logger logger = Logger.getLogger("Minecraft");
    PluginDescriptionFile pdffile;
    /**
     * Keyed by player list name; a key is present exactly while the plugin holds that player in
     * creative, and its value is the inventory contents taken at the switch.
     */
    HashMap<String,ItemStack[]> playerinv;

    /**
     * Recurses up the parent chain until some area grants "creative" or the chain ends in null.
     * Example: a subzone without the flag inside a residence that grants it returns true from the
     * second call; a null start returns false.
     */
    boolean doCreative(ClaimedResidence res, Player player)
    {
        if(res != null)
        {
            ResidencePermissions perms = res.getPermissions();
            
            // The final false is the value used when the flag is not set for this player.
            boolean hasPermission = perms.playerHas(player.getName(), "creative", false);
                if(hasPermission) return true;

            return doCreative(res.getParent(), player);
        } else return false;
    }
    
    @EventHandler(priority = EventPriority.LOW)
    public void wszedles(ResidenceEnterEvent event)
    {
        Player player = event.getPlayer();
        ClaimedResidence res = event.getResidence();
        
        // Entering a subzone passes the subzone itself, so its own flag and its ancestors' flags
        // decide.
        creative(res,player);
        
    }

    /**
     * Returns false for players holding the ignore permission and for ops, so creative() never
     * changes their mode or inventory.
     */
    public boolean check_perms(Player player) {
            if (player.hasPermission("rescreative.ignore")) {
                log("found resfly.ignore, ignoring player " +
                    player.getPlayerListName());
                return false;
            }
            if (player.isOp()) {
                log("player is op, ignoring player " +
                    player.getPlayerListName());
                return false;
            }
        return true;
    }
    
    @EventHandler(priority = EventPriority.LOW)
    public void flagChange(ResidenceFlagChangeEvent event)
    {
        log("Flag Change: " 
            + event.getResidence().getName() 
            + " "
            + event.getFlag()
            + " "
            + event.getNewState());
        
        
        // compareTo equal to zero means the flag name is exactly "creative"; in either case the
        // handler only logs.
        if (event.getFlag().compareTo("creative")==0) {
            if (event.getResidence() != null) {
                log("Start delay");
            }
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void wyszedles(ResidenceLeaveEvent event)
    {
        Player player = event.getPlayer();
        // The player ends up in the parent area, so that parent's flags decide; leaving a
        // top-level residence gives a null parent, which doCreative treats as no flag, leading to
        // survival.
        ClaimedResidence res = event.getResidence().getParent();

        creative(res, player);
        
    }
    
    @EventHandler(priority = EventPriority.LOW)
    public void playerdrop(PlayerDropItemEvent event){
        // Blocks item drops only for players the plugin currently holds in creative.
        if(playerinv.containsKey(event.getPlayer().getPlayerListName())){
            event.setCancelled(true);
        }
    }
    
        @EventHandler(priority = EventPriority.LOW)
    public void playerquit(PlayerQuitEvent event){
        // Restores the player on quit so the playerinv entry and any dump file do not outlive the
        // session.
        if(playerinv.containsKey(event.getPlayer().getPlayerListName())){
            log("PlayerQuit event for "+event.getPlayer().getPlayerListName());
            makesurvival(event.getPlayer());
        }
    }
    
    private void makecreative(Player player) {
        log("Setting creative mode for "+player.getPlayerListName());
        player.setGameMode(GameMode.CREATIVE);
        // With clearinv off, the inventory is kept in place and only recorded, and makesurvival
        // then leaves it untouched.
        if (getConfig().getBoolean("clearinv")) {
            if (getConfig().getBoolean("usefiles")){
                ItemStack[] contents = player.getInventory().getContents();
                // One dump file per player, named after the list name, inside the plugin data
                // folder.
                File plik = new File(getDataFolder()+"/"+player.getPlayerListName()+".inv.dump");
                FileOutputStream fos;
                    try {
                        fos = new FileOutputStream(plik);
                        ObjectOutputStream out = new ObjectOutputStream(fos);
                        for (int i=0;i<contents.length;i++)
                        {
                            if (contents[i]== null) {
                                // Empty slots are written as an ItemStack(0) so each slot produces
                                // one serialized map and the slot order is kept for reading back.
                                contents[i] = new ItemStack(0);
                            }
                            out.writeObject(contents[i].serialize());
                        }
                        out.close();
                        fos.close();
                    } catch (FileNotFoundException ex) {
                        Logger.getLogger(rescreative.class.getName()).log(Level.SEVERE, null, ex);
                    } catch (IOException ex) {
                        Logger.getLogger(rescreative.class.getName()).log(Level.SEVERE, null, ex);
                    }
                //Player zapisuje inventory do dysku
            }
            // The map entry is stored even when usefiles is on, because creative() and the event
            // handlers test only for the key.
            playerinv.put(player.getPlayerListName(), player.getInventory().getContents());
            player.getInventory().clear();
        } else {
            playerinv.put(player.getPlayerListName(), player.getInventory().getContents());
        }
    }

    private void makesurvival(Player player) {
        log("Setting survival mode for "+player.getPlayerListName());
        // Flight state is read before the mode change, which can turn flight off, so a player
        // flying at the moment of leaving keeps flying.
        boolean flying = player.isFlying();
        player.setGameMode(GameMode.SURVIVAL);
                if (flying) {
                    player.setAllowFlight(true);
                    player.setFlying(true);
                }
        if (getConfig().getBoolean("clearinv")) {
            // The creative items are cleared before the saved survival inventory is put back.
            player.getInventory().clear();
            if (getConfig().getBoolean("usefiles")) {
                //Player read invnetory from disk
                ItemStack[] contents = new ItemStack[36];
                File plik = new File(getDataFolder()+"/"+player.getPlayerListName()+".inv.dump");
                FileInputStream fis;
                    try {
                        fis = new FileInputStream(plik);
                        ObjectInputStream in = new ObjectInputStream(fis);
                        // Reads a fixed 36 serialized maps in order; if the file is missing or
                        // shorter, the error is logged and the slots not yet read stay null.
                        for (int i=0;i<36;i++)
                        {
                            try {
                                contents[i]= ItemStack.deserialize((Map<String, Object>) in.readObject());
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
                    // The dump file is deleted whether or not the read succeeded, so a later
                    // makecreative starts a fresh file.
                    plik.delete();
                player.getInventory().setContents(contents);
            } else {
                player.getInventory().setContents(playerinv.get(player.getPlayerListName()));
            }
        }
        // Removing the key is what marks the player as no longer switched, in every config
        // combination.
        playerinv.remove(player.getPlayerListName());
    }
    
    public void creative(ClaimedResidence res, Player player) {
        if(check_perms(player))
        {
            if (doCreative(res,player))
            {
                // A player already in the map is not switched again, so a second enter event
                // cannot overwrite the saved inventory with creative items.
                if (!playerinv.containsKey(player.getPlayerListName())) {
                    makecreative(player);
                } else {
                    log("Error while change to survival, "
                        + player.getPlayerListName()
                        + " is already in creative");
                }
            } else {
                //no creative flag here anymore
                if (playerinv.containsKey(player.getPlayerListName())) {
                    // Only players the plugin switched are returned to survival; others, with no
                    // entry, are left as they are and the case is only logged.
                    makesurvival(player);
                } else {
                    log("Error while change to survival - "+player.getPlayerListName());
                }
            }
        }
    }

    public void log(String text) {
        // The config is read on every call, so toggling debug takes effect without a restart.
        if (getConfig().getBoolean("debug")) {
            logger.log(Level.INFO, "[" + pdffile.getName() + "] DEBUG: "
                       + text);
        }
    }

    @Override
    public void onDisable() {
        // copy, because makesurvival removes entries from playerinv
        Set<String> loginy = new HashSet<>(playerinv.keySet());
        Iterator<String> it = loginy.iterator();
        while(it.hasNext()){
            // Players not found on the server are skipped and their entries are not restored here.
            Player p = getServer().getPlayerExact(it.next());
            if (p != null) {
                makesurvival(p);
            }
        }
        logger.log(Level.INFO, "[" + pdffile.getName() + "] is disabled.");
    }

    @Override
    public void onEnable() {
        // Defaults are written first so the getBoolean calls made later by event handlers and
        // log() find the keys.
        loadConfiguration();
        FlagPermissions.addFlag("creative");

        // The map is created before listeners are registered, so no handler sees it as null.
        playerinv = new HashMap<>();
        getServer().getPluginManager().registerEvents(this, this);
        pdffile = this.getDescription();
        try {
            MetricsLite metrics = new MetricsLite(this);
            metrics.start();
        } catch (IOException e) {
            // Failed to submit the stats :-(
        }
        // The command toggles the debug flag for ops or holders of the toggledebug permission;
        // returning false for anyone else lets Bukkit show the usage text.
        this.getCommand("rescreative").setExecutor(new CommandExecutor() {
            @Override
            public boolean onCommand(CommandSender cs, Command cmnd,
                                     String string, String[] strings) {
                log("Command cs:" + cs.getName() + ", cmnd name:" +
                    cmnd.getName() + ", cmnd perm:" +
                    cmnd.getPermission() +
                    ", cmnd permm:" + cmnd.getPermissionMessage() +
                    ", cmnd label:" +
                    cmnd.getLabel() + ", cmnd usage:" +
                    cmnd.getUsage() +
                    ", string:" +
                    string);
                if (cs.isOp() ||
                    cs.hasPermission("rescreative.toggledebug")) {
                    // Reloading first picks up hand edits to the config file before the flag is
                    // flipped and saved back.
                    reloadConfig();
                    // Only one of the two messages prints: if debug was true, this line logs and
                    // the next ones turn it off; if it was false, this stays silent and the later
                    // "Enabling" line logs.
                    log("Disabling console Debug");
                    getConfig().set("debug",!getConfig().getBoolean("debug"));
                    saveConfig();
                    log("Enabling console Debug");
                    return true;
                }
                return false;
            }
        });

        logger.log(Level.INFO,
                   "[" + pdffile.getName() + "] is enabled.");
        log("Disable DEBUG in resfly config");
    }

    private void loadConfiguration() {
        // copyDefaults merges the bundled default values into the loaded config, and saveConfig
        // writes the result to the data folder.
        getConfig().options().copyDefaults(true);
        saveConfig();
    }
}
