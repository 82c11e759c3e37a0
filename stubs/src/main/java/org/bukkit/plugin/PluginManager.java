// Game server API stand-in: hands events to the registered handlers.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods())
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1)
				handlers.add(Map.entry(listener, m));
	}

	/** Calls each handler whose parameter is the event's class or one it extends. */
	public void callEvent(Event event) {
		for (Map.Entry<Listener, Method> h : handlers)
			if (h.getValue().getParameterTypes()[0].isInstance(event))
				try {
					h.getValue().invoke(h.getKey(), event);
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e.getCause());
				}
	}
}
