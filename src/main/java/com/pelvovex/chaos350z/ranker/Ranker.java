/*
 * Runs a Bukkit plugin that ranks players by pvp, pve and play time, and gives admins a single
 * /ranker command that reads and edits both per-player YAML files and the plugin config. The five
 * helper objects are built once, with this plugin passed in, and shared through the getters.
 * onEnable starts them in order: economy, data for players already online, the optional MySQL
 * connection, the timed rank job, then metrics. onCommand branches first on argument count and
 * then on keywords. Changes to an online player go to the player's file and to the in-memory maps
 * in PlayerData. An offline player is found by a case-insensitive match against file names in
 * playerData, and only the file is edited.
 */
package com.pelvovex.chaos350z.ranker;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.regex.PatternSyntaxException;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Ranker extends JavaPlugin {

	/**
	 * Each helper is created during field initialization with this plugin passed in, so it exists
	 * before onEnable runs. The same instance is returned by its getter for the plugin's whole
	 * life.
	 */
	private PlayerData playerData = new PlayerData(this);
	private RankerChat rankerChat = new RankerChat(this);
	private RankProcessor rankProcessor = new RankProcessor(this);
	private RankerEconomy rankerEconomy = new RankerEconomy(this);
	private DatabaseConnection databaseConnection = new DatabaseConnection(this);

	
	@Override
	public void onEnable() {
		// saveDefaultConfig writes the bundled config.yml only when no file exists yet, so the
		// config is on disk before anything below reads it.
		saveDefaultConfig();
		// The listener is registered with this plugin as its owner, so the server drops it when
		// the plugin is disabled.
		getServer().getPluginManager().registerEvents(new RankerEvent(this), this);

		rankerEconomy.loadEconomySystem();

		
		
		// Players who are already online when the plugin is enabled, for example after a reload,
		// get no join event. Their data is therefore set up here, keyed by name.
		for (Player p : getServer().getOnlinePlayers()) {
			playerData.setupPlayerData(p.getName());
		
		}
		
		// The isSet check means a missing key behaves like false. dbConOpen then never runs, yet
		// onDisable still calls dbConClose.
		if (getConfig().isSet("mysql.enable") && getConfig().getBoolean("mysql.enable")){
			System.out.println("Ranker: mysql.enable is true, processing...");
			databaseConnection.dbConOpen();
		}else {
			System.out.println("Ranker: mysql.enable is false.");
		}
		
		// The timed job starts only after player data and the optional database are set up.
		// onDisable cancels the task returned by getRankerCoreThread.
		rankProcessor.timeJob();

		
		// If Metrics fails with an IOException, only a console line is printed; the plugin stays
		// enabled either way.
		try {
			Metrics metrics = new Metrics(this);
			metrics.start();
			System.out.println("Ranker: Metrics are fun.");
		} catch (IOException e) {
			System.out.println("Ranker: Metrics disabled.");
		}

	}

	@Override
	public void onDisable() {
		// dbConClose runs whether or not mysql.enable opened a connection. The core rank task is
		// cancelled after it.
		getDatabaseConnection().dbConClose();
		getRankProcessor().getRankerCoreThread().cancel();
	}

	/**
	 * The getters return the single instances created at field initialization; none of them builds
	 * a new object.
	 */
	public RankerChat getRankerChat() {
		return rankerChat;
	}

	public PlayerData getPlayerData() {
		return playerData;
	}

	public RankProcessor getRankProcessor() {
		return rankProcessor;
	}

	public RankerEconomy getRankerEconomy() {
		return rankerEconomy;
	}

	public DatabaseConnection getDatabaseConnection() {
		return databaseConnection;
	}

	/**
	 * Shared fallback reply for unknown subcommands and values that aren't accepted. It only
	 * messages the given name and changes no state.
	 */
	public void commandHandler(String playerName) {
		rankerChat.rankerSendMessage(playerName, "Ranker:", "input not recognized or no permission.");
	}

	/**
	 * Bukkit calls this for the plugin's declared commands: true means handled, and false makes
	 * the server print the command's usage. One argument leads to list, save-all, stats or a
	 * config lookup. Three lead to reset rank, and four to reset or give pvp, pve or time. Two, or
	 * five and more, lead to another player's stats, import, or a config edit by dotted key. Zero
	 * arguments fall through to the final return false.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Every branch that edits a player file reloads it from disk into this variable first, so
		// nothing carries over from one branch to another.
		FileConfiguration playerFileConfig = null;
		if (cmd.getName().equalsIgnoreCase("ranker")) {

			if (args.length == 1) {
				
				if (args[0].equalsIgnoreCase("list")) {
					// The list needs the sender's world to choose the autorank section, so console
					// senders are turned away before the permission check.
					if (!(sender instanceof Player)) {
						System.out.println("Ranker: you must be a player to use list command.");
						return true;
					}
					if (!sender.hasPermission("ranker.list")) {
						rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "You don't have permission.");
						return true;
					}
					try {
						// getKeys(true) walks the section deeply, so keys arrive as paths such as
						// "rank1" and "rank1.requirement". Only paths ending in requirement or
						// rewardinfo are printed below. If the world has no section,
						// getConfigurationSection returns null and the call throws into the catch.
						Iterator<String>itRanks = getConfig().getConfigurationSection("autorank."+((Player) sender).getWorld().getName()).getKeys(true).iterator();
						String rankName = null;
						String listStringValue = null;
						// Header line naming the world, sent before any rank lines so that an
						// empty section still shows the header and the footer.
						sender.sendMessage(ChatColor.DARK_GRAY+"-- "+ChatColor.GRAY+((Player) sender).getWorld().getName()+ChatColor.DARK_GRAY+" ----------------------");
						while (itRanks.hasNext()) {
							rankName = itRanks.next();
							
							if (rankName.matches(".*requirement")) {
								listStringValue = getConfig().getString("autorank." +((Player) sender).getWorld().getName()+"."+ rankName);
								// Renders the requirement separators for display: ";" becomes a
								// white OR and "+" a white AND, each followed by yellow again, so
								// "a+b;c" shows as "a AND b OR c". The plus is escaped because
								// replaceAll takes a regex.
								listStringValue = listStringValue.replaceAll(";", ChatColor.WHITE+" OR "+ChatColor.YELLOW);
								listStringValue = listStringValue.replaceAll("\\+", ChatColor.WHITE+" AND "+ChatColor.YELLOW);
								// Strips the trailing requirement segment from the key to print
								// the rank name, so "rank1.requirement" is shown as "rank1".
								sender.sendMessage(ChatColor.GOLD+" "+rankName.replaceAll(".requirement", "")+ChatColor.GREEN+": require: "+ChatColor.YELLOW+listStringValue);
							}
							if (rankName.matches(".*rewardinfo")) {
								listStringValue = getConfig().getString("autorank." +((Player) sender).getWorld().getName()+"."+ rankName);
								sender.sendMessage(ChatColor.GOLD+" "+rankName.replaceAll(".rewardinfo", "")+ChatColor.GREEN+": reward: "+ChatColor.YELLOW+listStringValue);
							}
						}
						sender.sendMessage(ChatColor.DARK_GRAY+"--------------------------------------------");
						return true;
					}catch (PatternSyntaxException | NullPointerException ne) {
						getRankerChat().rankerSendMessageDebug(sender.getName(), "Ranker-debug:", "autorank."+((Player) sender).getWorld().getName()+" doesn't exist or requirement syntax problem in config.yml");   
					}
					return false;
				} else if (args[0].equalsIgnoreCase("save-all")) {
					// save-all needs ranker.*. Console and player senders both reach
					// saveAllPlayerDataToFile and differ only in where progress is reported.
					if (!sender.hasPermission("ranker.*")) {
						rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "You don't have permission.");
						return true;
					}
					if (!(sender instanceof Player)) {
						System.out.println("save-all...");
						getPlayerData().saveAllPlayerDataToFile();
						System.out.println("save-all successfully.");
						return true;
					}
					getRankerChat().rankerSendMessage(sender.getName(), "Ranker:", "save-all...");
					getPlayerData().saveAllPlayerDataToFile();
					getRankerChat().rankerSendMessage(sender.getName(), "Ranker:", "save-all successfully.");
					return true;
				} else if (args[0].equalsIgnoreCase("stats")) {
					if (!(sender instanceof Player)) {
						System.out.println("This command must be called by a Player.");
						return true;
					}
					// The one-argument stats form only ever shows the sender's own data and needs
					// ranker.stats.self.
					if (!sender.hasPermission("ranker.stats.self")) {
						rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "You don't have permission.");
						return true;
					} else {
						// Recomputes the sender's rank in memory first, so the stats message is
						// built after the rank update.
						rankProcessor.calculateOnlinePlayerRankUpdateMemory(sender.getName());
						rankerChat.statsSendMessage(sender.getName(), sender.getName());
					}
					return true;
				} else
				if (sender.hasPermission("ranker.*") && getConfig().isSet(args[0])) {
					rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.GOLD + "existing value" + ChatColor.YELLOW + ") " + getConfig().get(args[0]));
				} else {
					rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "(no existing value) or no permission.");
				}
				return true;
			}

			// From here the argument count decides. Exactly 3 and exactly 4 each return inside
			// their own block, so the else-if chain after the 4-argument block only ever sees 2
			// arguments, or 5 and more.
			if (args.length >= 2) {
				// 3 arguments
				if (args.length == 3) {
					// Every three-argument form is admin-only, so the permission check comes
					// before the keyword test.
					if (!sender.hasPermission("ranker.*")) {
						rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "You don't have permission.");
						return true;
					}
					// Only "reset <player> rank" is handled with three arguments; any other
					// combination gets the generic reply.
					if (args[0].equalsIgnoreCase("reset") && args[2].equalsIgnoreCase("rank")) {
						// Online path: the file is named after the server's resolved Player name
						// rather than args[1] as typed. Besides clearing lastrank on disk, the
						// cached rank entry in PlayerData is removed.
						if (getServer().getPlayer(args[1]) != null) { 
							File myPlayerDataFile = new File("plugins/" + getDescription().getName() + "/playerData/" + getServer().getPlayer(args[1]).getName() + ".yml");
							playerFileConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);
							playerFileConfig.set("lastrank", null);
							try {
								playerFileConfig.save(myPlayerDataFile);
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (playerData.getMapOnlineplayerRank().get(getServer().getPlayer(args[1]).getName()) != null) {
								playerData.getMapOnlineplayerRank().remove(getServer().getPlayer(args[1]).getName());
							}
							// Console and player senders differ only in the confirmation. The
							// target player is told either way, and a console sender gets a stdout
							// line instead of a chat message.
							if (!(sender instanceof Player)) {
								rankerChat.rankerSendMessage(getServer().getPlayer(args[1]).getName(), "Ranker:", sender.getName() + " reset your " + args[2]);
								System.out.println("Ranker: Reset " + getServer().getPlayer(args[1]).getName() + "'s " + args[2]);
							} else {
								rankerChat.rankerSendMessage(getServer().getPlayer(args[1]).getName(), "Ranker:", sender.getName() + " reset your " + args[2]);
								rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "Reset " + getServer().getPlayer(args[1]).getName() + "'s " + args[2]);
							}
							return true;
						} else {
							// Offline path: there is no Player object, so the name is resolved
							// against the file names in the playerData folder.
							File folder = new File("plugins/" + getDescription().getName() + "/" + "playerData" + "/");
							String matchedPlayerName = null;
							File[] files = folder.listFiles();
							// File names, minus ".yml", are compared with args[1] ignoring case.
							// matchedPlayerName is cleared after every miss, so it is non-null after the
							// loop only when a match caused the break.
							for (File myFile : files) {
								matchedPlayerName = myFile.getName().replace(".yml", "");
								if (args[1].equalsIgnoreCase(matchedPlayerName)) {
									rankerChat.rankerSendMessage(sender.getName(), "Ranker:", (matchedPlayerName + " found."));
									break;
								} else {
									matchedPlayerName = null;
								}
							}
							if (matchedPlayerName == null) {
								rankerChat.rankerSendMessage(sender.getName(), "Ranker:", (args[1] + " doesn't exist."));
								return true;
							}

							// The file is opened under the matched file name held in matchedPlayerName,
							// whose casing may differ from args[1] as typed.
							File myPlayerDataFile = new File("plugins/" + getDescription().getName() + "/" + "playerData" + "/" + matchedPlayerName + ".yml");
							playerFileConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);
							// Only the file changes on this path; no PlayerData map is touched.
							playerFileConfig.set("lastrank", null);
							try {
								playerFileConfig.save(myPlayerDataFile);
							} catch (IOException e) {
								e.printStackTrace();
							}

							if (!(sender instanceof Player)) {
								System.out.println("Ranker: Reset " + args[1] + "'s " + "rank.");
							} else {
								rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "Reset " + args[1] + "'s " + "rank.");
							}

							return true;

						}
					} else {
						commandHandler(sender.getName());
					}
					return true;
				}
				// 4 arguments
				if (args.length == 4) {
					// Every four-argument form is admin-only and is checked before parsing
					// anything.
					if (!sender.hasPermission("ranker.*")) {
						rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "You don't have permission.");
						return true;
					}
					// Entry test for the four-argument form. The branches below check args[0] and
					// args[2] again and send the generic reply for anything they don't match. The
					// combinations acted on are therefore reset or give together with pvp, pve or
					// time.
					if (args[0].equalsIgnoreCase("reset") || args[0].equalsIgnoreCase("give") || args[2].equalsIgnoreCase("pvp") || args[2].equalsIgnoreCase("pve") || args[2].equalsIgnoreCase("time") || args[2].equalsIgnoreCase("money")) {
						if (getServer().getPlayer(args[1]) != null) {
							if (args[0].equalsIgnoreCase("reset")) {
								if (args[2].equalsIgnoreCase("pvp")) {
									try {
										// This parse only validates args[3]; the result is
										// discarded and parsed again where it is stored. A value
										// that isn't an int, such as "12a" or "3000000000", stops
										// here with a message and nothing changes.
										Integer.parseInt(args[3]);
									} catch (NumberFormatException nfe) {
										if (!(sender instanceof Player)) {
											System.out.println("Ranker: pvp should be in number format.");
										} else {
											rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "pvp should be in number format.");
										}
										return true;
									}

									// Online reset writes 0 to the file's pvp and puts the
									// requested number into the PlayerData PvP map. For example,
									// "reset <player> pvp 5" leaves pvp: 0 in the file and 5 in
									// the map.
									File myPlayerDataFile = new File("plugins/" + getDescription().getName() + "/" + "playerData" + "/" + getServer().getPlayer(args[1]).getName() + ".yml");
									playerFileConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);
									playerFileConfig.set("pvp", 0);
									try {
										playerFileConfig.save(myPlayerDataFile);
									} catch (IOException e) {
										e.printStackTrace();
									}
									playerData.getMapPlayerPVP().put(getServer().getPlayer(args[1]).getName(), Integer.parseInt(args[3]));
									if (!(sender instanceof Player)) {
										rankerChat.rankerSendMessage(getServer().getPlayer(args[1]).getName(), "Ranker:", sender.getName() + " reset your " + args[2] + " score to " + args[3]);
										System.out.println("Ranker: Reset " + getServer().getPlayer(args[1]).getName() + "'s " + args[2] + " score to " + args[3]);
									} else {
										rankerChat.rankerSendMessage(getServer().getPlayer(args[1]).getName(), "Ranker:", sender.getName() + " reset your " + args[2] + " score to " + args[3]);
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "Reset " + getServer().getPlayer(args[1]).getName() + "'s " + args[2] + " score to " + args[3]);
									}
									return true;
								} else if (args[2].equalsIgnoreCase("pve")) {
									try {
										Integer.parseInt(args[3]);
									} catch (NumberFormatException nfe) {
										if (!(sender instanceof Player)) {
											System.out.println("Ranker: pve should be in number format.");
										} else {
											rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "pve should be in number format.");
										}
										return true;
									}

									File myPlayerDataFile = new File("plugins/" + getDescription().getName() + "/" + "playerData" + "/" + getServer().getPlayer(args[1]).getName() + ".yml");
									playerFileConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);
									// Same pattern as pvp: the file gets 0 and the PvE map gets
									// the parsed value.
									playerFileConfig.set("pve", 0);
									try {
										playerFileConfig.save(myPlayerDataFile);
									} catch (IOException e) {
										e.printStackTrace();
									}
									playerData.getMapPlayerPVE().put(getServer().getPlayer(args[1]).getName(), Integer.parseInt(args[3]));
									if (!(sender instanceof Player)) {
										rankerChat.rankerSendMessage(getServer().getPlayer(args[1]).getName(), "Ranker:", sender.getName() + " reset your " + args[2] + " score to " + args[3]);
										System.out.println("Ranker: Reset " + getServer().getPlayer(args[1]).getName() + "'s " + args[2] + " score to " + args[3]);
									} else {
										rankerChat.rankerSendMessage(getServer().getPlayer(args[1]).getName(), "Ranker:", sender.getName() + " reset your " + args[2] + " score to " + args[3]);
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "Reset " + getServer().getPlayer(args[1]).getName() + "'s " + args[2] + " score to " + args[3]);
									}
									return true;
								} else if (args[2].equalsIgnoreCase("time")) {
									try {
										Integer.parseInt(args[3]);
									} catch (NumberFormatException nfe) {
										if (!(sender instanceof Player)) {
											System.out.println("Ranker: time should be in number (seconds) format.");
										} else {
											rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "time should be in number (seconds) format.");
										}
										return true;
									}

									File myPlayerDataFile = new File("plugins/" + getDescription().getName() + "/" + "playerData" + "/" + getServer().getPlayer(args[1]).getName() + ".yml");
									playerFileConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);
									// The time reset also zeroes lastjoin in the file, then sets
									// the in-memory play time to args[3], in seconds.
									playerFileConfig.set("playtimeseconds", 0);
									playerFileConfig.set("lastjoin", 0);
									try {
										playerFileConfig.save(myPlayerDataFile);
									} catch (IOException e) {
										e.printStackTrace();
									}
									playerData.getMapPlayerPlayTime().put(getServer().getPlayer(args[1]).getName(), Integer.parseInt(args[3]));
									if (!(sender instanceof Player)) {
										rankerChat.rankerSendMessage(getServer().getPlayer(args[1]).getName(), "Ranker:", sender.getName() + " reset your " + args[2] + " to " + args[3]);
										System.out.println("Ranker: Reset " + getServer().getPlayer(args[1]).getName() + "'s " + args[2] + " to " + args[3]);
									} else {
										rankerChat.rankerSendMessage(getServer().getPlayer(args[1]).getName(), "Ranker:", sender.getName() + " reset your " + args[2] + " to " + args[3]);
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "Reset " + getServer().getPlayer(args[1]).getName() + "'s " + args[2] + " to " + args[3]);
									}
									return true;
								} else {
									commandHandler(sender.getName());
									return true;
								}
							} else if (args[0].equalsIgnoreCase("give")) {
								// The give branches validate args[3] the same way as reset, before
								// any file is loaded.
								if (args[2].equalsIgnoreCase("pvp")) {
									try {
										Integer.parseInt(args[3]);
									} catch (NumberFormatException nfe) {
										if (!(sender instanceof Player)) {
											System.out.println("Ranker: pvp should be in number format.");
										} else {
											rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "pvp should be in number format.");
										}
										return true;
									}

									// Online give writes 0 to the file's pvp.
									File myPlayerDataFile = new File("plugins/" + getDescription().getName() + "/" + "playerData" + "/" + getServer().getPlayer(args[1]).getName() + ".yml");
									playerFileConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);
									playerFileConfig.set("pvp", 0);
									try {
										playerFileConfig.save(myPlayerDataFile);
									} catch (IOException e) {
										e.printStackTrace();
									}
									// Adds args[3] to the in-memory value, so 7 plus "give
									// <player> pvp 3" gives 10. The map value is unboxed, so the
									// player needs an existing entry in the PvP map.
									playerData.getMapPlayerPVP().put(getServer().getPlayer(args[1]).getName(), playerData.getMapPlayerPVP().get(getServer().getPlayer(args[1]).getName()) + Integer.parseInt(args[3]));
									if (!(sender instanceof Player)) {
										rankerChat.rankerSendMessage(getServer().getPlayer(args[1]).getName(), "Ranker:", sender.getName() + " added " + args[3] + " to your " + args[2] + " score.");
										System.out.println("Ranker: Added " + args[3] + " to " + getServer().getPlayer(args[1]).getName() + "'s " + args[2] + " score.");
									} else {
										rankerChat.rankerSendMessage(getServer().getPlayer(args[1]).getName(), "Ranker:", sender.getName() + " added " + args[3] + " to your " + args[2] + " score.");
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "Added " + args[3] + " to " + getServer().getPlayer(args[1]).getName() + "'s " + args[2] + " score.");
									}
									return true;
								} else if (args[2].equalsIgnoreCase("pve")) {
									try {
										Integer.parseInt(args[3]);
									} catch (NumberFormatException nfe) {
										if (!(sender instanceof Player)) {
											System.out.println("Ranker: pve should be in number format.");
										} else {
											rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "pve should be in number format.");
										}
										return true;
									}

									File myPlayerDataFile = new File("plugins/" + getDescription().getName() + "/" + "playerData" + "/" + getServer().getPlayer(args[1]).getName() + ".yml");
									playerFileConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);
									playerFileConfig.set("pve", 0);
									try {
										playerFileConfig.save(myPlayerDataFile);
									} catch (IOException e) {
										e.printStackTrace();
									}
									// The same add as for pvp, applied to the PvE map; it likewise
									// needs an existing map entry for the player.
									playerData.getMapPlayerPVE().put(getServer().getPlayer(args[1]).getName(), playerData.getMapPlayerPVE().get(getServer().getPlayer(args[1]).getName()) + Integer.parseInt(args[3]));

									if (!(sender instanceof Player)) {
										rankerChat.rankerSendMessage(getServer().getPlayer(args[1]).getName(), "Ranker:", sender.getName() + " added " + args[3] + " to your " + args[2] + " score.");
										System.out.println("Ranker: Added " + args[3] + " to " + getServer().getPlayer(args[1]).getName() + "'s " + args[2] + " score.");
									} else {
										rankerChat.rankerSendMessage(getServer().getPlayer(args[1]).getName(), "Ranker:", sender.getName() + " added " + args[3] + " to your " + args[2] + " score.");
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "Added " + args[3] + " to " + getServer().getPlayer(args[1]).getName() + "'s " + args[2] + " score.");
									}
									return true;
								} else if (args[2].equalsIgnoreCase("time")) {
									try {
										Integer.parseInt(args[3]);
									} catch (NumberFormatException nfe) {
										if (!(sender instanceof Player)) {
											System.out.println("Ranker: time should be in number (seconds) format.");
										} else {
											rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "time should be in number (seconds) format.");
										}
										return true;
									}

									File myPlayerDataFile = new File("plugins/" + getDescription().getName() + "/" + "playerData" + "/" + getServer().getPlayer(args[1]).getName() + ".yml");
									playerFileConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);
									playerFileConfig.set("playtimeseconds", 0);
									// For time, the file's lastjoin is set to PlayerData's current
									// date value alongside the zeroed playtimeseconds.
									playerFileConfig.set("lastjoin", playerData.getCurrentDateLong());
									try {
										playerFileConfig.save(myPlayerDataFile);
									} catch (IOException e) {
										e.printStackTrace();
									}
									// args[3] seconds are then added to the in-memory play time;
									// for example, 600 stored plus "give <player> time 60" gives
									// 660.
									playerData.getMapPlayerPlayTime().put(getServer().getPlayer(args[1]).getName(), playerData.getMapPlayerPlayTime().get(getServer().getPlayer(args[1]).getName()) + Integer.parseInt(args[3]));

									if (!(sender instanceof Player)) {
										rankerChat.rankerSendMessage(getServer().getPlayer(args[1]).getName(), "Ranker:", sender.getName() + " added " + args[3] + " to your " + args[2] + " score.");
										System.out.println("Ranker: Added " + args[3] + " to " + getServer().getPlayer(args[1]).getName() + "'s " + args[2] + " score.");
									} else {
										rankerChat.rankerSendMessage(getServer().getPlayer(args[1]).getName(), "Ranker:", sender.getName() + " added " + args[3] + " to your " + args[2] + " score.");
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "Added " + args[3] + " to " + getServer().getPlayer(args[1]).getName() + "'s " + args[2] + " score.");
									}
									return true;
								} else {
									commandHandler(sender.getName());
									return true;
								}

							} else {
								commandHandler(sender.getName());
								return true;
							}

						} else {
							// Same file-name search as in the three-argument reset. A match sends
							// a "found" message before the action, and no match ends the command.
							File folder = new File("plugins/" + getDescription().getName() + "/" + "playerData" + "/");
							String matchedPlayerName = null;
							File[] files = folder.listFiles();
							for (File myFile : files) {
								matchedPlayerName = myFile.getName().replace(".yml", "");
								if (args[1].equalsIgnoreCase(matchedPlayerName)) {
									rankerChat.rankerSendMessage(sender.getName(), "Ranker:", (matchedPlayerName + " found."));
									break;
								} else {
									matchedPlayerName = null;
								}
							}
							if (matchedPlayerName == null) {
								rankerChat.rankerSendMessage(sender.getName(), "Ranker:", (args[1] + " doesn't exist."));
								return true;
							}

							if (args[0].equalsIgnoreCase("reset")) {
								if (args[2].equalsIgnoreCase("pvp")) {
									try {
										Integer.parseInt(args[3]);
									} catch (NumberFormatException nfe) {
										if (!(sender instanceof Player)) {
											System.out.println("Ranker: pvp should be in number format.");
										} else {
											rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "pvp should be in number format.");
										}
										return true;
									}

									// Offline reset stores the parsed value directly in the file,
									// so "reset <name> pvp 5" writes pvp: 5. No in-memory map is
									// touched.
									File myPlayerDataFile = new File("plugins/" + getDescription().getName() + "/" + "playerData" + "/" + matchedPlayerName + ".yml");
									playerFileConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);
									int pvp = Integer.parseInt(args[3]);
									playerFileConfig.set("pvp", pvp);
									try {
										playerFileConfig.save(myPlayerDataFile);
									} catch (IOException e) {
										e.printStackTrace();
									}

									if (!(sender instanceof Player)) {
										System.out.println("Ranker: Reset " + args[1] + "'s " + args[2] + " score to " + args[3]);
									} else {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "Reset " + args[1] + "'s " + args[2] + " score to " + args[3]);
									}
									return true;
								} else if (args[2].equalsIgnoreCase("pve")) {
									try {
										Integer.parseInt(args[3]);
									} catch (NumberFormatException nfe) {
										if (!(sender instanceof Player)) {
											System.out.println("Ranker: pve should be in number format.");
										} else {
											rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "pve should be in number format.");
										}
										return true;
									}

									File myPlayerDataFile = new File("plugins/" + getDescription().getName() + "/" + "playerData" + "/" + matchedPlayerName + ".yml");
									playerFileConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);
									int pve = Integer.parseInt(args[3]);
									playerFileConfig.set("pve", pve);
									try {
										playerFileConfig.save(myPlayerDataFile);
									} catch (IOException e) {
										e.printStackTrace();
									}

									if (!(sender instanceof Player)) {
										System.out.println("Ranker: Reset " + args[1] + "'s " + args[2] + " score to " + args[3]);
									} else {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "Reset " + args[1] + "'s " + args[2] + " score to " + args[3]);
									}
									return true;
								} else if (args[2].equalsIgnoreCase("time")) {
									try {
										Integer.parseInt(args[3]);
									} catch (NumberFormatException nfe) {
										if (!(sender instanceof Player)) {
											System.out.println("Ranker: time should be in number (seconds) format.");
										} else {
											rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "time should be in number (seconds) format.");
										}
										return true;
									}

									File myPlayerDataFile = new File("plugins/" + getDescription().getName() + "/" + "playerData" + "/" + matchedPlayerName + ".yml");
									playerFileConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);
									int time = Integer.parseInt(args[3]);
									// The offline time reset writes only playtimeseconds; lastjoin
									// in the file keeps its old value.
									playerFileConfig.set("playtimeseconds", time);
									try {
										playerFileConfig.save(myPlayerDataFile);
									} catch (IOException e) {
										e.printStackTrace();
									}

									if (!(sender instanceof Player)) {
										System.out.println("Ranker: Reset " + args[1] + "'s " + args[2] + " to " + args[3]);
									} else {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "Reset " + args[1] + "'s " + args[2] + " to " + args[3]);
									}
									return true;
								} else {
									commandHandler(sender.getName());
									return true;
								}
							} else if (args[0].equalsIgnoreCase("give")) {
								if (args[2].equalsIgnoreCase("pvp")) {
									try {
										Integer.parseInt(args[3]);
									} catch (NumberFormatException nfe) {
										if (!(sender instanceof Player)) {
											System.out.println("Ranker: pvp should be in number format.");
										} else {
											rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "pvp should be in number format.");
										}
										return true;
									}

									File myPlayerDataFile = new File("plugins/" + getDescription().getName() + "/" + "playerData" + "/" + matchedPlayerName + ".yml");
									playerFileConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);
									// Offline give reads the stored value (getInt gives 0 when the
									// key is absent), adds args[3] and writes the sum back, so
									// pvp: 12 plus 3 becomes 15. The int sum wraps to a negative
									// number if it passes Integer.MAX_VALUE.
									int pvp = playerFileConfig.getInt("pvp");
									pvp = pvp + Integer.parseInt(args[3]);
									playerFileConfig.set("pvp", pvp);
									try {
										playerFileConfig.save(myPlayerDataFile);
									} catch (IOException e) {
										e.printStackTrace();
									}
									if (!(sender instanceof Player)) {
										System.out.println("Ranker: Added " + args[3] + " to " + args[1] + "'s " + args[2] + " score.");
									} else {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "Added " + args[3] + " to " + args[1] + "'s " + args[2] + " score.");
									}
									return true;
								} else if (args[2].equalsIgnoreCase("pve")) {
									try {
										Integer.parseInt(args[3]);
									} catch (NumberFormatException nfe) {
										if (!(sender instanceof Player)) {
											System.out.println("Ranker: pve should be in number format.");
										} else {
											rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "pve should be in number format.");
										}
										return true;
									}

									File myPlayerDataFile = new File("plugins/" + getDescription().getName() + "/" + "playerData" + "/" + matchedPlayerName + ".yml");
									playerFileConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);
									// Same read-add-write as for pvp, applied to the pve key in
									// the file.
									int pve = playerFileConfig.getInt("pve");
									pve = pve + Integer.parseInt(args[3]);
									playerFileConfig.set("pve", pve);
									try {
										playerFileConfig.save(myPlayerDataFile);
									} catch (IOException e) {
										e.printStackTrace();
									}

									if (!(sender instanceof Player)) {
										System.out.println("Ranker: Added " + args[3] + " to " + args[1] + "'s " + args[2] + " score.");
									} else {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "Added " + args[3] + " to " + args[1] + "'s " + args[2] + " score.");
									}
									return true;
								} else if (args[2].equalsIgnoreCase("time")) {
									try {
										Integer.parseInt(args[3]);
									} catch (NumberFormatException nfe) {
										if (!(sender instanceof Player)) {
											System.out.println("Ranker: time should be in number (seconds) format.");
										} else {
											rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "time should be in number (seconds) format.");
										}
										return true;
									}

									File myPlayerDataFile = new File("plugins/" + getDescription().getName() + "/" + "playerData" + "/" + matchedPlayerName + ".yml");
									playerFileConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);
									// Play time is kept in seconds, so "give <name> time 3600"
									// adds one hour to playtimeseconds.
									int time = playerFileConfig.getInt("playtimeseconds");
									time = time + Integer.parseInt(args[3]);
									playerFileConfig.set("playtimeseconds", time);
									try {
										playerFileConfig.save(myPlayerDataFile);
									} catch (IOException e) {
										e.printStackTrace();
									}

									if (!(sender instanceof Player)) {
										System.out.println("Ranker: Added " + args[3] + " to " + args[1] + "'s " + args[2] + " score.");
									} else {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "Added " + args[3] + " to " + args[1] + "'s " + args[2] + " score.");
									}
									return true;
								} else {
									commandHandler(sender.getName());
									return true;
								}
							} else {
								commandHandler(sender.getName());
								return true;
							}
						}

					} else {
						// Reached when neither args[0] nor args[2] passes the gate. The stdout
						// line is printed whatever the sender, and the sender also gets the
						// generic reply.
						System.out.println("Ranker: must be pvp,pve,time, or money.");
						commandHandler(sender.getName());
						return true;
					}

				} else if (args[0].equalsIgnoreCase("stats")) {
					if (sender.hasPermission("ranker.stats.other")) {
						rankerChat.statsSendMessage(sender.getName(), args[1]);
					} else {
						rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "You don't have permission.");
					}
					return true;
				} else if (args[0].equalsIgnoreCase("import")) {
					if (!sender.hasPermission("ranker.*")) {
						rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "You don't have permission.");
						return true;
					}
					// Reads AutoRank's data.yml from that plugin's folder. Its top-level keys are
					// taken as player names and their integer values as minutes.
					if (args[1].equalsIgnoreCase("autorank")) {
						File autorankFile = new File("plugins/" + "AutoRank" + "/" + "data.yml");
						if (!autorankFile.exists()) {
							rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "AutoRank Doesn't Exist.");
							return true;
						} else {
							rankerChat.rankerSendMessageYellow(sender.getName(), "Ranker:", "Importing AutoRank.");
							int seconds = 0;
							FileConfiguration autorankConfig = YamlConfiguration.loadConfiguration(autorankFile);
							Iterator<String> names = autorankConfig.getKeys(false).iterator();
							while (names.hasNext()) {
								String autoRankPlayerName = names.next();
								seconds = autorankConfig.getInt(autoRankPlayerName);
								// Converts minutes to seconds, so 90 becomes 5400. A value that
								// isn't an integer reads as 0 through getInt.
								seconds = seconds * 60;
								File rankerPlayerFile = new File("plugins/Ranker" + "/" + "playerData" + "/" + autoRankPlayerName + ".yml");
								FileConfiguration rankerPlayerConfig = YamlConfiguration.loadConfiguration(rankerPlayerFile);
								// A missing player file is created with pvp and pve set to 0. An
								// existing file keeps its pvp and pve, and only playtimeseconds is
								// overwritten, not added to.
								if (!rankerPlayerFile.exists()) {
									rankerChat.rankerSendMessage(sender.getName(), "Ranker:", autoRankPlayerName + " created from AutoRank.");
									rankerPlayerConfig.set("playtimeseconds", seconds);
									rankerPlayerConfig.set("pvp", 0);
									rankerPlayerConfig.set("pve", 0);
									try {
										rankerPlayerConfig.save(rankerPlayerFile);
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									rankerChat.rankerSendMessage(sender.getName(), "Ranker:", autoRankPlayerName + " imported from AutoRank.");
									rankerPlayerConfig.set("playtimeseconds", seconds);
									try {
										rankerPlayerConfig.save(rankerPlayerFile);
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							// Only files are written here, so players already online keep the
							// values held in memory; the message tells the admin so.
							rankerChat.rankerSendMessageYellow(sender.getName(), "Ranker:", "Warning, online players may not be accurately affected until /reload.");
						}
						return true;

					} else {
						rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "Source unknown.");
					}
					return true;
				} else {
					// Config-edit form, where args[0] is a dotted key. Two parts select general,
					// stats or chatformat settings, four parts select an autorank entry, and any
					// other part count gets the generic reply.
					if (args[0].split("\\.").length == 2) {
						String first = args[0].split("\\.")[0];
						String second = args[0].split("\\.")[1];
						if (first.equalsIgnoreCase("general") && sender.hasPermission("ranker.*")) {
							first = first.toLowerCase();
							second = second.toLowerCase();
							// args[1] is lowercased in place before the true/false test, and the
							// key parts are lowercased, so "General.Chat" is stored as
							// general.chat.
							args[1] = args[1].toLowerCase();
							// The three general switches accept only true or false, with exactly
							// two arguments. The added or changed label reflects whether the key
							// existed before the write, and saveConfig persists the change at
							// once.
							if (second.equalsIgnoreCase("chat") && args.length == 2 && sender.hasPermission("ranker.*")) {
								if (args[1].equalsIgnoreCase("true") || args[1].equalsIgnoreCase("false")) {
									if (!getConfig().isSet(first + "." + second)) {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.DARK_GREEN + "added" + ChatColor.YELLOW + ") " + first + "." + second + ": " + args[1]);
									} else {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.DARK_GREEN + "changed" + ChatColor.YELLOW + ") " + first + "." + second + ": " + args[1]);
									}
									if (args[1].equalsIgnoreCase("true")) {
										getConfig().set(first + "." + second, true);
									} else {
										getConfig().set(first + "." + second, false);
									}

									saveConfig();
									return true;
								} else {
									commandHandler(sender.getName());
									return true;
								}

							} else if (second.equalsIgnoreCase("debug") && args.length == 2 && sender.hasPermission("ranker.*")) {
								if (args[1].equalsIgnoreCase("true") || args[1].equalsIgnoreCase("false")) {
									if (!getConfig().isSet(first + "." + second)) {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.DARK_GREEN + "added" + ChatColor.YELLOW + ") " + first + "." + second + ": " + args[1]);
									} else {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.DARK_GREEN + "changed" + ChatColor.YELLOW + ") " + first + "." + second + ": " + args[1]);
									}
									if (args[1].equalsIgnoreCase("true")) {
										getConfig().set(first + "." + second, true);
									} else {
										getConfig().set(first + "." + second, false);
									}

									saveConfig();
									return true;
								} else {
									commandHandler(sender.getName());
									return true;
								}

							} else if (second.equalsIgnoreCase("operator") && args.length == 2 && sender.hasPermission("ranker.*")) {
								if (args[1].equalsIgnoreCase("true") || args[1].equalsIgnoreCase("false")) {
									if (!getConfig().isSet(first + "." + second)) {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.DARK_GREEN + "added" + ChatColor.YELLOW + ") " + first + "." + second + ": " + args[1]);
									} else {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.DARK_GREEN + "changed" + ChatColor.YELLOW + ") " + first + "." + second + ": " + args[1]);
									}
									if (args[1].equalsIgnoreCase("true")) {
										getConfig().set(first + "." + second, true);
									} else {
										getConfig().set(first + "." + second, false);
									}

									saveConfig();
									return true;
								} else {
									commandHandler(sender.getName());
									return true;
								}
							} else {
								commandHandler(sender.getName());
								return true;
							}
						} else if (first.equalsIgnoreCase("stats") && sender.hasPermission("ranker.*")) {
							first = first.toLowerCase();
							second = second.toLowerCase();
							// Only line1 through line8 are accepted; "line9" or "line10" get the
							// options message.
							if (second.matches("line[1-8]")) {
								// "remove" deletes the key only when it is the sole value.
								// "remove" followed by more words is stored as text like any other
								// value.
								if (args[1].equalsIgnoreCase("remove") && args.length == 2) {
									if (!getConfig().isSet(first + "." + second)) {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.GRAY + "cannot find" + ChatColor.YELLOW + ") " + first + "." + second);
										return true;
									}
									getConfig().set(first + "." + second, null);
									saveConfig();
									rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.RED + "removed" + ChatColor.YELLOW + ") " + first + "." + second);
									return true;
								} else {
									String statsString = "";
									int statsX = 1;
									// Joins every argument after the key with single spaces and
									// trims the trailing one, so ["stats.line2","Hello","world"]
									// stores "Hello world". Because three- and four-argument
									// commands are taken earlier, the stored text here has either
									// one word or four and more.
									while (statsX < args.length) {
										statsString = statsString + args[statsX] + " ";
										statsX++;
									}
									statsString = statsString.trim();
									if (!getConfig().isSet(first + "." + second)) {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.DARK_GREEN + "added" + ChatColor.YELLOW + ") " + first + "." + second + ": " + statsString);
									} else {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.DARK_GREEN + "changed" + ChatColor.YELLOW + ") " + first + "." + second + ": " + statsString);
									}
									getConfig().set(first + "." + second, statsString);
									saveConfig();
									return true;
								}
							} else {
								rankerChat.rankerSendMessage(sender.getName(), "Ranker:", "stats.line1 through stats.line8 are your only options.");
								return true;
							}
						} else if (first.equalsIgnoreCase("chatformat") && sender.hasPermission("ranker.*")) {
							// Only the first part is lowercased here; the second part keeps its
							// case in the stored key.
							first = first.toLowerCase();
							if (args[1].equalsIgnoreCase("remove") && args.length == 2) {
								if (!getConfig().isSet(first + "." + second)) {
									rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.GRAY + "cannot find" + ChatColor.YELLOW + ") " + first + "." + second);
									return true;
								}
								getConfig().set(first + "." + second, null);
								saveConfig();
								rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.RED + "removed" + ChatColor.YELLOW + ") " + first + "." + second);
								return true;
							} else {
								String chatRankString = "";
								int chatRankX = 1;
								while (chatRankX < args.length) {
									chatRankString = chatRankString + args[chatRankX] + " ";
									chatRankX++;
								}
								chatRankString = chatRankString.trim();
								if (!getConfig().isSet(first + "." + second)) {
									rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.DARK_GREEN + "added" + ChatColor.YELLOW + ") " + first + "." + second + ": " + chatRankString);
								} else {
									rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.DARK_GREEN + "changed" + ChatColor.YELLOW + ") " + first + "." + second + ": " + chatRankString);
								}
								getConfig().set(first + "." + second, chatRankString);
								saveConfig();
								return true;
							}
						} else {
							commandHandler(sender.getName());
							return true;
						}
					} else if (args[0].split("\\.").length == 4) {
						String first = args[0].split("\\.")[0];
						String second = args[0].split("\\.")[1];
						String third = args[0].split("\\.")[2];
						String fourth = args[0].split("\\.")[3];
						if (first.equalsIgnoreCase("autorank") && sender.hasPermission("ranker.*")) {
							first = first.toLowerCase();
							fourth = fourth.toLowerCase();
							// A requirement stores only the lowercased args[1], and any extra
							// words are ignored. After a change or removal, every online player's
							// rank is recalculated; a "cannot find" remove skips that.
							if (fourth.equalsIgnoreCase("requirement")) {
								args[1] = args[1].toLowerCase();
								if (args[1].equalsIgnoreCase("remove") && args.length == 2) {
									if (!getConfig().isSet(first + "." + second + "." + third + "." + fourth)) {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.GRAY + "cannot find" + ChatColor.YELLOW + ") " + first + "." + second + "." + third + "." + fourth);
									} else {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.RED + "removed" + ChatColor.YELLOW + ") " + first + "." + second + "." + third + "." + fourth);
										getConfig().set(first + "." + second + "." + third + "." + fourth, null);
										saveConfig();
										getRankProcessor().calculateOnlinePlayerRankUpdateMemoryAll();
									}
								} else {
									if (!getConfig().isSet(first + "." + second + "." + third + "." + fourth)) {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.DARK_GREEN + "added" + ChatColor.YELLOW + ") " + first + "." + second + "." + third + "." + fourth + ": " + args[1]);
									} else {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.DARK_GREEN + "changed" + ChatColor.YELLOW + ") " + first + "." + second + "." + third + "." + fourth + ": " + args[1]);
									}
									getConfig().set(first + "." + second + "." + third + "." + fourth, args[1]);
									saveConfig();
									getRankProcessor().calculateOnlinePlayerRankUpdateMemoryAll();
								}
								return true;
							} else if (fourth.matches("rankupmessage[1-5]") || fourth.matches("rankupcommand([1-9]|10)") || fourth.matches("rankdownmessage[1-5]") || fourth.matches("rankdowncommand([1-9]|10)")) {
								if (args[1].equalsIgnoreCase("remove") && args.length == 2) {
									if (!getConfig().isSet(first + "." + second + "." + third + "." + fourth)) {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.GRAY + "cannot find" + ChatColor.YELLOW + ") " + first + "." + second + "." + third + "." + fourth);
										return true;
									}
									getConfig().set(first + "." + second + "." + third + "." + fourth, null);
									saveConfig();
									rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.RED + "removed" + ChatColor.YELLOW + ") " + first + "." + second + "." + third + "." + fourth);
									return true;

								} else {
									// Same join as for the stats lines, so a rank-up command with
									// its own arguments is stored whole.
									String autorankString = "";
									int autorankX = 1;
									while (autorankX < args.length) {
										autorankString = autorankString + args[autorankX] + " ";
										autorankX++;
									}
									autorankString = autorankString.trim();
									if (!getConfig().isSet(first + "." + second + "." + third + "." + fourth)) {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.DARK_GREEN + "added" + ChatColor.YELLOW + ") " + first + "." + second + "." + third + "." + fourth + ": " + autorankString);
									} else {
										rankerChat.rankerSendMessage(sender.getName(), "Ranker:", ChatColor.YELLOW + "(" + ChatColor.DARK_GREEN + "changed" + ChatColor.YELLOW + ") " + first + "." + second + "." + third + "." + fourth + ": " + autorankString);
									}
									getConfig().set(first + "." + second + "." + third + "." + fourth, autorankString);
									saveConfig();
									return true;
								}
							} else {
								commandHandler(sender.getName());
								return true;
							}
						} else {
							commandHandler(sender.getName());
							return true;
						}
					} else {
						commandHandler(sender.getName());
						return true;
					}

				}
			}
		} else {
			// A command name other than ranker gets the generic reply and false, so the server
			// also prints that command's usage.
			commandHandler(sender.getName());
			return false;
		}
		// Reached only with zero arguments, since every branch for one or more arguments returns
		// earlier; false makes the server show the usage text.
		return false;
	}
}
