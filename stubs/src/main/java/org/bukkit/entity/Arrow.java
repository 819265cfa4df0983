// Stand-in for the Paper API.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface Arrow extends Entity {

    ProjectileSource getShooter();
}
