/*
 * Keeps a YAML map of material names to prices in itemprice.yml, in a folder under plugins/ named
 * after the plugin. Each load or add re-reads that file into matConfig, so getMatConfig returns
 * what the last such call read, and null before either runs.
 */
package com.pelvovex.chaos350z.ranker;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class RankerMaterial {
	private final Ranker plugin;
	private FileConfiguration matConfig = null;	

	public RankerMaterial(Ranker instance) {
		plugin = instance;
	}
	public FileConfiguration getMatConfig()
	{
		return matConfig;
	}

	public void loadItemPriceFromFile() {
        File rankerMaterialFile = new File("plugins/" + plugin.getDescription().getName() + "/itemprice.yml");
        // For a missing file Bukkit returns an empty configuration, so matConfig is non-null after
        // this even on first run.
        matConfig = YamlConfiguration.loadConfiguration(rankerMaterialFile);
        if(!rankerMaterialFile.exists())
        {
        	System.out.println("Ranker: Server does not know the worth of any item. To set an item's worth use /setworth");
        }
	}
	/**
	 * Returns false when the price file could not be saved.
	 */
	public boolean addItemPrice(String matName, double price) {
		File rankerMaterialFile = new File("plugins/" + plugin.getDescription().getName() + "/itemprice.yml");
		// Reloading replaces any unsaved in-memory entries with the file's contents before the new
		// price is set.
		matConfig = YamlConfiguration.loadConfiguration(rankerMaterialFile);
        if(!rankerMaterialFile.exists())
        {
           System.out.println("CREATING: plugins/" + plugin.getDescription().getName() + "/itemprice.yml");
           matConfig.set(matName,price);
           try {
			// A failure here is only printed; the save below alone decides the return value.
			matConfig.save(rankerMaterialFile);
           } 
           catch (IOException e) {
           		e.printStackTrace();
           }
        }
        // Setting an existing key overwrites its previous price.
        matConfig.set(matName,price);
        try {
			matConfig.save(rankerMaterialFile);
        } 
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
