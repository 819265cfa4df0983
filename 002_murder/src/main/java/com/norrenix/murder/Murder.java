/*
 * Runs the setup phase of a murder party game as a Bukkit plugin. The start command picks one
 * murderer and splits everyone else into detectives, neutrals and innocents, with optional
 * reviver, prankster and enderman extras. It then broadcasts a teaser and, after a short delay,
 * runs a ten-second countdown that gives each player the items and title for their role. The role
 * command stores forced roles that override the random draw for the next start, and setupPlayers
 * discards them. The role lists and the running flag are shared state between these steps.
 */
package com.norrenix.murder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Murder extends JavaPlugin implements Listener {

    private boolean running = false;
    /**
     * Kept as a Player, not a UUID, so setupPlayers can match it with equals against online
     * players.
     */
    private Player murderer;
    private final List<UUID> innocents = new ArrayList<>();
    private final List<UUID> neutrals = new ArrayList<>();
    private final List<UUID> detectives = new ArrayList<>();
    private final List<UUID> deadPlayers = new ArrayList<>();
    private final List<UUID> endermen = new ArrayList<>();

    /**
     * Each of these is a single field, so a round has at most one prankster and one reviver; a
     * later forced assignment overwrites an earlier one.
     */
    private UUID prankster = null;
    private UUID reviver = null;

    /**
     * Values are lowercased role names. Any key here, even one with an unrecognised value, keeps
     * that player out of the random murderer pool, but an unrecognised value still leads to a
     * random non-murderer role.
     */
    private final Map<UUID, String> forcedRoles = new HashMap<>();

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("start")) {
            return startGame();
        }

        // With any argument count other than two, this falls through to return false, which Bukkit
        // answers with the command's usage text.
        if (command.getName().equalsIgnoreCase("role") && args.length == 2) {
            Player target = Bukkit.getPlayer(args[0]);
            // An unknown or offline name is ignored without a message, but the command still
            // counts as handled.
            if (target != null) {
                forcedRoles.put(target.getUniqueId(), args[1].toLowerCase());
                sender.sendMessage("§7Test-Rolle für " + target.getName() + " auf §e" + args[1] + " §7gesetzt.");
            }
            return true;
        }
        return false;
    }

    private boolean startGame() {
        // Guards against a second start before the items are handed out. The flag is reset here
        // when nobody is online, and by setupPlayers.
        if (running) return true;
        running = true;

        clearData();
        List<Player> online = new ArrayList<>(Bukkit.getOnlinePlayers());
        if (online.isEmpty()) {
            running = false;
            return true;
        }

        // Mörder festlegen
        for (Player p : online) {
            // Only the first forced murderer in iteration order is used; any other player forced
            // to murder gets a random role, since "murder" matches none of the forced branches
            // below.
            if ("murder".equals(forcedRoles.get(p.getUniqueId()))) {
                murderer = p;
                break;
            }
        }
        if (murderer == null) {
            List<Player> possibleMurderers = new ArrayList<>();
            for (Player p : online) {
                if (!forcedRoles.containsKey(p.getUniqueId()))
                    possibleMurderers.add(p);
            }
            // If every online player has some forced entry, the murderer is drawn from all of
            // them, overriding that player's forced role.
            if (possibleMurderers.isEmpty())
                possibleMurderers = online;
            murderer = possibleMurderers.get(new Random().nextInt(possibleMurderers.size()));
        }

        // Verteilt restliche Rollen
        Random rand = new Random();
        for (Player p : online) {
            if (p.equals(murderer)) continue;
            UUID id = p.getUniqueId();
            String forced = forcedRoles.getOrDefault(id, "");

            // A) Test & Spezial
            if (forced.equals("detective") || forced.equals("reviver")) {
                detectives.add(id);
                if (forced.equals("reviver")) reviver = id;
            } else if (forced.equals("neutral") || forced.equals("prankster")) {
                neutrals.add(id);
                if (forced.equals("prankster")) prankster = id;
            } else if (forced.equals("player") || forced.equals("enderman")) {
                innocents.add(id);
                if (forced.equals("enderman")) endermen.add(id);
            } else {
                // B) Regulär (je 1/3 und 20% Chance für Reviver/Prankster/Enderman)
                int rType = rand.nextInt(3);
                if (rType == 0) {
                    detectives.add(id);
                    if (reviver == null && rand.nextInt(100) < 20) reviver = id;
                } else if (rType == 1) {
                    neutrals.add(id);
                    if (prankster == null && rand.nextInt(100) < 20) prankster = id;
                } else {
                    innocents.add(id);
                    if (rand.nextInt(100) < 20) endermen.add(id);
                }
            }
        }

        // The online list is shuffled in place, which is harmless because every role is already
        // assigned.
        broadcastGameStart(online);
        // At 20 ticks per second, 40 ticks gives a two-second pause before the countdown starts.
        new BukkitRunnable() { @Override public void run() { startCountdown(); } }.runTaskLater(this, 40L);
        return true;
    }

    private void setupPlayers() {
        // Read at setup time, so the arrow count follows the players online when the countdown
        // ends, not when the game started.
        int playerCount = Bukkit.getOnlinePlayers().size();
        // A player who joined after startGame is in none of the lists and falls through to the
        // innocent branch.
        for (Player p : Bukkit.getOnlinePlayers()) {
            p.getInventory().clear();
            if (p.equals(murderer)) {
                p.getInventory().setItem(0, createWeapon(Material.IRON_SWORD, "§cMurderschwert", Enchantment.SHARPNESS));
                p.sendTitle("§7Du bist §cMörder", "§fDas Spiel geht los", 10, 70, 20);
            } else if (detectives.contains(p.getUniqueId())) {
                p.getInventory().setItem(0, createWeapon(Material.WOODEN_SWORD, "§aVerteidigungsschwert", Enchantment.SHARPNESS));
                p.getInventory().setItem(1, createWeapon(Material.BOW, "§bDetektiv Bogen", Enchantment.POWER));
                p.getInventory().setItem(7, new ItemStack(Material.ARROW, playerCount));
                if (p.getUniqueId().equals(reviver))
                    p.getInventory().setItem(2, createSpecialItem(Material.SKELETON_SKULL, "§dReviver Kopf"));
                p.sendTitle("§7Du bist §bDetektiv", (p.getUniqueId().equals(reviver) ? "§dRolle: REVIVER" : "§fDas Spiel geht los"), 10, 70, 20);
            } else if (neutrals.contains(p.getUniqueId())) {
                p.getInventory().setItem(0, createWeapon(Material.WOODEN_SWORD, "§aVerteidigungsschwert", Enchantment.SHARPNESS));
                if (p.getUniqueId().equals(prankster))
                    p.getInventory().setItem(1, createSpecialItem(Material.BOOK, "§dZIEL: Lasse dich killen"));
                p.sendTitle("§7Du bist §1Neutral", (p.getUniqueId().equals(prankster) ? "§dRolle: PRANKSTER" : "§fDas Spiel geht los"), 10, 70, 20);
            } else { // Unschuldig
                p.getInventory().setItem(0, createWeapon(Material.WOODEN_SWORD, "§aVerteidigungsschwert", Enchantment.SHARPNESS));
                if (endermen.contains(p.getUniqueId()))
                    p.getInventory().setItem(1, createSpecialItem(Material.ENDER_PEARL, "§5Enderman Dash"));
                p.sendTitle("§7Du bist §aSpieler", (endermen.contains(p.getUniqueId()) ? "§fRolle: ENDERMAN" : "§fDas Spiel geht los"), 10, 70, 20);
            }
        }
        // Forced roles apply to a single round only.
        forcedRoles.clear();
        running = false;
    }

    private void clearData() {
        murderer = null; prankster = null; reviver = null;
        innocents.clear(); neutrals.clear(); detectives.clear(); deadPlayers.clear(); endermen.clear();
    }

    private ItemStack createWeapon(Material material, String displayName, Enchantment enchantment) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(displayName);
        // The true flag lets level 255 go past the normal enchantment limit.
        meta.addEnchant(enchantment, 255, true);
        meta.setUnbreakable(true);
        item.setItemMeta(meta);
        return item;
    }

    private ItemStack createSpecialItem(Material material, String displayName) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(displayName);
        // A hidden enchantment gives the item its glint without showing any enchantment text.
        meta.addEnchant(Enchantment.EFFICIENCY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);
        return item;
    }

    private void broadcastGameStart(List<Player> list) {
        Bukkit.broadcastMessage("§aDas Spiel geht los! Wer wird wohl der Mörder sein?");
        Collections.shuffle(list);
        // Index 0 always exists because startGame returns early when nobody is online.
        String n1 = list.get(0).getName();
        String msg = (list.size() > 1) ? "§aVielleicht " + n1 + " §aOder doch " + list.get(1).getName() + "?" : "§aVielleicht " + n1 + " §aOder doch ???";
        Bukkit.broadcastMessage(msg);
    }

    private void startCountdown() {
        new BukkitRunnable() {
            // With a 20-tick period and no initial delay, messages appear at seconds 0 (for 10)
            // and 5 to 9 (for 5 down to 1), and setup runs at second 10.
            int t = 10;
            @Override
            public void run() {
                // Cancelling after setupPlayers stops the timer, so roles are handed out exactly
                // once per countdown.
                if (t == 0) { setupPlayers(); cancel(); return; }
                if (t <= 5 || t == 10) Bukkit.broadcastMessage("§7Das Spiel startet in §e" + t + " Sekunden§7!");
                t--;
            }
        }.runTaskTimer(this, 0L, 20L);
    }
}
