/* Stand-in for Vault's API: only what Ranker calls. An economy plug-in provides it through the services manager. */
package net.milkbowl.vault.economy;

public interface Economy {
	boolean isEnabled();

	double getBalance(String playerName);
}
