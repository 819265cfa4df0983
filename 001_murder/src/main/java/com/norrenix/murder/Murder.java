/*
 * Runs one round of a murder game as a Bukkit plugin. /start picks a murderer, either the name
 * preset by /murder or a random online player, and makes everyone else an innocent. It then
 * broadcasts the names and schedules a countdown that hands out items. While the round runs, the
 * listeners turn wooden-sword hits and player arrows into instant kills, and they make dead
 * players spectators at the spot where they died. Each death is checked against the roles to end
 * the game. An innocent who eats a golden apple can become the detective and gets a shield. The
 * running flag, the roles and the hub location are shared by the commands, the scheduled tasks and
 * the listeners.
 */
package com.norrenix.murder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Murder extends JavaPlugin implements Listener {

    private boolean running = false;
    private Player murderer;
    private Player detective;
    private final List<Player> innocents = new ArrayList<>();
    /**
     * Set when the first innocent eats a golden apple, so there is at most one detective per
     * round. Only /start clears it.
     */
    private boolean detectiveAssigned = false;
    private Location hubSpawn = null;
    /**
     * Set by /murder and never cleared here, so the same name is preferred in every later round
     * while that player is online.
     */
    private String guaranteedMurdererName = null;
    /**
     * Keyed by UUID. It holds the death position only from the death event until the respawn task
     * one tick later.
     */
    private final Map<UUID, Location> deathLocations = new HashMap<>();

    @Override
    public void onEnable() {
        // Without this registration the @EventHandler methods below would never receive events.
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("start")) {
            return startGameCommand(sender);
        } else if (command.getName().equalsIgnoreCase("hub")) {
            return hubCommand(sender, args);
        } else if (command.getName().equalsIgnoreCase("murder")) {
            return murderCommand(sender, args);
        } else if (command.getName().equalsIgnoreCase("coordinates")) {
            return coordinatesCommand(sender, args);
        }
        // Returning false for any other command lets Bukkit show that command's usage text.
        return false;
    }

    private boolean startGameCommand(CommandSender sender) {
        // Console senders are ignored. Returning true suppresses the usage message.
        if (!(sender instanceof Player)) return true;
        Player player = (Player) sender;

        if (running) {
            player.sendMessage(ChatColor.RED + "Das Spiel läuft bereits!");
            return true;
        }

        // The flag is set before the player count is checked, so the failure branch below must
        // reset it.
        running = true;
        detectiveAssigned = false; // Detektiv zurücksetzen bei jedem neuen Spiel
        innocents.clear();
        murderer = null;
        detective = null;

        List<Player> onlinePlayers = new ArrayList<>(Bukkit.getOnlinePlayers());
        if (onlinePlayers.size() < 2) {
            player.sendMessage(ChatColor.RED + "Mindestens 2 Spieler benötigt!");
            running = false;
            return true;
        }

        // The lookup is case-insensitive. If the named player is offline, the murderer stays null
        // and a random player is picked instead.
        if (guaranteedMurdererName != null) {
            for (Player p : onlinePlayers) {
                if (p.getName().equalsIgnoreCase(guaranteedMurdererName)) {
                    murderer = p;
                    break;
                }
            }
        }
        if (murderer == null) {
            murderer = onlinePlayers.get(new Random().nextInt(onlinePlayers.size()));
        }

        // Innocents are everyone online at start except the murderer. Players who join later are
        // in neither role.
        for (Player p : onlinePlayers) {
            if (!p.equals(murderer)) {
                innocents.add(p);
            }
        }

        StringBuilder sb = new StringBuilder();
        sb.append(ChatColor.GREEN).append("Das Spiel geht los! Wer wird wohl der Mörder sein? Vielleicht\n");
        // Only the first two names get punctuation. With players A and B the text ends
        // "Vielleicht", a newline, then "A? Oder doch B?".
        for (int i = 0; i < onlinePlayers.size(); i++) {
            sb.append(onlinePlayers.get(i).getName());
            if (i == 0) sb.append("? Oder doch ");
            else if (i == 1) sb.append("?");
        }
        Bukkit.broadcastMessage(sb.toString());

        // 40 ticks is two seconds at 20 ticks per second.
        new BukkitRunnable() {
            @Override
            public void run() {
                startCountdown();
            }
        }.runTaskLater(this, 40L);

        return true;
    }

    private boolean hubCommand(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) return true;
        Player p = (Player) sender;
        // "set" needs exactly three more arguments. Any other form of /hub teleports the sender to
        // the hub, if one is set.
        if (args.length > 0 && args[0].equalsIgnoreCase("set")) {
            if (args.length != 4) {
                p.sendMessage(ChatColor.RED + "Benutzung: /hub set <x> <y> <z>");
                return true;
            }
            try {
                double x = Double.parseDouble(args[1]);
                double y = Double.parseDouble(args[2]);
                double z = Double.parseDouble(args[3]);
                // The hub is stored in the sender's current world, and endGame later teleports
                // everyone there.
                hubSpawn = new Location(p.getWorld(), x, y, z);
                p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.3f, 1f);
            } catch (NumberFormatException e) {
                p.sendMessage(ChatColor.RED + "Ungültige Koordinaten!");
            }
            return true;
        } else {
            if (hubSpawn != null) p.teleport(hubSpawn);
            return true;
        }
    }

    private boolean murderCommand(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) return true;
        Player p = (Player) sender;
        if (args.length != 1) {
            p.sendMessage(ChatColor.RED + "Benutzung: /murder <Spielername>");
            return true;
        }
        this.guaranteedMurdererName = args[0];
        p.sendActionBar(ChatColor.GREEN + "Murder gesetzt!");
        return true;
    }

    private boolean coordinatesCommand(CommandSender sender, String[] args) {
        if (!(sender instanceof Player)) return true;
        Player p = (Player) sender;
        // Only "/coordinates copy" does anything. It tells the sender their position to one
        // decimal, for example "X=12.3 Y=64.0 Z=-5.5".
        if (args.length == 1 && args[0].equalsIgnoreCase("copy")) {
            Location loc = p.getLocation();
            p.sendMessage(String.format("X=%.1f Y=%.1f Z=%.1f", loc.getX(), loc.getY(), loc.getZ()));
            return true;
        }
        return true;
    }

    private void startCountdown() {
        // "10" is announced at once. After 100 ticks a timer runs every 20 ticks with 5, 4, 3, 2,
        // 1. Setup therefore happens 40 + 100 + 80 = 220 ticks after /start.
        sendCountdownMessage(10);

        new BukkitRunnable() {
            @Override
            public void run() {
                new BukkitRunnable() {
                    int time = 5;

                    @Override
                    public void run() {
                        // The run after "1" cancels the timer. Without this check the count would
                        // continue below zero.
                        if (time == 0) {
                            cancel();
                            return;
                        }
                        sendCountdownMessage(time);
                        // Items are handed out in the same run as the "1" message.
                        if (time == 1) setupPlayers();
                        time--;
                    }
                }.runTaskTimer(Murder.this, 0L, 20L);
            }
        }.runTaskLater(this, 100L);
    }

    private void sendCountdownMessage(int seconds) {
        Bukkit.broadcastMessage(ChatColor.GRAY + "Das Spiel startet in " + ChatColor.YELLOW + seconds + " Sekunden" + ChatColor.GRAY + "!");
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.playSound(p.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 0.3f, 1f);
        }
        // The final second adds a level-up sound on top of the orb sound.
        if (seconds == 1) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.playSound(p.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 0.3f, 1f);
            }
        }
    }

    private void setupPlayers() {
        // Every online player is cleared, including late joiners. Anyone who is not the murderer
        // gets the innocent kit.
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.getInventory().clear();
            if (p.equals(murderer)) {
                p.getInventory().setItem(0, new ItemStack(Material.WOODEN_SWORD));
                p.getInventory().setItem(1, new ItemStack(Material.BOW));
                // There is one arrow per online player, so 6 players online gives 6 arrows.
                p.getInventory().setItem(2, new ItemStack(Material.ARROW, Bukkit.getOnlinePlayers().size()));
                p.getInventory().setItem(3, new ItemStack(Material.GOLDEN_APPLE));
                p.getInventory().setItem(4, new ItemStack(Material.COOKIE, 64));
                p.sendTitle(ChatColor.GRAY + "Du bist der " + ChatColor.RED + "Mörder", ChatColor.DARK_RED + "TÖTE" + ChatColor.GRAY + " alle anderen", 10, 70, 20);
            } else {
                p.getInventory().setItem(0, new ItemStack(Material.COOKIE, 64));
                p.getInventory().setItem(1, new ItemStack(Material.WOODEN_SWORD));
                p.sendTitle(ChatColor.GRAY + "Du bist " + ChatColor.GREEN + "nicht" + ChatColor.GRAY + " der Mörder", "", 10, 70, 20);
            }
        }
    }

    @EventHandler
    public void onPlayerHit(EntityDamageByEntityEvent e) {
        // Hits only count while a round runs, and spectators (dead players) take no kill.
        if (!running) return;
        if (!(e.getEntity() instanceof Player)) return;

        Player victim = (Player) e.getEntity();
        if (victim.getGameMode() == GameMode.SPECTATOR) return;

        boolean oneHit = false;

        if (e.getDamager() instanceof Player) {
            Player attacker = (Player) e.getDamager();
            ItemStack weapon = attacker.getInventory().getItemInMainHand();
            // The kill depends only on the weapon, not on the role. Innocents also hold wooden
            // swords, so any player can one-hit with one.
            if (weapon.getType() == Material.WOODEN_SWORD) {
                oneHit = true;
            }
        } else if (e.getDamager() instanceof Arrow) {
            Arrow arrow = (Arrow) e.getDamager();
            // A blocking victim, for example the detective holding the shield, takes normal
            // vanilla arrow damage instead of dying. Other damage sources are left untouched.
            if (arrow.getShooter() instanceof Player && !victim.isBlocking()) {
                oneHit = true;
            }
        }

        if (oneHit) {
            // Cancelling removes the vanilla damage. Setting health to 0 still fires
            // PlayerDeathEvent, which onDeath handles.
            e.setCancelled(true);
            victim.setHealth(0);
        }
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        Player p = e.getEntity();
        if (!running) return;
        e.setDeathMessage(null);
        // Position wird vor dem Respawn gespeichert
        deathLocations.put(p.getUniqueId(), p.getLocation());

        // A one-tick delay lets the death event finish before the forced respawn. If no position
        // was stored, the world spawn is used.
        new BukkitRunnable() {
            @Override
            public void run() {
                p.spigot().respawn();
                // Teleportiere den Spieler auf sein Todesort
                Location loc = deathLocations.getOrDefault(p.getUniqueId(), p.getWorld().getSpawnLocation());
                p.teleport(loc);
                p.setGameMode(GameMode.SPECTATOR);
                deathLocations.remove(p.getUniqueId());
                // The win check runs only after the player is already a spectator.
                checkWinCondition(p);
            }
        }.runTaskLater(this, 1L);
    }

    private void checkWinCondition(Player dead) {
        // The murderer's death ends the game for the innocents. Otherwise the game ends for the
        // murderer once the last innocent is removed. The detective has no special case.
        if (dead.equals(murderer)) {
            endGame(true);
        } else {
            innocents.remove(dead);
            if (innocents.isEmpty()) endGame(false);
        }
    }

    private void endGame(boolean innocentWin) {
        // The flag is cleared at once, so hits and deaths during the scheduled teleports are
        // ignored.
        running = false;
        for (Player p : Bukkit.getOnlinePlayers()) {
            Bukkit.getScheduler().runTask(this, () -> {
                if (hubSpawn != null) p.teleport(hubSpawn);
                p.setGameMode(GameMode.SURVIVAL);
                if (innocentWin) {
                    p.sendTitle(ChatColor.GRAY + "Die " + ChatColor.GREEN + "Unschuldigen" + ChatColor.GRAY + " haben gewonnen!", "", 10, 70, 20);
                } else {
                    // The murderer's name is read when each task runs.
                    p.sendTitle(ChatColor.RED + murderer.getName() + ChatColor.GRAY + " hat gewonnen!", ChatColor.GRAY + "Der " + ChatColor.RED + "Mörder" + ChatColor.GRAY + " hat gewonnen!", 10, 70, 20);
                }
            });
        }
    }

    @EventHandler
    public void onAppleEat(PlayerItemConsumeEvent e) {
        Player p = e.getPlayer();
        ItemStack item = e.getItem();
        // Nur einmal pro Runde
        if (item.getType() == Material.GOLDEN_APPLE && innocents.contains(p) && !detectiveAssigned) {
            detective = p;
            detectiveAssigned = true; // Detektiv für diese Runde gesetzt

            ItemStack shield = new ItemStack(Material.SHIELD);
            ItemMeta meta = shield.getItemMeta();
            meta.setDisplayName(ChatColor.AQUA + "Detektiv-Schild");
            shield.setItemMeta(meta);
            // addItem puts the shield in the first free slot. Holding it lets the detective block
            // arrows as handled in onPlayerHit.
            p.getInventory().addItem(shield);

            Bukkit.broadcastMessage(ChatColor.YELLOW + p.getName() + ChatColor.GRAY + " ist jetzt der " + ChatColor.AQUA + "Detective!");
        }
    }
}
