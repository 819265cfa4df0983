// Stand-in for a Paper server: one world, the online players, the commands from plugin.yml,
// the event handlers and the scheduler. Every effect becomes one line on `out`.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer implements Server, PluginManager, World {

    private record Registered(JavaPlugin plugin, Command command, String usage) {
    }

    final Consumer<String> out;
    public final CommandSender console = message -> print("Console", message);
    private final List<StandInPlayer> players = new ArrayList<>();
    private final StandInScheduler scheduler = new StandInScheduler();
    private final Map<String, Registered> commands = new HashMap<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final Location spawn = new Location(this, 0.5, 64, 0.5);

    public StandInServer(Consumer<String> out) {
        this.out = out;
        Bukkit.setServer(this);
    }

    void print(String who, String text) {
        out.accept("[" + who + "] " + text.replaceAll("§.", "").replace('\n', ' '));
    }

    @Override
    public List<StandInPlayer> getOnlinePlayers() {
        return players;
    }

    @Override
    public int broadcastMessage(String message) {
        print("Broadcast", message);
        return players.size();
    }

    @Override
    public StandInPlayer getPlayer(String name) {
        // Only an exact, case-insensitive name matches in this stub, unlike Bukkit, which also
        // returns the online player whose name best starts with the given text.
        return players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** Like getPlayer, for the console: a name that is not online is an error. */
    StandInPlayer player(String name) {
        StandInPlayer player = getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    void join(String name) {
        if (getPlayer(name) != null) throw new IllegalArgumentException(name + " is online already");
        players.add(new StandInPlayer(this, name));
    }

    @Override
    public StandInScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Location getSpawnLocation() {
        return spawn;
    }

    void register(JavaPlugin plugin, String name, String usage) {
        commands.put(name.toLowerCase(), new Registered(plugin, new Command(name) {}, usage));
    }

    /** Runs a command line typed without its slash, as the server does with plugin.yml's commands. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        Registered registered = commands.get(words[0].toLowerCase());
        if (registered == null) {
            sender.sendMessage("Unknown command");
        } else if (!registered.plugin.onCommand(sender, registered.command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(registered.usage.replace("<command>", words[0]));
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            // This stub ignores the annotation's priority and ignoreCancelled and calls handlers
            // in registration order, unlike Bukkit, which orders them by priority.
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    void fire(Object event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (!handler.getValue().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.getValue().invoke(handler.getKey(), event);
            } catch (InvocationTargetException e) {
                // A throwing handler stops the event here, unlike Bukkit, which logs the error and
                // goes on to the remaining handlers.
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
