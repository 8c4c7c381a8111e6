/* Stand-in for the Bukkit server API: only what Ranker calls, run by the stand-in server in standin/. */
package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;

public interface Entity {
	World getWorld();

	EntityDamageEvent getLastDamageCause();
}
