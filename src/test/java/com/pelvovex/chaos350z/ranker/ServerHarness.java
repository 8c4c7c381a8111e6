package com.pelvovex.chaos350z.ranker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.rules.ExternalResource;

import standin.StandInPlayer;
import standin.StandInServer;

/**
 * A test's stand-in server in target/server with Ranker loaded, as the server loads it, from the plugin.yml
 * on the test class path; it is driven by console lines and keeps what it printed.
 */
class ServerHarness extends ExternalResource {
	/** A plug-in named Vault, which the Economy provider of a test belongs to. */
	public static class Vault extends JavaPlugin {
	}

	/** An Economy provider whose balances a test sets, and which notes the threads that read them. */
	static class Bank implements Economy {
		/**
		 * readOn is concurrent because getBalance may be called on any thread.
		 */
		final Map<String, Double> balances = new HashMap<String, Double>();
		final Set<String> readOn = ConcurrentHashMap.newKeySet();

		@Override
		public boolean isEnabled() {
			return true;
		}

		@Override
		public double getBalance(String playerName) {
			readOn.add(Thread.currentThread().getName());
			return balances.getOrDefault(playerName, 0.0);
		}
	}

	StandInServer server;
	Ranker ranker;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final PrintStream out = System.out;
	private final PrintStream err = System.err;

	@Override
	protected void before() throws IOException {
		// Each test starts with no plug-in files; deepest paths go first, so each folder is empty
		// when it is deleted.
		File plugins = new File("plugins");
		if (plugins.exists()) {
			try (Stream<java.nio.file.Path> paths = Files.walk(plugins.toPath())) {
				paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
		// Both streams go to the console and into output; autoflush makes each line show at once.
		System.setOut(new PrintStream(copyTo(out), true));
		System.setErr(new PrintStream(copyTo(err), true));
		server = new StandInServer();
	}

	private OutputStream copyTo(final PrintStream stream) {
		return new OutputStream() {
			@Override
			public void write(int b) {
				output.write(b);
				stream.write(b);
			}
		};
	}

	/** Loads a plug-in named Vault, with bank as its Economy provider unless bank is null. */
	ServerHarness vault(Bank bank) throws Exception {
		ClassLoader loader = getClass().getClassLoader();
		// Call before start, so that Vault is loaded when the plug-ins are enabled.
		JavaPlugin vault = server.loadPlugin(loader.getResource("vault/plugin.yml"), loader);
		if (bank != null) {
			server.register(Economy.class, bank, vault);
		}
		return this;
	}

	/** Enables Ranker on the bundled config.yml with these path and value pairs set in it. */
	ServerHarness start(Object... settings) throws Exception {
		ClassLoader loader = getClass().getClassLoader();
		ranker = (Ranker) server.loadPlugin(loader.getResource("plugin.yml"), loader);
		// The path and value pairs are written before enabling, so Ranker reads them on enable; an
		// odd count of settings throws.
		YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(loader.getResource("config.yml").toURI()));
		for (int i = 0; i < settings.length; i += 2) {
			config.set((String) settings[i], settings[i + 1]);
		}
		config.save("plugins/Ranker/config.yml");
		server.enablePlugins();
		return this;
	}

	@Override
	protected void after() {
		// The server stops before the streams are restored, so what it prints on disable is still
		// kept.
		server.stop();
		System.setOut(out);
		System.setErr(err);
	}

	/** Runs console lines. */
	ServerHarness run(String... lines) {
		for (String line : lines) {
			server.consoleLine(line);
		}
		return this;
	}

	/** What the server printed, colour codes removed. */
	String output() {
		// Decoded with the default charset.
		return ChatColor.stripColor(new String(output.toByteArray()));
	}

	StandInPlayer player(String name) {
		return (StandInPlayer) server.getPlayer(name);
	}

	/** What the player was sent, one line each, colour codes removed. */
	String messages(String name) {
		return ChatColor.stripColor(String.join("\n", player(name).getMessages()));
	}

	YamlConfiguration playerFile(String name) {
		return YamlConfiguration.loadConfiguration(new File("plugins/Ranker/playerData/" + name + ".yml"));
	}

	String rank(String name) {
		// Null for a player who is offline or has no rank.
		return ranker.getPlayerData().getMapOnlineplayerRank().get(name);
	}
}
