/*
 * Keeps per-player counters in memory, keyed by player name: pvp, pve, accumulated playtime,
 * session start time and last rank. Each player has a YAML file at plugins/<plugin
 * name>/playerData/<player>.yml. setupPlayerData fills the maps from that file, creating defaults
 * when it is missing. The add methods and DatabaseConnection read and change those entries.
 * savePlayerDataToFile writes them back. The maps are handed out directly, so every caller shares
 * the same instances, and saving must happen before removePlayerData, since a save with no entries
 * finds nulls and writes nothing.
 */
package com.pelvovex.chaos350z.ranker;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

class PlayerData {
    private final Ranker plugin;
    /**
     * Holds the configuration loaded most recently. savePlayerDataToFile loads the player's own
     * file into it before writing through it, so no other player's keys are saved.
     */
    private FileConfiguration playerConfig = null;
    private HashMap<String, Integer> mapPlayerPVP = new HashMap<String, Integer>();
    private HashMap<String, Integer> mapPlayerPVE = new HashMap<String, Integer>();
    private HashMap<String, Long> mapPlayerLastJoin = new HashMap<String, Long>();
    private HashMap<String, Integer> mapPlayerPlayTime = new HashMap<String, Integer>();
    private HashMap<String, String> mapOnlineplayerRank = new HashMap<String, String>();

    public PlayerData(Ranker plugin) {
        this.plugin = plugin;
    }

    public HashMap<String, Long> getMapPlayerLastJoin() {
        return mapPlayerLastJoin;
    }

    public HashMap<String, Integer> getMapPlayerPlayTime() {
        return mapPlayerPlayTime;
    }

    /**
     * The player must already have an entry from setupPlayerData; otherwise get returns null and
     * the unboxing throws a NullPointerException.
     */
    public void addPlayerPVP(String playername) {
        mapPlayerPVP.put(playername, mapPlayerPVP.get(playername) + 1);
    }

    public HashMap<String, Integer> getMapPlayerPVP() {
        return mapPlayerPVP;
    }

    public void addPlayerPVE(String playername) {
        mapPlayerPVE.put(playername, mapPlayerPVE.get(playername) + 1);
    }

    public HashMap<String, Integer> getMapPlayerPVE() {
        return mapPlayerPVE;
    }

    public void setMapOnlineplayerRank(String playername, String rankName) {
        mapOnlineplayerRank.put(playername, rankName);
    }

    public HashMap<String, String> getMapOnlineplayerRank() {
        return mapOnlineplayerRank;
    }

    /**
     * Writes a caller-built configuration to the player's file path, replacing its contents. An
     * IOException is printed and not rethrown.
     */
    public void savePlayerConfigToFile(String playerName, YamlConfiguration playerYamlConfig) {
        String dataFileName;
        dataFileName = "plugins/" + plugin.getDescription().getName() + "/" + "playerData/" + playerName + ".yml";
        try {
            playerYamlConfig.save(dataFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new file is seeded with zero counters and the current time before its values are read
     * back. The last-join entry is always set to now rather than to the file's value, so
     * getSecondsFromLastJoin measures only the current session. The rank is calculated last
     * because it depends on the maps just filled.
     */
    public void setupPlayerData(String playerName) {

        try {
            File myPlayerDataFile = new File("plugins/" + plugin.getDescription().getName() + "/playerData/" + playerName + ".yml");
            playerConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);

            if (!myPlayerDataFile.exists()) {
                System.out.println(plugin.getDescription().getName() + ":CREATING: plugins/" + plugin.getDescription().getName() + "/playerData/" + playerName + ".yml");

                playerConfig.set("lastjoin", getCurrentDateLong());
                playerConfig.set("playtimeseconds", 0);
                playerConfig.set("pvp", 0);
                playerConfig.set("pve", 0);

                try {
                    playerConfig.save(myPlayerDataFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            mapPlayerPVP.put(playerName, (Integer) playerConfig.get("pvp"));
            mapPlayerPVE.put(playerName, (Integer) playerConfig.get("pve"));
            mapPlayerLastJoin.put(playerName, getCurrentDateLong());
            mapPlayerPlayTime.put(playerName, (Integer) playerConfig.get("playtimeseconds"));

            if (playerConfig.isSet("lastrank")) {
                mapOnlineplayerRank.put(playerName, playerConfig.getString("lastrank"));
            }

            plugin.getRankProcessor().calculateOnlinePlayerRankUpdateMemory(playerName);
        } catch (NullPointerException npe) {
            plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "setupPlayerData() found a null.");
        }
    }

    /**
     * Drops the player's entries from all five maps; removing an absent name does nothing.
     */
    public void removePlayerData(String playerName) {
        try {
            plugin.getPlayerData().getMapOnlineplayerRank().remove(playerName);
            plugin.getPlayerData().getMapPlayerPVE().remove(playerName);
            plugin.getPlayerData().getMapPlayerPVP().remove(playerName);
            plugin.getPlayerData().getMapPlayerPlayTime().remove(playerName);
            plugin.getPlayerData().getMapPlayerLastJoin().remove(playerName);
        } catch (NullPointerException ne) {
            plugin.getRankerChat().rankerSendMessageDebug(playerName, "Ranker-debug:", "removePlayerData() nullpointer (THIS IS NORMAL)");
        }
    }

    /**
     * Reloads the player's own file before writing, so keys this method does not set survive.
     * Stored playtime gets the current session's seconds added. lastrank is written only when a
     * rank is known, otherwise the file's old value stays. If the maps lack the player, unboxing
     * throws, is caught, and nothing is saved.
     */
    public void savePlayerDataToFile(String playerName) {
        try {
            String dataFileName = "plugins/" + plugin.getDescription().getName() + "/playerData/" + playerName + ".yml";
            File myPlayerDataFile = new File(dataFileName);
            playerConfig = YamlConfiguration.loadConfiguration(myPlayerDataFile);
            System.out.println(plugin.getDescription().getName() + ": SAVING plugins/" + plugin.getDescription().getName() + "/" + "playerData/" + playerName + ".yml");
            playerConfig.set("lastjoin", mapPlayerLastJoin.get(playerName));
            playerConfig.set("playtimeseconds", mapPlayerPlayTime.get(playerName) + getSecondsFromLastJoin(playerName, mapPlayerLastJoin.get(playerName)));
            playerConfig.set("pvp", mapPlayerPVP.get(playerName));
            playerConfig.set("pve", mapPlayerPVE.get(playerName));

            if (mapOnlineplayerRank.get(playerName) != null) {
                playerConfig.set("lastrank", mapOnlineplayerRank.get(playerName));
            }

            try {
                playerConfig.save(myPlayerDataFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (NullPointerException npe) {
            System.out.println(plugin.getDescription().getName() + ": Some runtime variables are null, no need to save.");
        }

    }

    public void saveAllPlayerDataToFile() {
        for (Player p : plugin.getServer().getOnlinePlayers()) {
            savePlayerDataToFile(p.getName());
        }
    }

    /**
     * Current time as epoch milliseconds, the unit stored in lastjoin and compared by
     * getSecondsFromLastJoin.
     */
    public long getCurrentDateLong() {
        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis();
    }

    /**
     * Converts the millisecond difference to whole seconds. For example, a join 90,500 ms ago
     * gives (int) 90500 / 1000 = 90.
     */
    public int getSecondsFromLastJoin(String playerName, long lastJoinMs) {
        long now = (Calendar.getInstance()).getTimeInMillis();
        return (int) (now - lastJoinMs) / 1000;
    }


}
