/* Stand-in for the Bukkit server API: only what Ranker calls, run by the stand-in server in standin/. */
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** A plug-in's plugin.yml: its name, main class, commands and permission nodes. */
public final class PluginDescriptionFile {
	private final Map<?, ?> data;

	public PluginDescriptionFile(InputStream stream) {
		data = new Yaml().load(stream);
	}

	public String getName() {
		// A missing name reads as "null"; Bukkit rejects the file.
		return String.valueOf(data.get("name"));
	}

	public String getMain() {
		return String.valueOf(data.get("main"));
	}

	/** Each command's name with its keys, such as usage. */
	public Map<?, ?> getCommands() {
		return section("commands");
	}

	/** Each declared node with its keys, such as default (true, false, op or not op). */
	public Map<?, ?> getPermissions() {
		return section("permissions");
	}

	private Map<?, ?> section(String key) {
		Object value = data.get(key);
		return value instanceof Map ? (Map<?, ?>) value : Collections.emptyMap();
	}
}
