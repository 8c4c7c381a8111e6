/*
 * Looks up a Vault economy provider through Bukkit's services manager and records whether one was
 * found. loadEconomySystem must run before hasEconomy is read, because the flag stays null until
 * then, and unboxing it in a condition would throw.
 */
package com.pelvovex.chaos350z.ranker;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;

class RankerEconomy {

	Ranker plugin;

	private FileConfiguration matConfig = null;

	// Loading Economy
	// Vault
	private Economy vaultEconomy = null;
	private Boolean hasEconomy = null;

	public RankerEconomy(Ranker plugin) {
		this.plugin = plugin;
	}

	public FileConfiguration getMatConfig() {
		return matConfig;
	}

	public Boolean hasEconomy() {
		return hasEconomy;
	}

	public Economy getVaultEconomy() {
		return vaultEconomy;
	}

	// Vault
	public boolean setupVault() {
		// A missing registration leaves vaultEconomy unchanged; the result reports whether it is
		// now non-null.
		RegisteredServiceProvider<Economy> economyProvider = Bukkit
				.getServer()
				.getServicesManager()
				.getRegistration(
						net.milkbowl.vault.economy.Economy.class);
		if (economyProvider != null) {
			vaultEconomy = economyProvider.getProvider();
		}
		return (vaultEconomy != null);
	}

	public void loadEconomySystem() {

		// Vault
		if (plugin.getServer().getPluginManager().getPlugin("Vault") == null) {
			hasEconomy = false;
			System.out
					.println(plugin.getDescription().getName()
							+ ": Vault doesn't exist, no Economy.");
		} else {
			// True only when setupVault found an Economy provider.
			hasEconomy = setupVault();
			System.out.println(plugin.getDescription().getName()
					+ ": Using Vault Economy.");
		}
	}

}
