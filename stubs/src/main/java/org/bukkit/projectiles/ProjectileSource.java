/* Stand-in for the Bukkit server API: only what Ranker calls, run by the stand-in server in standin/. */
package org.bukkit.projectiles;

/** What can shoot a projectile: here a player. */
public interface ProjectileSource {
}
