package me.obbelia.rescreative;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.protection.ClaimedResidence;

import org.bukkit.entity.Player;

/**
 * Runnable that re-judges each online player who stands in the residence or one of its subzones.
 */
class delayCheck implements Runnable {
	rescreative plugin;
	ClaimedResidence res;

	public delayCheck(rescreative plugin, ClaimedResidence residence) {
		this.plugin = plugin;
		this.res = residence;
	}

	@Override
	public void run() {
		for (Player p : plugin.getServer().getOnlinePlayers()) {
			// Walks up from the innermost residence where the player stands.
			ClaimedResidence r = Residence.getResidenceManager().getByLoc(p.getLocation());
			while (r != null && r != res)
				r = r.getParent();
			if (r != null)
				plugin.playermove(p);
		}
	}
}
