/* Stand-in for the Bukkit server API: only what Ranker calls, run by the stand-in server in standin/. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.bukkit.Server;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {
	private JavaPluginLoader() {
	}

	/** Loads a plug-in jar from its plugin.yml, its classes seeing the server's (Bukkit, snakeyaml, MySQL). */
	public static JavaPlugin loadPlugin(Server server, File jar) throws Exception {
		URL url = jar.toURI().toURL();
		// Plug-ins here cannot see each other's classes; in Bukkit they can.
		ClassLoader loader = new URLClassLoader(new URL[] { url }, JavaPluginLoader.class.getClassLoader());
		return loadPlugin(server, new URL("jar:" + url + "!/plugin.yml"), loader);
	}

	/** Makes the main class that the plugin.yml at that address names, taking it from the loader. */
	public static JavaPlugin loadPlugin(Server server, URL pluginYml, ClassLoader loader) throws Exception {
		PluginDescriptionFile description;
		try (InputStream in = pluginYml.openStream()) {
			description = new PluginDescriptionFile(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.server = server;
		plugin.description = description;
		plugin.resources = pluginYml;
		return plugin;
	}
}
