/* Stand-in for the Bukkit server API: only what Ranker calls, run by the stand-in server in standin/. */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plug-in's main class; JavaPluginLoader makes it and hands it its server and description. */
public abstract class JavaPlugin implements Plugin {
	Server server;
	PluginDescriptionFile description;
	/** Where plugin.yml was read; the plug-in's bundled files sit beside it. */
	URL resources;
	private FileConfiguration config;

	public Server getServer() {
		return server;
	}

	@Override
	public PluginDescriptionFile getDescription() {
		return description;
	}

	/** plugins/<name>/config.yml, read once. */
	public FileConfiguration getConfig() {
		if (config == null) {
			// Unlike Bukkit, the bundled config.yml is not set as defaults here.
			config = YamlConfiguration.loadConfiguration(configFile());
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile());
		} catch (IOException e) {
			System.err.println("Could not save " + configFile() + ": " + e);
		}
	}

	/** Copies the bundled config.yml to plugins/<name>/config.yml when that file is absent. */
	public void saveDefaultConfig() {
		File file = configFile();
		if (file.exists()) {
			return;
		}
		try (InputStream in = new URL(resources, "config.yml").openStream()) {
			file.getParentFile().mkdirs();
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			System.err.println("Could not save the bundled config.yml to " + file + ": " + e);
		}
	}

	private File configFile() {
		return new File("plugins/" + description.getName(), "config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	/** false makes the server show the command's usage. */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
