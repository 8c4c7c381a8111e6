/* Stand-in server: an arrow, for "kill <player> <victim> arrow". */
package standin;

import org.bukkit.entity.Projectile;
import org.bukkit.projectiles.ProjectileSource;

public class StandInProjectile extends StandInEntity implements Projectile {
	private final StandInPlayer shooter;

	StandInProjectile(StandInPlayer shooter) {
		super("arrow", shooter.getWorld());
		this.shooter = shooter;
	}

	@Override
	public ProjectileSource getShooter() {
		return shooter;
	}
}
