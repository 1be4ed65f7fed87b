// Stand-in for Bukkit's org.bukkit.Server: the host's side of a running server, kept in memory. It holds the
// plug-ins, the online players and operators, the worlds and the console, joins players and runs command lines.
package org.bukkit;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

public class Server {
    private final Logger logger = Logger.getLogger("Minecraft");
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private final Set<String> operators = ConcurrentHashMap.newKeySet();
    private BiConsumer<CommandSender, String> output = (receiver, text) -> System.out.println(
            (receiver instanceof Player ? "[" + receiver.getName() + "] " : "") + ChatColor.stripColor(text));

    public Server() {
        Bukkit.setServer(this);
        createWorld("world");
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    /** Where every message sent to a player or the console goes; by default it is printed without colours. */
    public void setOutput(BiConsumer<CommandSender, String> output) {
        this.output = output;
    }

    public void deliver(CommandSender receiver, String message) {
        output.accept(receiver, message);
    }

    public void broadcastMessage(String message) {
        console.sendMessage(message);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** Gives the world of that name, made empty when it is new. */
    public World createWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(String name) {
        return players.get(name.toLowerCase());
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        Player online = getPlayer(name);
        return online != null ? online : new OfflinePlayer(this, name);
    }

    boolean isOperator(String name) {
        return operators.contains(name.toLowerCase());
    }

    void setOperator(String name, boolean op) {
        if (op) {
            operators.add(name.toLowerCase());
        } else {
            operators.remove(name.toLowerCase());
        }
    }

    /** A player logs in from that address and joins in world "world". */
    public Player join(String name, InetAddress address) {
        Player player = new Player(this, name, new Location(getWorld("world"), 0, 64, 0));
        pluginManager.callEvent(new PlayerLoginEvent(player, address));
        players.put(name.toLowerCase(), player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * Runs a command line (without its '/') as the sender when a plug-in declares the command or one of its
     * aliases; gives false when none does.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        String label = words[0];
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        for (Plugin plugin : pluginManager.getPlugins()) {
            for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
                Object aliases = command.getValue() == null ? null : command.getValue().get("aliases");
                if (command.getKey().equalsIgnoreCase(label)
                        || aliases instanceof List && ((List<?>) aliases).stream().anyMatch(a -> label.equalsIgnoreCase(a.toString()))) {
                    return plugin.onCommand(sender, new Command(command.getKey()), label, args);
                }
            }
        }
        return false;
    }

    /** Disables every plug-in, the last loaded first. */
    public void shutdown() {
        pluginManager.disablePlugins();
    }
}
