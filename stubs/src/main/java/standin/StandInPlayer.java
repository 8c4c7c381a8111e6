/*
 * Stand-in server: a player that "join <player>" brings online. What is sent to it is shown on the console
 * as "[name] text" and kept, so that a test can read it.
 */
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class StandInPlayer extends StandInEntity implements Player {
	private final StandInServer server;
	private final boolean op;
	private final Map<String, Boolean> permissions = new ConcurrentHashMap<String, Boolean>();
	private final List<String> messages = new CopyOnWriteArrayList<String>();

	StandInPlayer(StandInServer server, String name, World world, boolean op) {
		super(name, world);
		this.server = server;
		this.op = op;
	}

	@Override
	public boolean isOp() {
		return op;
	}

	/** A node set here wins; else the plugin.yml default; an undeclared node is for operators only. */
	@Override
	public boolean hasPermission(String name) {
		// Declared child nodes are not granted with their parent here, unlike Bukkit.
		Boolean value = permissions.get(name);
		return value != null ? value : server.permissionDefault(name, op);
	}

	public void setPermission(String name, boolean value) {
		permissions.put(name, value);
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + getName() + "] " + ChatColor.stripColor(message));
	}

	/** A broadcast line, already shown once on the console. */
	void receive(String message) {
		messages.add(message);
	}

	/** Every line this player has been sent, colour codes kept. */
	public List<String> getMessages() {
		return messages;
	}
}
