// Stand-in for the Paper API.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Declares only a few of Player's methods.
 */
public interface Player extends Entity, CommandSender, ProjectileSource {

    String getName();

    UUID getUniqueId();

    Location getLocation();

    World getWorld();

    boolean teleport(Location location);

    GameMode getGameMode();

    void setGameMode(GameMode mode);

    void setHealth(double health);

    boolean isBlocking();

    PlayerInventory getInventory();

    void playSound(Location location, Sound sound, float volume, float pitch);

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void sendActionBar(String message);

    Spigot spigot();

    class Spigot {

        public void respawn() {
            throw new UnsupportedOperationException();
        }
    }
}
