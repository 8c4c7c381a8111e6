/* Stand-in for the Bukkit server API: only what Ranker calls, run by the stand-in server in standin/. */
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
	/** Runs task on the server thread after delay ticks, then every period ticks; a tick is 50 ms. */
	BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);

	/** Runs task on another thread after delay ticks, then every period ticks; a tick is 50 ms. */
	BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);
}
