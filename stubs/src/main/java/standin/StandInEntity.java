/* Stand-in server: an entity that a console line names, such as a mob killed with "kill <player> zombie". */
package standin;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.event.entity.EntityDamageEvent;

public class StandInEntity implements Entity {
	private final String name;
	World world;
	private EntityDamageEvent lastDamageCause;

	StandInEntity(String name, World world) {
		this.name = name;
		this.world = world;
	}

	public String getName() {
		return name;
	}

	@Override
	public World getWorld() {
		return world;
	}

	@Override
	public EntityDamageEvent getLastDamageCause() {
		return lastDamageCause;
	}

	void setLastDamageCause(EntityDamageEvent event) {
		this.lastDamageCause = event;
	}
}
