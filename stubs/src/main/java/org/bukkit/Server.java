// Stand-in for the Paper API.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Declares only five of the Server methods.
 */
public interface Server {

    Collection<? extends Player> getOnlinePlayers();

    int broadcastMessage(String message);

    Player getPlayer(String name);

    BukkitScheduler getScheduler();

    PluginManager getPluginManager();
}
