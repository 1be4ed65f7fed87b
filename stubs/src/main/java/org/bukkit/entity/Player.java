// Stand-in for Bukkit's org.bukkit.entity.Player: an online player with a place in a world, a game mode, the item
// in hand, an ender chest, the inventory open and the killer of the last death. Operators hold every permission.
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Player extends OfflinePlayer implements HumanEntity, CommandSender {
    private volatile Location location;
    private volatile GameMode gameMode = GameMode.SURVIVAL;
    private volatile ItemStack itemInHand = new ItemStack(Material.AIR);
    private final Inventory enderChest = new Inventory();
    private volatile Inventory openInventory;
    private volatile Player killer;

    public Player(Server server, String name, Location location) {
        super(server, name);
        this.location = location;
    }

    @Override
    public void sendMessage(String message) {
        server.deliver(this, message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return isOp();
    }

    public Location getLocation() {
        return location;
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** Moves the player; PlayerChangedWorldEvent follows when the world is another. */
    public void teleport(Location to) {
        World from = getWorld();
        location = to;
        if (from != to.getWorld()) {
            server.getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
        }
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    /** PlayerGameModeChangeEvent fires first, while the player still has the old mode. */
    public void setGameMode(GameMode mode) {
        server.getPluginManager().callEvent(new PlayerGameModeChangeEvent(this, mode));
        gameMode = mode;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }

    public void setItemInHand(ItemStack item) {
        itemInHand = item;
    }

    public Inventory getEnderChest() {
        return enderChest;
    }

    public void openInventory(Inventory inventory) {
        openInventory = inventory;
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }

    /** Fires InventoryCloseEvent for the open inventory, then closes it. */
    public void closeInventory() {
        server.getPluginManager().callEvent(new InventoryCloseEvent(this));
        openInventory = null;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    /**
     * The player types a line: a command (starting with '/') fires PlayerCommandPreprocessEvent and, unless that is
     * cancelled, runs as this player when a plug-in has it; anything else is chat.
     */
    public void chat(String message) {
        if (message.startsWith("/")) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, message);
            server.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                server.dispatchCommand(this, message.substring(1));
            }
        } else {
            server.getPluginManager().callEvent(new AsyncPlayerChatEvent(this, message));
        }
    }
}
