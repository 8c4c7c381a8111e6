/*
 * Listens for Bukkit events and routes them to the plugin's chat, player data and rank components.
 * Chat may be taken over and rebroadcast, joins set up player data, and quits save and drop it.
 * Kills credit the killer with a PvP or PvE count, then recalculate that killer's rank. World
 * changes also trigger a rank recalculation.
 */
package com.pelvovex.chaos350z.ranker;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

class RankerEvent implements Listener {

	private final Ranker plugin;

	public RankerEvent(Ranker plugin) {
		this.plugin = plugin;
	}

	/**
	 * Runs at HIGHEST priority. When general.chat is true, the event is cancelled so the server's
	 * own line is suppressed, and chatBroadcastMessage sends the formatted one instead. An unset
	 * or false setting leaves normal chat in place and only sends a debug note.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerChat(AsyncPlayerChatEvent evt) {

		// if general.chat is true, turns on Ranker chatting.
		if (plugin.getConfig().isSet("general.chat")) {
			if (plugin.getConfig().getBoolean("general.chat")) {
				evt.setCancelled(true);
				plugin.getRankerChat().chatBroadcastMessage(
						evt.getPlayer().getName(), evt.getMessage());
			} else {
				plugin.getRankerChat().rankerSendMessageDebug(
						evt.getPlayer().getName(),
						"Ranker-debug",
						"general.chat is false, using default chat.");
			}
		} else {
			plugin.getRankerChat().rankerSendMessageDebug(
					evt.getPlayer().getName(), "Ranker-debug",
					"general.chat is not set");
		}
	}

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent evt) {
		plugin.getPlayerData().setupPlayerData(evt.getPlayer().getName());
	}

	@EventHandler
	public void onPlayerChangeWorld(PlayerChangedWorldEvent evt) {
		plugin.getRankProcessor().calculateOnlinePlayerRankUpdateMemory(
				evt.getPlayer().getName());
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onDeath(EntityDeathEvent evt) {

		// Credit depends only on the last damage cause. It may be null, or a non-entity cause such
		// as a fall; then instanceof fails and nobody is credited.
		EntityDamageEvent situation = evt.getEntity().getLastDamageCause();

		if (situation instanceof EntityDamageByEntityEvent) {

			Entity defender = situation.getEntity();
			Entity attacker = ((EntityDamageByEntityEvent) situation)
					.getDamager();

			// PvP Kill from direct melee attack.
			if (attacker instanceof Player && defender instanceof Player) {
				// Each credited kill is followed by a rank recalculation for the killer.
				plugin.getPlayerData().addPlayerPVP(
						((Player) attacker).getName());
				plugin.getRankProcessor()
						.calculateOnlinePlayerRankUpdateMemory(
								((Player) attacker).getName());

			}
			// PvE Kill from direct melee attack.
			if (attacker instanceof Player && !(defender instanceof Player)) {
				plugin.getPlayerData().addPlayerPVE(
						((Player) attacker).getName());
				plugin.getRankProcessor()
						.calculateOnlinePlayerRankUpdateMemory(
								((Player) attacker).getName());

			}

			// PvP Kill from projectile attack.
			if (attacker instanceof Projectile
					&& ((Projectile) attacker).getShooter() instanceof Player) {
				// A projectile credits its shooter only when the shooter is a Player; shots from
				// any other shooter credit nobody.
				if (defender instanceof Player) {
					plugin.getPlayerData().addPlayerPVP(
							((Player) ((Projectile) attacker).getShooter())
									.getName());
					plugin.getRankProcessor()
							.calculateOnlinePlayerRankUpdateMemory(
									((Player) ((Projectile) attacker)
											.getShooter()).getName());
				}
			}
			// PvE Kill from projectile attack.
			if (attacker instanceof Projectile
					&& ((Projectile) attacker).getShooter() instanceof Player) {
				if (!(defender instanceof Player)) {
					plugin.getPlayerData().addPlayerPVE(
							((Player) ((Projectile) attacker).getShooter())
									.getName());
					plugin.getRankProcessor()
							.calculateOnlinePlayerRankUpdateMemory(
									((Player) ((Projectile) attacker)
											.getShooter()).getName());
				}
			}
		}

	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent evt) {
		System.out.println("Ranker: " + evt.getPlayer().getName()
				+ " quitting, start cleaning.");
		// Saving comes before removal, so the file is written while the player's data is still
		// held.
		plugin.getPlayerData().savePlayerDataToFile(evt.getPlayer().getName());
		plugin.getPlayerData().removePlayerData(evt.getPlayer().getName());
		System.out.println("Ranker: " + evt.getPlayer().getName()
				+ " quitting, finished cleaning.");
	}
}
