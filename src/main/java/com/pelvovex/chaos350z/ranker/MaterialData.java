/*
 * Stores per-material prices in an itemprice.yml file under the plugin's folder, keyed by material
 * name. loadItemPriceFromFile reads that file into the shared matConfig, and getMatConfig returns
 * it, which is null until a load or add has run. addItemPrice rereads the file, sets one price and
 * writes it back.
 */
package com.pelvovex.chaos350z.ranker;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

class MaterialData {
    private final Ranker plugin;
     private FileConfiguration matConfig = null;
     
    public MaterialData(Ranker instance) {
        plugin = instance;
     }

    
    public FileConfiguration getMatConfig() {
        return matConfig;
    }


    
    public void loadItemPriceFromFile() {
        File myMaterialDataFile = new File("plugins/" + plugin.getDescription().getName() + "/itemprice.yml");
        // A missing file still gives an empty configuration, so the message below is only a
        // notice.
        matConfig = YamlConfiguration.loadConfiguration(myMaterialDataFile);
        if (!myMaterialDataFile.exists()) {
            System.out.println("Ranker: Server does not know the worth of any item. To set an item's worth use /setworth");
        }
    }

    public boolean addItemPrice(String matName, double price) {

        File myMaterialDataFile = new File("plugins/" + plugin.getDescription().getName() + "/itemprice.yml");
        // Rereading before setting keeps every price already on disk, so the save writes them all
        // back along with the new one.
        matConfig = YamlConfiguration.loadConfiguration(myMaterialDataFile);
        if (!myMaterialDataFile.exists()) {
            System.out.println("CREATING: plugins/" + plugin.getDescription().getName() + "/itemprice.yml");
            matConfig.set(matName, price);
            try {
                matConfig.save(myMaterialDataFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An existing key is overwritten; a failed save is printed and returns false.
        matConfig.set(matName, price);
        try {
            matConfig.save(myMaterialDataFile);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
