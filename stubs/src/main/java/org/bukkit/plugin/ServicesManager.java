/* Stand-in for the Bukkit server API: only what Ranker calls, run by the stand-in server in standin/. */
package org.bukkit.plugin;

public interface ServicesManager {
	<T> void register(Class<T> service, T provider, Plugin plugin);

	/** null when no provider of the service is registered. */
	<T> RegisteredServiceProvider<T> getRegistration(Class<T> service);
}
