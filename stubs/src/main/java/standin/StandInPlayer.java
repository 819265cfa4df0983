// Stand-in for a Paper player: what the server tells a player becomes a printed line, and
// hits, arrows and eating fire the events that a Paper server fires for them.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInPlayer implements Player {

    private final StandInServer server;
    private final String name;
    private final StandInInventory inventory = new StandInInventory();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private double health = 20;
    private boolean dead;
    private boolean blocking;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.location = server.getSpawnLocation();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    @Override
    public void sendMessage(String message) {
        server.print(name, message);
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }

    void move(double x, double y, double z) {
        // Moving fires no move event.
        location = new Location(getWorld(), x, y, z);
    }

    @Override
    public boolean teleport(Location to) {
        // Fires no teleport event and always succeeds, unlike Paper.
        location = to;
        server.print(name, "teleported to " + to.getX() + " " + to.getY() + " " + to.getZ());
        return true;
    }

    @Override
    public GameMode getGameMode() {
        return gameMode;
    }

    @Override
    public void setGameMode(GameMode mode) {
        // Fires no game mode change event, unlike Paper.
        gameMode = mode;
        server.print(name, "game mode: " + mode);
    }

    /** At 0 the player dies at once and stays dead until respawned. */
    @Override
    public void setHealth(double health) {
        if (dead) return;
        // Takes any value, unlike Bukkit, which throws for health below 0 or above the maximum.
        this.health = health;
        if (health > 0) {
            server.print(name, "health: " + health);
            return;
        }
        dead = true;
        server.print(name, "died");
        PlayerDeathEvent event = new PlayerDeathEvent(this, name + " died");
        server.fire(event);
        if (event.getDeathMessage() != null) server.broadcastMessage(event.getDeathMessage());
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void respawn() {
                if (!dead) return;
                dead = false;
                health = 20;
                location = server.getSpawnLocation();
                server.print(name, "respawned");
            }
        };
    }

    /** A hit by this player, or by its arrow: a plain 1 health unless a handler cancels it. */
    void strike(StandInPlayer victim, boolean arrow) {
        if (victim.dead) throw new IllegalArgumentException(victim.name + " is dead");
        Entity damager = arrow ? (Arrow) () -> this : this;
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, victim);
        server.fire(event);
        // Every uncancelled hit costs exactly 1 health, whatever the weapon, and a raised shield
        // stops nothing, unlike Paper combat.
        if (!event.isCancelled()) victim.setHealth(victim.health - 1);
    }

    void eat() {
        ItemStack item = inventory.getItemInMainHand();
        if (!List.of(Material.COOKIE, Material.GOLDEN_APPLE).contains(item.getType())) {
            throw new IllegalArgumentException(name + " holds nothing to eat");
        }
        server.fire(new PlayerItemConsumeEvent(this, item));
        // Eating adds no food or effects; it only fires the event and takes one item.
        item.setAmount(item.getAmount() - 1);
        if (item.getAmount() == 0) inventory.setItem(inventory.getHeldItemSlot(), null);
    }

    @Override
    public boolean isBlocking() {
        return blocking;
    }

    /** Raises the shield held in the main hand, or lowers it. */
    void block() {
        if (!blocking && inventory.getItemInMainHand().getType() != Material.SHIELD) {
            throw new IllegalArgumentException(name + " holds no shield");
        }
        blocking = !blocking;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    void printInventory() {
        for (int slot = 0; slot < 36; slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            ItemMeta meta = item.getItemMeta();
            List<String> parts = new ArrayList<>(List.of(item.getType() + " x" + item.getAmount()));
            if (meta.getDisplayName() != null) parts.add(meta.getDisplayName());
            for (Map.Entry<Enchantment, Integer> e : meta.getEnchants().entrySet()) {
                parts.add(e.getKey().getName() + " " + e.getValue());
            }
            if (meta.isUnbreakable()) parts.add("unbreakable");
            meta.getItemFlags().forEach(flag -> parts.add(flag.name()));
            server.print(name, "slot " + slot + ": " + String.join(", ", parts));
        }
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        // Ignores place, volume and pitch.
        server.print(name, "sound: " + sound);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // A null subtitle throws here, while Bukkit accepts null.
        server.print(name, "title: " + title + (subtitle.isEmpty() ? "" : " | " + subtitle));
    }

    @Override
    public void sendActionBar(String message) {
        server.print(name, "action bar: " + message);
    }
}
