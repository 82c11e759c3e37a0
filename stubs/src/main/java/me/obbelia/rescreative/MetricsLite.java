// Stand-in for the plug-in statistics client: its statistics server can't be had, so it sends nothing.
package me.obbelia.rescreative;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class MetricsLite {
	public MetricsLite(JavaPlugin plugin) throws IOException {
	}

	public void start() {
	}
}
