/*
 * Sends chat and status text to players for the ranking plugin, filling tokens such as {RANK},
 * {PLAYER}, {WORLD}, {PVP}, {PVE}, {TIME} and {MONEY} from config templates and per-player data.
 * Chat lines come from the "chatformat" config section and are broadcast to everyone. Stats come
 * from the "stats" section, one message per key, and are sent to a single requester. Online
 * players' figures come from the in-memory maps of the player data object, and offline players'
 * figures come from their YAML file in the playerData folder. Templates pass through
 * ChatColor.translateAlternateColorCodes, so '&' codes in config become colors.
 */
package com.pelvovex.chaos350z.ranker;

import java.io.File;
import java.util.Iterator;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

class RankerChat {

	private Ranker plugin;

	/**
	 * Holds the most recently loaded offline player file; only statsSendMessage assigns and reads
	 * it.
	 */
	private FileConfiguration playerFileConfig;

	public RankerChat(Ranker plugin) {
		this.plugin = plugin;
	}

	/**
	 * Sends a dark gray italic line only when general.debug exists and is true. If the named
	 * player is not online, getPlayer yields null, and the caught NullPointerException prints the
	 * text to the console instead.
	 */
	public void rankerSendMessageDebug(String playerName, String fromName,
			String msg) {

		if (plugin.getConfig().isSet("general.debug")) {
			if (plugin.getConfig().getBoolean("general.debug")) {
				try {
					plugin.getServer()
							.getPlayer(playerName)
							.sendMessage(
									ChatColor.DARK_GRAY + ""
											+ ChatColor.ITALIC + fromName + " "
											+ msg);
				} catch (ClassCastException ne) {
					System.out.println("Ranker: " + msg);
				} catch (NullPointerException ne) {
					System.out.println("Ranker: " + msg);
				}
			}
		}
	}

	// PLAYER message to player
	public void rankerSendMessage(String playerName, String fromName, String msg) {

		// Shows a green italic sender label followed by the text; an unknown or offline name falls
		// back to a console print.
		try {
			plugin.getServer()
					.getPlayer(playerName)
					.sendMessage(
							ChatColor.GREEN + "" + ChatColor.ITALIC + fromName
									+ " " + msg);
		} catch (ClassCastException ne) {
			System.out.println("Ranker: " + msg);
		} catch (NullPointerException ne) {
			System.out.println("Ranker: " + msg);
		}
	}

	public void rankerSendMessageYellow(String playerName, String fromName,
			String msg) {

		try {
			plugin.getServer()
					.getPlayer(playerName)
					.sendMessage(
							ChatColor.GREEN + "" + ChatColor.ITALIC + fromName
									+ " " + ChatColor.YELLOW + msg);
		} catch (ClassCastException ne) {
			System.out.println("Ranker: " + msg);
		} catch (NullPointerException ne) {
			System.out.println("Ranker: " + msg);
		}
	}

	public String stringConverter(String tagString) {
		return tagString.replaceAll("\\{(?i)PLAYER\\}", tagString);
	}

	/**
	 * Builds the prefix from chatformat.<rank>, or from "{PLAYER}: " when that rank has no entry,
	 * then broadcasts prefix plus message. Example: rank "Guard", format "&7[{RANK}] {PLAYER}: ",
	 * player "Ann" and message "hi" give a gray "[Guard] Ann: hi". The message is appended after
	 * color translation, so '&' codes a player types stay literal.
	 */
	public void chatBroadcastMessage(String playerName, String msg) {

		String ChatRank = null;
		String rankName = plugin.getPlayerData()
				.getMapOnlineplayerRank().get(playerName);

		if (plugin.getConfig().isSet("chatformat." + rankName)) {
			ChatRank = plugin.getConfig().getConfigurationSection("chatformat")
					.getString(rankName);

			// Convert "{RANK}" to rankName and add Chat to result.
			ChatRank = ChatRank.replaceAll("\\{(?i)RANK\\}", rankName);

			// Convert "{WORLD}" to world name
			ChatRank = ChatRank.replaceAll("\\{(?i)WORLD\\}", plugin
					.getServer().getPlayer(playerName).getWorld().getName());

			// Convert "{PLAYER}"
			ChatRank = ChatRank.replaceAll("\\{(?i)PLAYER\\}", playerName);

			plugin.getServer().broadcastMessage(
					ChatColor.translateAlternateColorCodes('&', ChatRank) + msg);

		} else {
			// Default chat format when the rank has none configured
			ChatRank = "{PLAYER}: ";

			// Convert "{RANK}" to rankName and add Chat to result.
			ChatRank = ChatRank.replaceAll("\\{(?i)RANK\\}", rankName);

			// Convert "{WORLD}" to world name
			ChatRank = ChatRank.replaceAll("\\{(?i)WORLD\\}", plugin
					.getServer().getPlayer(playerName).getWorld().getName());

			// Convert "{PLAYER}"
			ChatRank = ChatRank.replaceAll("\\{(?i)PLAYER\\}", playerName);

			plugin.getServer().broadcastMessage(
					ChatColor.translateAlternateColorCodes('&', ChatRank) + msg);
		}

	}

	/**
	 * Fills the sender's own template and sends it back if anything remains. Minutes are seconds
	 * since the last join plus stored play time, divided by 60 with integer division: 90 + 3000 =
	 * 3090 seconds gives 51. A null met inside the try, such as a missing map entry, logs the
	 * message to the console instead of sending it.
	 */
	public void sendTranslatedMessage(String sender, String msg) {
		Integer playTime = (plugin.getPlayerData().getSecondsFromLastJoin(
				sender, plugin.getPlayerData().getMapPlayerLastJoin()
						.get(sender))
				+ plugin.getPlayerData().getMapPlayerPlayTime().get(sender)) / 60;
		// stats
		try {
			msg = msg.replaceAll("\\{(?i)RANK\\}",
					plugin.getPlayerData().getMapOnlineplayerRank()
							.get(sender));

			msg = msg.replaceAll("\\{(?i)PLAYER\\}", sender);

			msg = msg.replaceAll("\\{(?i)PVP\\}", plugin.getPlayerData()
					.getMapPlayerPVP().get(sender).toString());

			msg = msg.replaceAll("\\{(?i)PVE\\}", plugin.getPlayerData()
					.getMapPlayerPVE().get(sender).toString());

			msg = msg.replaceAll("\\{(?i)TIME\\}", playTime.toString());

			if (plugin.getRankerEconomy().hasEconomy()) {
				if (plugin.getRankerEconomy().getVaultEconomy().isEnabled()) {
					msg = msg.replaceAll(
							"\\{(?i)MONEY\\}",
							Double.toString(plugin.getRankerEconomy()
									.getVaultEconomy().getBalance(sender)));
				}
			}

			if (!msg.equalsIgnoreCase("")) {
				plugin.getServer()
						.getPlayer(sender)
						.sendMessage(
								ChatColor.translateAlternateColorCodes('&', msg));
			}
		} catch (NullPointerException e) {
			System.out.println("Ranker: sendTranslatedMessage() found a null, " + sender + " was not sent: " + msg);
		}
	}

	/**
	 * Sends one line per key of the "stats" section, filled with statsOfPlayerName's figures, to
	 * sender, or to the console when sender is not an online player.
	 */
	public void statsSendMessage(String sender, String statsOfPlayerName) {
		try {
			plugin.getRankerChat().rankerSendMessageDebug(sender,
					"Ranker-debug:", "calling stats.");

			// A config.yml with no stats section at all gets an empty one, so that the default
			// lines below are built for it too.
			if (plugin.getConfig().getConfigurationSection("stats") == null) {
				plugin.getConfig().createSection("stats");
			}

			Iterator<String> itStat = plugin
					.getConfig().getConfigurationSection("stats")
					.getKeys(false).iterator();

			// An empty section is filled with seven default lines and saved. The method then
			// returns without sending anything, so stats appear only on the next call.
			if (!itStat.hasNext()) {
				plugin.getRankerChat().rankerSendMessageDebug(sender,
						"Ranker-debug:",
						"config.yml contains no stat format, building default.");

				// generate default
				plugin.getConfig().set("stats.line1",
						"&8--------------------------------------------");
				plugin.getConfig().set("stats.line2", " &3{RANK} &2{PLAYER}");
				plugin.getConfig().set("stats.line3",
						" &6{PVP} &aplayers killed.");
				plugin.getConfig().set("stats.line4",
						" &6{PVE} &amonsters/animals killed.");
				plugin.getConfig().set("stats.line5", " &6{TIME} &aminutes played.");
				plugin.getConfig().set("stats.line6", " &6${MONEY} &ain wealth.");
				plugin.getConfig().set("stats.line7",
						"&8--------------------------------------------");

				plugin.saveConfig();

				return;
			}

			String rankName = ""; // Rank to be determined below.
			String pvp = "";
			String pve = "";
			String playTime = "";

			// Check if statsOfPlayerName online
			if (plugin.getServer().getPlayer(statsOfPlayerName) == null) {
				File folder = new File("plugins/"
						+ plugin.getDescription().getName() + "/playerData/");
				File files[] = folder.listFiles();

				String matchedPlayerName = null;

				// be careful, statsOfPlayerName is NOT an online player.
				for (File n : files) {

					matchedPlayerName = n.getName().replace(".yml", "");
					if (statsOfPlayerName.equalsIgnoreCase(matchedPlayerName)) {
						plugin.getRankerChat().rankerSendMessage(sender,
								"Ranker:", matchedPlayerName + " found.");
						break;
					}
					// Reset so that a loop ending without a match leaves null, which the next
					// check reports as an unknown player.
					matchedPlayerName = null;
				}
				if (matchedPlayerName == null) {
					plugin.getRankerChat().rankerSendMessage(sender,
							"Ranker:", statsOfPlayerName + " doesn't exist.");
					return;
				}

				File myPlayerDataFile = new File("plugins/"
						+ plugin.getDescription().getName() + "/playerData/"
						+ matchedPlayerName + ".yml");
				// playerFileConfig is exclusive. no other procedures call them.
				playerFileConfig = YamlConfiguration
						.loadConfiguration(myPlayerDataFile);
				// Offline players show the literal rank "Offline". Play time is playtimeseconds /
				// 60 with integer division, so 7385 becomes 123. A file lacking pvp or pve ends in
				// the NullPointerException handler.
				rankName = "Offline";
				pvp = playerFileConfig.get("pvp").toString(); // pvp.
				pve = playerFileConfig.get("pve").toString(); // pve.
				playTime = Integer.toString(playerFileConfig
						.getInt("playtimeseconds") / 60); // playtime

			} else {
				// Swaps in the online player's own spelling, so the map lookups and {PLAYER} below
				// use it.
				statsOfPlayerName = plugin.getServer()
						.getPlayer(statsOfPlayerName).getName(); // standardize
																	// name

				if (plugin.getPlayerData().getMapOnlineplayerRank()
						.get(statsOfPlayerName) != null) {
					rankName = plugin.getPlayerData()
							.getMapOnlineplayerRank().get(statsOfPlayerName);
				} else {
					// An online player with no rank entry gets an empty rank, so {RANK} simply
					// disappears.
					rankName = "";
				}

				pvp = plugin.getPlayerData().getMapPlayerPVP()
						.get(statsOfPlayerName).toString(); // pvp.
				pve = plugin.getPlayerData().getMapPlayerPVE()
						.get(statsOfPlayerName).toString(); // pve.
				playTime = Integer
						.toString((plugin.getPlayerData()
								.getSecondsFromLastJoin(
										statsOfPlayerName,
										plugin.getPlayerData()
												.getMapPlayerLastJoin()
												.get(statsOfPlayerName))
								+ plugin.getPlayerData()
										.getMapPlayerPlayTime()
										.get(statsOfPlayerName)) / 60); // playtime
			}

			itStat = plugin.getConfig().getConfigurationSection("stats")
					.getKeys(false).iterator();

			String statsKey;
			String statsVal;

			while (itStat.hasNext()) {
				statsKey = itStat.next();
				statsVal = plugin.getConfig()
						.getConfigurationSection("stats").getString(statsKey);

				statsVal = statsVal.replaceAll("\\{(?i)RANK\\}", rankName);

				statsVal = statsVal.replaceAll("\\{(?i)PLAYER\\}",
						statsOfPlayerName);

				statsVal = statsVal.replaceAll("\\{(?i)PVP\\}", pvp);

				statsVal = statsVal.replaceAll("\\{(?i)PVE\\}", pve);

				statsVal = statsVal.replaceAll("\\{(?i)TIME\\}", playTime);

				// Optional Statistics Begin
				if (plugin.getRankerEconomy().hasEconomy()) {
					if (plugin.getRankerEconomy().getVaultEconomy().isEnabled()) {
						// With an enabled economy, {MONEY} becomes Double.toString of the balance;
						// a balance of 12.5 prints as "12.5".
						statsVal = statsVal
								.replaceAll(
										"\\{(?i)MONEY\\}",
										Double.toString(
												plugin.getRankerEconomy()
														.getVaultEconomy()
														.getBalance(
																statsOfPlayerName)));
					}
				} else {
					// without an economy, drop lines showing {MONEY}
					statsVal = statsVal.replaceAll(".*\\{(?i)MONEY\\}.*", "");
				}
				// Optional Statistics End

				if (!statsVal.equalsIgnoreCase("")) {
					// A console sender has no Player, so instanceof fails and the line goes to
					// standard output with its colors stripped.
					if (plugin.getServer().getPlayer(sender) instanceof Player) {
						plugin.getServer()
								.getPlayer(sender)
								.sendMessage(
										ChatColor
												.translateAlternateColorCodes(
														'&', statsVal));
					} else {
						System.out.println("Ranker: "
								+ ChatColor.stripColor(ChatColor
										.translateAlternateColorCodes('&',
												statsVal)));
					}
				}
			}
		} catch (NullPointerException npe) {
			// Every NPE in this method is reported to the sender as a corrupted file, including
			// missing map entries or a missing playerData folder.
			plugin.getRankerChat().rankerSendMessage(
					sender,
					"Ranker:",
					statsOfPlayerName
							+ ".yml may be corrupted.");
		}
	}
}
