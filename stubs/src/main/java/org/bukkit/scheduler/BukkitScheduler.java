// Game server API stand-in: runs tasks when the server has gone their ticks on; ticks are counted, not timed.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	final Map<Runnable, Long> tasks = new LinkedHashMap<>();
	long now;
	int ids;

	public int scheduleAsyncDelayedTask(JavaPlugin plugin, Runnable task) {
		return scheduleAsyncDelayedTask(plugin, task, 0);
	}

	/** The task runs on the tick that is delay ticks on, or the next tick for none. */
	public int scheduleAsyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.put(task, now + Math.max(1, delay));
		return ++ids;
	}

	/** Goes n ticks on, running what is due, and returns the tick reached. */
	public long tick(int n) {
		for (int i = 0; i < n; i++) {
			now++;
			List<Runnable> due = new ArrayList<>();
			tasks.entrySet().removeIf(t -> t.getValue() <= now && due.add(t.getKey()));
			due.forEach(Runnable::run);
		}
		return now;
	}
}
