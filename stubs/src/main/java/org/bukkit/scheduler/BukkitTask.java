/* Stand-in for the Bukkit server API: only what Ranker calls, run by the stand-in server in standin/. */
package org.bukkit.scheduler;

public interface BukkitTask {
	void cancel();

	boolean isCancelled();
}
