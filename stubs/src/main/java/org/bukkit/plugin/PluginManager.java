/* Stand-in for the Bukkit server API: only what Ranker calls, run by the stand-in server in standin/. */
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
	/** Each @EventHandler method of the listener gets the events its one parameter takes. */
	void registerEvents(Listener listener, Plugin plugin);

	/** Calls the registered handlers that take this event, in EventPriority order. */
	void callEvent(Event event);

	/** The loaded plug-in of that name, else null. */
	Plugin getPlugin(String name);
}
