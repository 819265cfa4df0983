// Stand-in for the Paper server console: starts the stand-in server with the plug-in jars
// that are named, then plays it by the lines that are typed (see README).
package standin;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Console {

    private final StandInServer server;

    public Console(StandInServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        StandInServer server = new StandInServer(out::println);
        for (String jar : args) PluginLoader.load(server, Path.of(jar));
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) console.handle(line);
    }

    /**
     * Takes lines that Paper's console lacks (join, tick and player actions); only a line starting
     * with / runs as the console, and a player's command is all the text after his first /.
     */
    public void handle(String line) {
        String[] w = line.trim().split("\\s+");
        String command = line.substring(line.indexOf('/') + 1);
        try {
            if (w[0].isEmpty()) return;
            if (w[0].startsWith("/")) server.dispatch(server.console, command);
            else if (w[0].equals("join")) server.join(w[1]);
            else if (w[0].equals("tick")) server.getScheduler().tick(Integer.parseInt(w[1]));
            else if (w[1].startsWith("/")) server.dispatch(server.player(w[0]), command);
            else act(server.player(w[0]), w);
        } catch (RuntimeException e) {
            // A bad line is reported and skipped rather than stopping the loop.
            server.out.accept("Cannot read \"" + line + "\": " + e.getMessage());
        }
    }

    private void act(StandInPlayer player, String[] w) {
        switch (w[1]) {
            case "move" -> player.move(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
            case "hold" -> player.getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(w[2].toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "hit" -> player.strike(server.player(w[2]), false);
            case "shoot" -> player.strike(server.player(w[2]), true);
            case "block" -> player.block();
            case "eat" -> player.eat();
            case "inv" -> player.printInventory();
            default -> throw new IllegalArgumentException("no such action: " + w[1]);
        }
    }
}
