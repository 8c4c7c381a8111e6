/* Stand-in for the Bukkit server API: only what Ranker calls, run by the stand-in server in standin/. */
package org.bukkit.configuration;

import java.util.Set;

/** Values by dotted path, such as "autorank.world.vip.requirement". */
public interface ConfigurationSection {
	/** The keys in file order; deep gives the nested paths too, such as "vip" and "vip.requirement". */
	Set<String> getKeys(boolean deep);

	Object get(String path);

	/** The value as text; null when it is absent or a section. */
	String getString(String path);

	/** 0 when absent or not a number. */
	int getInt(String path);

	/** 0 when absent or not a number. */
	long getLong(String path);

	/** false when absent or not a boolean. */
	boolean getBoolean(String path);

	boolean isSet(String path);

	/** null removes the key. */
	void set(String path, Object value);

	/** null when the path holds no section. */
	ConfigurationSection getConfigurationSection(String path);

	/** An empty section at the path, in place of what it held. */
	ConfigurationSection createSection(String path);
}
