/*
 * Decides, on a repeating scheduler task, which configured rank each online player should hold in
 * their current world, and applies it when it differs from the cached rank. timeJob starts the
 * task, which calls calculateOnlinePlayerRankUpdateMemoryAll, which runs
 * calculateOnlinePlayerRankUpdateMemory for each player. That method walks the ranks under
 * autorank.<world>, tests each rank's requirement string with passRequirement and keeps the last
 * one that passes. doRank then uses isDownRank to choose the rank-down or rank-up path, checks
 * permissions, stores the new rank in the player-data rank map and sends the rank's configured
 * messages and commands. A move refused by a permission check is not stored, so it is attempted
 * again on every later run.
 */
package com.pelvovex.chaos350z.ranker;

import java.util.Iterator;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Keeps no rank data of its own: ranks live in the plugin's player-data maps, and requirements,
 * messages and commands live in the plugin config.
 */
class RankProcessor {
	/**
	 * Owning plugin, through which every method reaches the config, server, chat helper, economy
	 * and player data.
	 */
	private final Ranker plugin;
	
	//repeating jobs
	BukkitTask rankerCoreThread;

	/**
	 * Only stores the plugin; nothing is scheduled until timeJob is called.
	 */
	public RankProcessor(Ranker plugin) 
	{
		this.plugin = plugin;
	}
	
    /**
     * Returns null until timeJob has run, and afterwards the handle of the most recently scheduled
     * task.
     */
    public BukkitTask getRankerCoreThread()
    {
        return rankerCoreThread;
    }	
	
	/**
	 * Each call schedules a new repeating task and overwrites rankerCoreThread, so only the latest
	 * task can be reached through getRankerCoreThread.
	 */
	public void timeJob()
	{
		// Runs on the main server thread, which alone may dispatch the ranks' commands, every 260
		// ticks after a 260 tick delay, which is 13 seconds at the normal 20 ticks per second.
		rankerCoreThread = plugin.getServer().getScheduler().runTaskTimer(plugin, new Runnable() {
			@Override
			public void run() 
			{				
				// The debug heartbeat goes to every online player before the rank pass, so with
				// general.debug true each player gets it once per run.
				if (plugin.getConfig().isSet("general.debug") && plugin.getConfig().getBoolean("general.debug") == true)
				{
					for (Player p: plugin.getServer().getOnlinePlayers())
					{
						plugin.getRankerChat().rankerSendMessageDebug(p.getName(), "Ranker-debug:", "rankerCoreThread is working normally.");
					}
				}
				calculateOnlinePlayerRankUpdateMemoryAll();
			} 
		}, 260L, 260L);			
	}
	
    /**
     * Returns true when the player meets the requirement string cond. Clauses separated by ';' are
     * alternatives, and any one is enough; within a clause, 'name=value' pairs joined by '+' must
     * all pass. The known names are money, time (minutes), pvp and pve, each passing when the
     * player's value is at least the threshold; any other name never passes. Example:
     * 'money=100+time=30;pvp=5' for a player with balance 50, 40 minutes and 7 pvp fails the first
     * clause (1 of 2 pairs pass) and passes the second, so the result is true.
     */
    public boolean passRequirement(String playerName, String cond)
    {
        // An offline player fails every requirement, because the stats below are read by name.
        if (plugin.getServer().getPlayer(playerName) == null)
        {
                System.out.println("Ranker: "+playerName+" is not available for processing.");
                return false;
        }
        try
        {
            // Without an enabled Vault economy the balance stays 0.0, so only money thresholds of
            // 0 can pass.
            Double playerBal = 0.0;
            if (plugin.getRankerEconomy().hasEconomy() && plugin.getRankerEconomy().getVaultEconomy().isEnabled() == true)
            {
                   playerBal = plugin.getRankerEconomy().getVaultEconomy().getBalance(playerName);
            }
            // Play time in whole minutes: seconds since the last join plus the stored play time
            // (added as seconds), divided by 60 with truncation, e.g. 150 + 3000 = 3150 seconds
            // gives 52. A missing map entry makes the unboxing throw NullPointerException, which
            // is caught below and fails the requirement.
            Integer playerTime = (plugin.getPlayerData().getSecondsFromLastJoin(playerName, plugin.getPlayerData().getMapPlayerLastJoin().get(playerName)) + plugin.getPlayerData().getMapPlayerPlayTime().get(playerName)) / 60;
            // These stay boxed, so a missing pvp or pve entry throws only when a pvp or pve pair
            // is compared.
            Integer playerPVP = plugin.getPlayerData().getMapPlayerPVP().get(playerName);
            Integer playerPVE = plugin.getPlayerData().getMapPlayerPVE().get(playerName);
 
            // Counts the passing pairs of the clause being tested; a clause passes when this count
            // reaches its number of pairs.
            int passCount = 0;
 
            //evaluate all win clauses semicolon separated
            String[] eachCon = cond.split(";");
            // Only a string with two or more parts after splitting on ';' takes this branch; split
            // drops trailing empty parts, so 'money=5;' has one part and goes to the single-clause
            // branch.
            if (eachCon.length > 1)
            {
                   for(int xCond = 0; xCond < eachCon.length; xCond ++)
                   {
                           //evaluate match clauses
                           String[] eachConPair = eachCon[xCond].split("\\+");
                           // Reset for each clause, so passes in an earlier, failed clause don't
                           // count toward this one.
                           passCount = 0;
                           for(int xPair = 0; xPair < eachConPair.length; xPair ++)
                           {
                                   // A pair without '=' has no index 1 on the next line and throws
                                   // ArrayIndexOutOfBoundsException, which is caught as a bad
                                   // requirement.
                                   String condVar = eachConPair[xPair].split("=")[0];
                                   String condVal = eachConPair[xPair].split("=")[1];
                                   // Passes when the balance reaches the threshold, or when the
                                   // threshold is 0 and the balance is at or below 0, so a zero
                                   // threshold passes even for a negative balance; && binds
                                   // tighter than ||, giving A || (B && C).
                                   if(condVar.equalsIgnoreCase("money") && ( (playerBal >= Double.parseDouble(condVal)) || (playerBal <= 0) && (Double.parseDouble(condVal) == 0) ))
                                   {
                                           passCount += 1;
                                           // Returning as soon as the count equals the pair count
                                           // ends the search at the first fully satisfied clause.
                                           if (passCount == eachConPair.length) { passCount = 0; return true; }
                                   }
                                   if(condVar.equalsIgnoreCase("time") && (playerTime >= Integer.parseInt(condVal)))
                                   {
                                           passCount += 1;
                                           if (passCount == eachConPair.length) { passCount = 0; return true; }
                                   }
                                   if(condVar.equalsIgnoreCase("pvp") && (playerPVP >= Integer.parseInt(condVal)))
                                   {
                                           passCount += 1;
                                           if (passCount == eachConPair.length) { passCount = 0; return true; }
                                   }
                                   if(condVar.equalsIgnoreCase("pve") && (playerPVE >= Integer.parseInt(condVal)))
                                   {
                                           passCount += 1;
                                           if (passCount == eachConPair.length) { passCount = 0; return true; }
                                   }
                           }
                   }
                   // No clause had every one of its pairs pass.
                   return false;
            }
            else
            {
                   // A single clause: every pair must pass, with no alternatives.
                   String[] eachPair = cond.split("\\+");
                   if (eachPair.length > 1)
                   {
                           for(int xPair = 0; xPair < eachPair.length; xPair ++)
                           {
                                   String condVar = eachPair[xPair].split("=")[0];
                                   String condVal = eachPair[xPair].split("=")[1];
                                   if(condVar.equalsIgnoreCase("money") && ((playerBal >= Double.parseDouble(condVal)) || (playerBal <= 0) && (Double.parseDouble(condVal) == 0) ))
                                   {
                                           passCount += 1;
                                           if (passCount == eachPair.length) { passCount = 0; return true; }
                                   }
                                   if(condVar.equalsIgnoreCase("time") && (playerTime >= Integer.parseInt(condVal)))
                                   {
                                           passCount += 1;
                                           if (passCount == eachPair.length) { passCount = 0; return true; }
                                   }
                                   if(condVar.equalsIgnoreCase("pvp") && (playerPVP >= Integer.parseInt(condVal)))
                                   {
                                           passCount += 1;
                                           if (passCount == eachPair.length) { passCount = 0; return true; }
                                   }
                                   if(condVar.equalsIgnoreCase("pve") && (playerPVE >= Integer.parseInt(condVal)))
                                   {
                                           passCount += 1;
                                           if (passCount == eachPair.length) { passCount = 0; return true; }
                                   }
                           }
                           // Some pair in the single clause failed.
                           return false;
                   }
                   else
                   {
                           // A single pair. An empty cond also lands here and fails through the
                           // missing index 1 after split("=").
                           String condVar = cond.split("=")[0];
                           String condVal = cond.split("=")[1];
                           if(condVar.equalsIgnoreCase("money") && ((playerBal >= Double.parseDouble(condVal)) || (playerBal <= 0) && (Double.parseDouble(condVal) == 0) ))
                           {
                                   passCount += 1;
                                   // eachPair has exactly one element here, so one passing test
                                   // returns true.
                                   if (passCount == eachPair.length) { passCount = 0; return true; }
                           }
                           if(condVar.equalsIgnoreCase("time") && (playerTime >= Integer.parseInt(condVal)))
                           {
                                   passCount += 1;
                                   if (passCount == eachPair.length) { passCount = 0; return true; }
                           }
                           if(condVar.equalsIgnoreCase("pvp") && (playerPVP >= Integer.parseInt(condVal)))
                           {
                                   passCount += 1;
                                   if (passCount == eachPair.length) { passCount = 0; return true; }
                           }
                           if(condVar.equalsIgnoreCase("pve") && (playerPVE >= Integer.parseInt(condVal)))
                           {
                                   passCount += 1;
                                   if (passCount == eachPair.length) { passCount = 0; return true; }
                           }
                           // The name is unknown or its threshold is not reached.
                           return false;
                   }
            }
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
                // This catch and the next one make a malformed pair or a missing stat count as a
                // failed requirement, so the rank loop goes on with the next rank.
                System.out.println("Ranker: Bad requirement in config.yml or "+playerName+".yml");
                return false;
        }
        catch(NullPointerException e)
        {
                System.out.println("Ranker: Bad requirement in config.yml or "+playerName+".yml");
                return false;
        }
    }	

	/**
	 * Runs the rank pass for each online player in turn, on the calling thread.
	 */
	public void calculateOnlinePlayerRankUpdateMemoryAll()
	{
		for (Player p: plugin.getServer().getOnlinePlayers())
		{
			if (p != null) { calculateOnlinePlayerRankUpdateMemory(p.getName()); }
			else { System.out.println("Ranker: someone went offline during calcRank."); }
		}
	}	

	/**
	 * Finds the rank the player qualifies for in the current world and applies it if it differs
	 * from the cached one. Ranks are visited in the order getKeys returns them, and each passing
	 * rank overwrites returnRank, so the last passing rank wins: with ranks guest, member and vip,
	 * a player passing guest and member gets member. A world without an autorank section, or a
	 * player who meets no requirement, leaves the cached rank unchanged.
	 */
	public void calculateOnlinePlayerRankUpdateMemory(String playerName)
	{
		if (plugin.getServer().getPlayer(playerName) == null)
        {
                System.out.println("Ranker: "+playerName+" is not available for processing.");
                return;
        }		
		String playerWorld = null;
		String returnRank = null;
		playerWorld = plugin.getServer().getPlayer(playerName).getWorld().getName(); 					
		
		//checks if the player is in a world where this plugin is configured to work
		if (plugin.getConfig().getConfigurationSection("autorank."+playerWorld) == null) 
		{ 
			plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "autorank."+playerWorld+" IS NULL"); 
			return; 
		}

		// Ranks are the direct child keys of the world's section; getKeys(false) leaves out nested
		// keys such as requirement and the message lines.
		Iterator<String> itRanks = plugin.getConfig().getConfigurationSection("autorank."+playerWorld).getKeys(false).iterator();
		while (itRanks.hasNext())
		{
			String rankName = itRanks.next();						
			// A rank entry without a requirement string is skipped, so it can never be chosen.
			String requirement = plugin.getConfig().getConfigurationSection("autorank."+playerWorld+"."+rankName).getString("requirement");
			if (requirement == null) 
			{ 
				plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "autorank."+playerWorld+"."+rankName+".requirement: "+" doesn't exist."); 
				continue; 
			}

			// A player who is no longer online gets nothing applied.
			if (plugin.getServer().getPlayer(playerName) == null)
			{
				plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", playerName+" suddenly doesn't exist."); 
				// Clearing the result means a rank found before the player left is not applied
				// either.
				returnRank = null;
				break;
			}
		
			// There is no break on success, so later ranks are still tested and can replace this
			// one.
			if (passRequirement(playerName, requirement))
			{ 					
				returnRank = rankName; 
			}					
		}				

		if (returnRank == null) 
		{ 
			plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", playerName+" no requirements met!");
			return; 
		}	
		
		//if no change in ranklevel does nothing
		if (returnRank.equalsIgnoreCase(plugin.getPlayerData().getMapOnlineplayerRank().get(playerName)) == false)
		{								
			// A player with no stored rank gives null from the map, and equalsIgnoreCase(null) is
			// false, so doRank runs with a null fromRankName and takes its new-player path.
			doRank(playerName, plugin.getPlayerData().getMapOnlineplayerRank().get(playerName), returnRank);
		}
	}
	
	/**
	 * Moves the player from fromRankName to playerRankName. A downward move needs ranker.rankdown;
	 * an upward move or a first rank needs ranker.rankup. With that permission the new rank is
	 * stored in the rank map, then messages need ranker.message.* and commands need
	 * ranker.command.*. Without it nothing is stored, so the same move is attempted on every later
	 * run.
	 */
	public void doRank(String playerName, String fromRankName, String playerRankName)
	{
		if (plugin.getServer().getPlayer(playerName) == null)
        {
                System.out.println("Ranker: "+playerName+" is not available for processing.");
                return;
        }
		
		// An operator is skipped entirely, rank included, unless general.operator is set and true;
		// the early returns leave the cached rank unchanged.
		if (plugin.getServer().getPlayer(playerName).isOp() == true)
		{
			if (plugin.getConfig().isSet("general.operator") == false) 
			{ 
				plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "You're an operator, but general.operator not set. Ranker may not call messages.");
				return; 
			}
			else { if (plugin.getConfig().getBoolean("general.operator") == false) 
			{ 
				plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "You're an operator, but general.operator set to false. Ranker may not call messages.");
				return; 
			} } 
			plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "You're an operator and general.operator set to true. Ranker may call messages.");		
		}
		
		/**ranking Player**/
		if (fromRankName != null) 
		{ 											
			plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "fromRankName is not NULL, existing player.");
			
			// The direction comes from the two ranks' positions in the player's current world; an
			// equal or higher position counts as a rank up.
			if (this.isDownRank(plugin.getServer().getPlayer(playerName).getWorld().getName(), fromRankName, playerRankName))
			{
				plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "Rankdown!");
				// The map is updated only after this check passes, so a player without
				// ranker.rankdown keeps the old rank in the map.
				if (plugin.getServer().getPlayer(playerName).hasPermission("ranker.rankdown") == true) {
					//rank down
					plugin.getPlayerData().getMapOnlineplayerRank().put(playerName, playerRankName);
					plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", playerName+" ranking down to "+playerRankName);
					if (plugin.getServer().getPlayer(playerName).hasPermission("ranker.message.rankdown") == true) {
						plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "Access to permission node: ranker.message.rankdown");
						for(int xLine = 1; xLine <= 5; xLine++) {
							if (plugin.getConfig().isSet("autorank."+plugin.getServer().getPlayer(playerName).getWorld().getName()+"."+playerRankName+".rankdownmessage"+xLine))
							{
								plugin.getRankerChat().sendTranslatedMessage(playerName, plugin.getConfig().getString("autorank."+plugin.getServer().getPlayer(playerName).getWorld().getName()+"."+playerRankName+".rankdownmessage"+xLine));
							}
						}
					} else { plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "No access to permission node: ranker.message.rankdown"); }
					if (plugin.getServer().getPlayer(playerName).hasPermission("ranker.command.rankdown") == true) {
						plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "No access to permission node: ranker.command.rankdown");
						// Command slots 1 to 10 are checked independently; an unset slot only
						// produces a debug message naming its path.
						for(Integer xcom = 1; xcom <= 10; xcom++) {
							if (plugin.getConfig().getConfigurationSection("autorank."+plugin.getServer().getPlayer(playerName).getWorld().getName()+"."+playerRankName).isSet("rankdowncommand"+xcom) == true) 
							{ 
								String commandString = plugin.getConfig().getConfigurationSection("autorank."+plugin.getServer().getPlayer(playerName).getWorld().getName()+"."+playerRankName).getString("rankdowncommand"+xcom);
								// Only strings that start exactly with 'server:/' or 'player:/'
								// are run, and this check is case-sensitive; anything else gets
								// the format examples as debug messages.
								if ( (commandString.matches("server:/.*") == true) || (commandString.matches("player:/.*") == true) )
								{
									// (?i) makes the placeholder name case-insensitive, so
									// {player} is replaced as well as {PLAYER}; the same holds for
									// {RANK} on the next line.
									commandString = commandString.replaceAll("\\{(?i)PLAYER\\}", playerName);
									commandString = commandString.replaceAll("\\{(?i)RANK\\}", playerRankName);
									if (commandString.matches("server:/.*") == true) 
									{ 
										// replaceFirst removes 'server:' and the single character
										// after it, the '/', so 'server:/say hi {PLAYER}' for
										// player p1 runs 'say hi p1' as the console; player:
										// strings run as the player instead.
										plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), plugin.getRankerChat().stringConverter(commandString.replaceFirst("(?i)server:.", ""))); 
									}
									else { plugin.getServer().dispatchCommand(plugin.getServer().getPlayer(playerName), plugin.getRankerChat().stringConverter(commandString.replaceFirst("(?i)player:.", ""))); }
								}
								else
								{
									plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "config.yml problem with rankdowncommand"+xcom);
									plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "example rankdowncommand1: server:/say welcome everyone");
									plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "example rankdowncommand2: player:/me just ranked!");
								}
							} 
							else { plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "autorank."+plugin.getServer().getPlayer(playerName).getWorld().getName()+"."+playerRankName+"."+"rankdowncommand"+xcom); }
						}
					} else { return; }
				} else { plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "No access to permission node: ranker.rankdown"); return; }
			} else {
				plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "Rankup!");
				// Same steps as the rank-down branch, using ranker.rankup, ranker.message.rankup,
				// ranker.command.rankup and the rankupmessage and rankupcommand keys.
				if (plugin.getServer().getPlayer(playerName).hasPermission("ranker.rankup") == true) {
					//rank up
					plugin.getPlayerData().getMapOnlineplayerRank().put(playerName, playerRankName);
					plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", playerName+" ranking up to "+playerRankName);
					if (plugin.getServer().getPlayer(playerName).hasPermission("ranker.message.rankup") == true) {
						plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "Access to permission node: ranker.message.rankup");
						for(int xLine = 1; xLine <= 5; xLine++) {
							if (plugin.getConfig().isSet("autorank."+plugin.getServer().getPlayer(playerName).getWorld().getName()+"."+playerRankName+".rankupmessage"+xLine))
							{
								plugin.getRankerChat().sendTranslatedMessage(playerName, plugin.getConfig().getString("autorank."+plugin.getServer().getPlayer(playerName).getWorld().getName()+"."+playerRankName+".rankupmessage"+xLine));
							}
						}
					} else { plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "No access to permission node: ranker.message.rankup"); }
					if (plugin.getServer().getPlayer(playerName).hasPermission("ranker.command.rankup") == true) {
						plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "No access to permission node: ranker.command.rankup");
						for(Integer xcom = 1; xcom <= 10; xcom++) {
							if (plugin.getConfig().getConfigurationSection("autorank."+plugin.getServer().getPlayer(playerName).getWorld().getName()+"."+playerRankName).isSet("rankupcommand"+xcom) == true) 
							{ 
								String commandString = plugin.getConfig().getConfigurationSection("autorank."+plugin.getServer().getPlayer(playerName).getWorld().getName()+"."+playerRankName).getString("rankupcommand"+xcom);
								if ( (commandString.matches("server:/.*") == true) || (commandString.matches("player:/.*") == true) )
								{
									commandString = commandString.replaceAll("\\{(?i)PLAYER\\}", playerName);
									commandString = commandString.replaceAll("\\{(?i)RANK\\}", playerRankName);
									if (commandString.matches("server:/.*") == true) 
									{ 
										plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), plugin.getRankerChat().stringConverter(commandString.replaceFirst("(?i)server:.", ""))); 
									}
									else { plugin.getServer().dispatchCommand(plugin.getServer().getPlayer(playerName), plugin.getRankerChat().stringConverter(commandString.replaceFirst("(?i)player:.", ""))); }									
								}
								else
								{
									plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "config.yml problem with rankupcommand"+xcom);
									plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "example rankupcommand1: server:/say welcome everyone");
									plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "example rankupcommand2: player:/me just ranked!");
								}								
							} 
							else { plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "autorank."+plugin.getServer().getPlayer(playerName).getWorld().getName()+"."+playerRankName+"."+"rankupcommand"+xcom); }
						}
					} else { return; }
				} else { plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "No access to permission node: ranker.rankup"); return; }
			}
		}
		/**new player**/
		else
		{ 
			// A player with no cached rank always takes the rank-up path, whatever the new rank's
			// position, and isDownRank is not consulted.
			plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "fromRankName is NULL, new player? Rankup!");
			if (plugin.getServer().getPlayer(playerName).hasPermission("ranker.rankup") == true) {
				//rank up
				plugin.getPlayerData().getMapOnlineplayerRank().put(playerName, playerRankName);
				plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", playerName+" ranking up to "+playerRankName);
				if (plugin.getServer().getPlayer(playerName).hasPermission("ranker.message.rankup") == true) {
					plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "Access to permission node: ranker.message.rankup");
					for(int xLine = 1; xLine <= 5; xLine++) {
						if (plugin.getConfig().isSet("autorank."+plugin.getServer().getPlayer(playerName).getWorld().getName()+"."+playerRankName+".rankupmessage"+xLine))
						{
							plugin.getRankerChat().sendTranslatedMessage(playerName, plugin.getConfig().getString("autorank."+plugin.getServer().getPlayer(playerName).getWorld().getName()+"."+playerRankName+".rankupmessage"+xLine));
						}
					}
				} else { plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "No access to permission node: ranker.message.rankup"); }
				if (plugin.getServer().getPlayer(playerName).hasPermission("ranker.command.rankup") == true) {
					plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "No access to permission node: ranker.command.rankup");
					for(Integer xcom = 1; xcom <= 10; xcom++) {
						if (plugin.getConfig().getConfigurationSection("autorank."+plugin.getServer().getPlayer(playerName).getWorld().getName()+"."+playerRankName).isSet("rankupcommand"+xcom) == true) 
						{ 
							String commandString = plugin.getConfig().getConfigurationSection("autorank."+plugin.getServer().getPlayer(playerName).getWorld().getName()+"."+playerRankName).getString("rankupcommand"+xcom);
							if ((commandString.matches("server:/.*") == true) || (commandString.matches("player:/.*") == true))
							{
								commandString = commandString.replaceAll("\\{(?i)PLAYER\\}", playerName);
								commandString = commandString.replaceAll("\\{(?i)RANK\\}", playerRankName);
								if (commandString.matches("server:/.*") == true) 
								{ 
									plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), plugin.getRankerChat().stringConverter(commandString.replaceFirst("(?i)server:.", ""))); 
								}
								else { plugin.getServer().dispatchCommand(plugin.getServer().getPlayer(playerName), plugin.getRankerChat().stringConverter(commandString.replaceFirst("(?i)player:.", ""))); }
							}
							else
							{
								plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "config.yml problem with rankupcommand"+xcom);
								plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "example rankupcommand1: server:/say welcome everyone");
								plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "example rankupcommand2: player:/me just ranked!");	
							}
						} 
						else { plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "autorank."+plugin.getServer().getPlayer(playerName).getWorld().getName()+"."+playerRankName+"."+"rankupcommand"+xcom); }
					}
				} else { return; }
			} else { plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "No access to permission node: ranker.rankup"); return; }
		}										
		return;
	}	
	
	/**
	 * Compares the 1-based positions of the two ranks among the world's rank keys and returns true
	 * when fromRankName comes later than toRankName. Example: with keys guest, member and vip,
	 * moving from vip (3) to member (2) gives true, and from guest (1) to vip (3) gives false.
	 * Matching is case-sensitive. A name that is not found counts as the number of keys, so a
	 * fromRankName missing from this world makes every target except the last key a rank down.
	 */
	public Boolean isDownRank(String worldName, String fromRankName, String toRankName)
	{
		Integer countFrom = 0;
		Integer countTo = 0;
		for (Object rankName: plugin.getConfig().getConfigurationSection("autorank."+worldName).getKeys(false).toArray())
		{
			countFrom += 1;
			if (rankName.equals(fromRankName)) { break; }
		}
		for (Object rankName: plugin.getConfig().getConfigurationSection("autorank."+worldName).getKeys(false).toArray())
		{
			countTo += 1;
			if (rankName.equals(toRankName)) { break; }
		}	
		// Equal positions, as when both names are missing, give false.
		if (countFrom > countTo) { return true; } else { return false; }
	}	
}
