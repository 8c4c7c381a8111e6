/*
 * Stand-in for a Bukkit server, not a Minecraft server: there is no game, network or world, only the players,
 * worlds, kills and chat that console lines name. Like a server it loads each jar in ./plugins/ by its
 * plugin.yml, enables it, routes its commands, fires its events and runs its tasks, then reads console lines
 * until "stop" or the end of input and disables the plug-ins.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, ServicesManager, BukkitScheduler {
	private static final String USAGE = "Console lines: join <player> [world] [op], quit <player>, world <player> <world>,"
			+ " kill <player> <victim> [arrow], chat <player> <text>, as <player> <command line>, stop,"
			+ " or a console command such as: ranker save-all";

	private final List<JavaPlugin> plugins = new CopyOnWriteArrayList<JavaPlugin>();
	private final List<StandInPlayer> players = new CopyOnWriteArrayList<StandInPlayer>();
	private final Map<String, World> worlds = new ConcurrentHashMap<String, World>();
	private final Map<Class<?>, Object> services = new ConcurrentHashMap<Class<?>, Object>();
	private final List<Handler> handlers = new CopyOnWriteArrayList<Handler>();
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(4, task -> {
		Thread thread = new Thread(task, "Stand-in scheduler");
		thread.setDaemon(true);
		return thread;
	});
	/** The server thread: console lines, enabling, disabling and synchronous tasks run here, one at a time. */
	private volatile Thread serverThread;
	private final ScheduledExecutorService serverTasks = Executors.newSingleThreadScheduledExecutor(task -> {
		serverThread = new Thread(task, "Server thread");
		serverThread.setDaemon(true);
		return serverThread;
	});
	private final ConsoleCommandSender console = new ConsoleCommandSender() {
		@Override
		public String getName() {
			return "CONSOLE";
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}

		@Override
		public void sendMessage(String message) {
			System.out.println(ChatColor.stripColor(message));
		}
	};

	/** An @EventHandler method of a registered listener. */
	private static final class Handler {
		final EventPriority priority;
		final Listener listener;
		final Method method;

		Handler(EventPriority priority, Listener listener, Method method) {
			this.priority = priority;
			this.listener = listener;
			this.method = method;
		}
	}

	public StandInServer() {
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		if (jars != null) {
			Arrays.sort(jars);
			for (File jar : jars) {
				server.plugins.add(JavaPluginLoader.loadPlugin(server, jar));
			}
		}
		server.enablePlugins();
		System.out.println(USAGE);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.consoleLine(line);
		}
		server.stop();
	}

	/** Loads a plug-in from the plugin.yml at that address, its classes coming from the loader. */
	public JavaPlugin loadPlugin(URL pluginYml, ClassLoader loader) throws Exception {
		JavaPlugin plugin = JavaPluginLoader.loadPlugin(this, pluginYml, loader);
		plugins.add(plugin);
		return plugin;
	}

	public void enablePlugins() {
		onServerThread(() -> forEachPlugin("Enabling", JavaPlugin::onEnable));
	}

	/** Disables the plug-ins and ends their tasks. */
	public void stop() {
		if (scheduler.isShutdown()) {
			return;
		}
		onServerThread(() -> forEachPlugin("Disabling", JavaPlugin::onDisable));
		handlers.clear();
		scheduler.shutdownNow();
		serverTasks.shutdownNow();
	}

	/** Runs step on the server thread and waits for it. */
	private void onServerThread(Runnable step) {
		if (Thread.currentThread() == serverThread) {
			step.run();
			return;
		}
		try {
			serverTasks.submit(step).get();
		} catch (InterruptedException | ExecutionException e) {
			throw new IllegalStateException(e);
		}
	}

	private void forEachPlugin(String doing, Consumer<JavaPlugin> step) {
		for (JavaPlugin plugin : plugins) {
			System.out.println(doing + " " + plugin.getDescription().getName());
			try {
				step.accept(plugin);
			} catch (Throwable e) {
				System.err.println("Error while " + doing.toLowerCase() + " " + plugin.getDescription().getName());
				e.printStackTrace();
			}
		}
	}

	/** One console line, as a server owner types it. */
	public void consoleLine(String line) {
		onServerThread(() -> runConsoleLine(line));
	}

	private void runConsoleLine(String line) {
		String[] words = line.trim().split(" +");
		try {
			switch (words[0]) {
			case "":
				return;
			case "join":
				join(words[1], words.length > 2 ? words[2] : "world", words.length > 3 && words[3].equals("op"));
				return;
			case "quit":
				StandInPlayer leaving = online(words[1]);
				callEvent(new PlayerQuitEvent(leaving));
				players.remove(leaving);
				System.out.println(leaving.getName() + " left the game");
				return;
			case "world":
				StandInPlayer traveller = online(words[1]);
				traveller.world = world(words[2]);
				callEvent(new PlayerChangedWorldEvent(traveller));
				return;
			case "kill":
				kill(online(words[1]), words[2], words.length > 3 && words[3].equals("arrow"));
				return;
			case "chat":
				chat(online(words[1]), line.trim().split(" +", 3)[2]);
				return;
			case "as":
				dispatchCommand(online(words[1]), line.trim().split(" +", 3)[2]);
				return;
			default:
				dispatchCommand(console, line.trim());
			}
		} catch (ArrayIndexOutOfBoundsException | IllegalArgumentException e) {
			System.out.println(e instanceof ArrayIndexOutOfBoundsException ? USAGE : e.getMessage());
		}
	}

	private void join(String name, String worldName, boolean op) {
		for (StandInPlayer player : players) {
			if (player.getName().equalsIgnoreCase(name)) {
				throw new IllegalArgumentException(player.getName() + " is already online.");
			}
		}
		StandInPlayer player = new StandInPlayer(this, name, world(worldName), op);
		players.add(player);
		System.out.println(name + " joined the game in " + worldName + (op ? " as an operator" : ""));
		callEvent(new PlayerJoinEvent(player));
	}

	/** The victim is the online player of that name, else a mob of that name. */
	private void kill(StandInPlayer killer, String victimName, boolean arrow) {
		StandInEntity victim = (StandInEntity) getPlayer(victimName);
		if (victim == null) {
			victim = new StandInEntity(victimName, killer.getWorld());
		}
		Entity damager = arrow ? new StandInProjectile(killer) : killer;
		EntityDamageByEntityEvent damage = new EntityDamageByEntityEvent(damager, victim);
		callEvent(damage);
		victim.setLastDamageCause(damage);
		System.out.println(victimName + " was " + (arrow ? "shot" : "slain") + " by " + killer.getName());
		callEvent(new EntityDeathEvent(victim));
	}

	private void chat(StandInPlayer player, String message) {
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message);
		callEvent(event);
		if (!event.isCancelled()) {
			broadcastMessage("<" + player.getName() + "> " + event.getMessage());
		}
	}

	private StandInPlayer online(String name) {
		StandInPlayer player = (StandInPlayer) getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online.");
		}
		return player;
	}

	private World world(String name) {
		return worlds.computeIfAbsent(name, key -> () -> key);
	}

	boolean permissionDefault(String node, boolean op) {
		for (JavaPlugin plugin : plugins) {
			Object permission = plugin.getDescription().getPermissions().get(node);
			if (permission instanceof Map) {
				// Only the spelling "not op" gives the non-operator default here; other spellings
				// such as "notop" or "!op" fall to the default branch and follow op, unlike
				// Bukkit, which reads them all as the non-operator default.
				switch (String.valueOf(((Map<?, ?>) permission).get("default")).toLowerCase()) {
				case "true":
					return true;
				case "false":
					return false;
				case "not op":
					return !op;
				default:
					return op;
				}
			}
		}
		return op;
	}

	@Override
	public Player getPlayer(String name) {
		StandInPlayer found = null;
		int starting = 0;
		for (StandInPlayer player : players) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
			if (player.getName().toLowerCase().startsWith(name.toLowerCase())) {
				found = player;
				starting++;
			}
		}
		return starting == 1 ? found : null;
	}

	@Override
	public Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<StandInPlayer>(players);
	}

	@Override
	public int broadcastMessage(String message) {
		System.out.println(ChatColor.stripColor(message));
		for (StandInPlayer player : players) {
			player.receive(message);
		}
		return players.size();
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	/**
	 * A command that a plug-in's plugin.yml declares goes to its onCommand, and a false return shows the
	 * command's usage. Any other line is shown as run. As on a server, only the server thread may dispatch.
	 */
	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		if (Thread.currentThread() != serverThread) {
			throw new IllegalStateException("Asynchronous command dispatch: " + commandLine);
		}
		String[] words = commandLine.trim().replaceFirst("^/", "").split(" +");
		String name = words[0].toLowerCase();
		for (JavaPlugin plugin : plugins) {
			// The lookup is by the lower-cased first word alone. Unlike Bukkit, it does not
			// resolve a command's aliases or a "plugin:command" prefix. It also never checks the
			// permission that plugin.yml declares for the command before calling onCommand.
			Object command = plugin.getDescription().getCommands().get(name);
			if (command == null) {
				continue;
			}
			try {
				if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))
						&& command instanceof Map && ((Map<?, ?>) command).get("usage") != null) {
					for (String usage : ((Map<?, ?>) command).get("usage").toString().trim().split("\n")) {
						sender.sendMessage(usage.replace("<command>", words[0]));
					}
				}
			} catch (Throwable e) {
				System.err.println("Unhandled exception executing '" + commandLine + "' in " + plugin.getDescription().getName());
				e.printStackTrace();
			}
			return true;
		}
		// An undeclared command is only echoed here. Bukkit sends the sender an unknown-command
		// message instead.
		System.out.println(sender.getName() + " ran: /" + String.join(" ", words));
		return false;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public ServicesManager getServicesManager() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getDeclaredMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				method.setAccessible(true);
				handlers.add(new Handler(handler.priority(), listener, method));
			}
		}
		List<Handler> sorted = new ArrayList<Handler>(handlers);
		sorted.sort(Comparator.comparing(handler -> handler.priority));
		handlers.clear();
		handlers.addAll(sorted);
	}

	@Override
	public void callEvent(Event event) {
		for (Handler handler : handlers) {
			if (!handler.method.getParameterTypes()[0].isInstance(event)) {
				continue;
			}
			try {
				handler.method.invoke(handler.listener, event);
			} catch (InvocationTargetException e) {
				System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.listener.getClass().getName());
				e.getCause().printStackTrace();
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Override
	public Plugin getPlugin(String name) {
		for (JavaPlugin plugin : plugins) {
			if (plugin.getDescription().getName().equals(name)) {
				return plugin;
			}
		}
		return null;
	}

	@Override
	public <T> void register(Class<T> service, T provider, Plugin plugin) {
		// A second provider of the same service replaces the first here. Unlike Bukkit, no
		// priority is kept, and only one provider per service is held.
		services.put(service, provider);
	}

	@Override
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		Object provider = services.get(service);
		return provider == null ? null : new RegisteredServiceProvider<T>(service.cast(provider));
	}

	@Override
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
		return runTaskTimer(serverTasks, plugin, task, delay, period);
	}

	@Override
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		return runTaskTimer(scheduler, plugin, task, delay, period);
	}

	/** A task that throws is reported and runs again at its next period, as on a server. */
	private BukkitTask runTaskTimer(ScheduledExecutorService executor, Plugin plugin, Runnable task, long delay, long period) {
		// scheduleAtFixedRate throws IllegalArgumentException for a period of zero or less, and a
		// negative delay runs the task at once. Bukkit instead runs a period of 0 every tick and
		// runs a negative period only once.
		final ScheduledFuture<?> future = executor.scheduleAtFixedRate(() -> {
			try {
				task.run();
			} catch (Throwable e) {
				System.err.println("Task of " + plugin.getDescription().getName() + " threw");
				e.printStackTrace();
			}
		}, delay * 50, period * 50, TimeUnit.MILLISECONDS);
		return new BukkitTask() {
			@Override
			public void cancel() {
				future.cancel(false);
			}

			@Override
			public boolean isCancelled() {
				return future.isCancelled();
			}
		};
	}
}
