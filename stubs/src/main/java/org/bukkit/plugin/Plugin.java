/* Stand-in for the Bukkit server API: only what Ranker calls, run by the stand-in server in standin/. */
package org.bukkit.plugin;

public interface Plugin {
	PluginDescriptionFile getDescription();
}
