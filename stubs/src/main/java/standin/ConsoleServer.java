// Stand-in for the host: a console program that does a Minecraft server's part for one plug-in and no more. It
// starts the update stand-in, registers the WorldEdit stand-in as the plug-in "WorldEdit", loads and enables the
// plug-in jar from its plugin.yml, and turns each line of standard input into what a server would do (see USAGE).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Path;
import java.nio.file.Paths;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;
import com.sun.net.httpserver.HttpServer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.SpawnEgg;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

public final class ConsoleServer {
    static final String USAGE = "Usage: /<command> [args] | join <player> [ip] | op <player> | say <player> <text...>"
            + " | hold <player> <material>[:<entity>] | place <player> <material> <x> <y> <z> | break <player> <x> <y> <z>"
            + " | click|empty|fill <player> <x> <y> <z> [face] | pickup <player> <material> | kill <player> [killer]"
            + " | gamemode <player> <mode> | world <player> <world> | select <player> <x1> <y1> <z1> <x2> <y2> <z2>"
            + " | inventory <player> click|close | stop";

    private final Server server = new Server();
    private final PluginManager plugins = server.getPluginManager();

    private ConsoleServer() {
    }

    /** Arguments: the plug-in jar, and the folder the update stand-in serves (stubs/updates by default). */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.out.println("Usage: java -jar stubs.jar <plug-in jar> [updates folder]");
            return;
        }
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Path stubs = Paths.get(ConsoleServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent().getParent();
        HttpServer updates = UpdateServer.start(args.length > 1 ? Paths.get(args[1]) : stubs.resolve("updates"));
        ConsoleServer console = new ConsoleServer();
        console.plugins.enablePlugin(console.plugins.loadPlugin(
                new PluginDescriptionFile("WorldEdit", "5", WorldEditPlugin.class.getName()), ConsoleServer.class.getClassLoader()));
        console.plugins.enablePlugin(console.plugins.loadPlugin(new File(args[0])));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            if (line.isBlank()) {
                continue;
            }
            try {
                console.run(line.trim().split(" +"), line.trim());
            } catch (RuntimeException | UnknownHostException e) {
                System.out.println(USAGE);
            }
        }
        console.server.shutdown();
        updates.stop(0);
    }

    private void run(String[] words, String line) throws UnknownHostException {
        if (line.startsWith("/")) {
            if (!server.dispatchCommand(server.getConsoleSender(), line.substring(1))) {
                System.out.println("Unknown command: " + words[0]);
            }
            return;
        }
        if (words[0].equals("join") && words.length <= 3) {
            server.join(words[1], InetAddress.getByName(words.length == 3 ? words[2] : "127.0.0.1"));
            return;
        }
        if (words[0].equals("op") && words.length == 2) {
            server.getOfflinePlayer(words[1]).setOp(true);
            return;
        }
        Player p = server.getPlayer(words[1]);
        if (p == null) {
            throw new IllegalArgumentException("not online: " + words[1]);
        }
        switch (words[0] + "/" + words.length) {
            case "hold/3" -> {
                String[] item = words[2].split(":");
                Material material = Material.valueOf(item[0].toUpperCase());
                if (item.length == 2 && material != Material.MONSTER_EGG) {
                    throw new IllegalArgumentException(words[2]);
                }
                p.setItemInHand(item.length == 2 ? new ItemStack(new SpawnEgg(EntityType.valueOf(item[1].toUpperCase()))) : new ItemStack(material));
            }
            case "place/6" -> {
                Material material = Material.valueOf(words[2].toUpperCase());
                Block block = block(p, words, 3);
                // The block is set before the event fires and stays set even if a listener cancels
                // it, whereas a Bukkit server reverts a cancelled placement.
                block.setType(material);
                fire(new BlockPlaceEvent(block, p));
            }
            case "break/5" -> {
                Block block = block(p, words, 2);
                fire(new BlockBreakEvent(block, p));
                // The block turns to air even when a listener cancelled the break, whereas a
                // Bukkit server leaves it in place.
                block.setType(Material.AIR);
            }
            case "click/5", "click/6", "empty/5", "empty/6", "fill/5", "fill/6" -> {
                Block block = block(p, words, 2);
                BlockFace face = words.length == 6 ? BlockFace.valueOf(words[5].toUpperCase()) : BlockFace.UP;
                // Empty and fill leave the block unchanged, whereas a server places or removes the
                // fluid when the event goes through.
                fire(words[0].equals("click") ? new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, p.getItemInHand(), block, face)
                        : words[0].equals("empty") ? new PlayerBucketEmptyEvent(p, block, face, p.getItemInHand().getType(), new ItemStack(Material.BUCKET))
                        : new PlayerBucketFillEvent(p, block, face, p.getItemInHand().getType(), new ItemStack(filled(block))));
            }
            case "pickup/3" -> fire(new PlayerPickupItemEvent(p, new Item(new ItemStack(Material.valueOf(words[2].toUpperCase())))));
            case "kill/2", "kill/3" -> {
                Player killer = words.length == 3 ? server.getPlayer(words[2]) : null;
                if (words.length == 3 && killer == null) {
                    throw new IllegalArgumentException("not online: " + words[2]);
                }
                p.setKiller(killer);
                fire(new PlayerDeathEvent(p));
            }
            case "gamemode/3" -> p.setGameMode(GameMode.valueOf(words[2].toUpperCase()));
            case "world/3" -> p.teleport(new Location(server.createWorld(words[2]), p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ()));
            case "select/8" -> {
                Location corner1 = block(p, words, 2).getLocation();
                Location corner2 = block(p, words, 5).getLocation();
                ((WorldEditPlugin) plugins.getPlugin("WorldEdit")).setSelection(p, new Selection(p.getWorld(), corner1, corner2));
            }
            case "inventory/3" -> {
                if (words[2].equals("close")) {
                    p.closeInventory();
                } else if (words[2].equals("click")) {
                    InventoryClickEvent click = new InventoryClickEvent(p);
                    fire(click);
                    System.out.println(click.isCancelled() ? "The click was cancelled." : "The click went through.");
                } else {
                    throw new IllegalArgumentException(words[2]);
                }
            }
            default -> {
                if (!words[0].equals("say") || words.length < 3) {
                    throw new IllegalArgumentException(line);
                }
                p.chat(line.split(" +", 3)[2]);
            }
        }
    }

    private Block block(Player p, String[] words, int from) {
        return p.getWorld().getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /** The bucket that a fill from this block gives: water and lava fill it, other blocks don't. */
    private static Material filled(Block block) {
        return switch (block.getType()) {
            case WATER -> Material.WATER_BUCKET;
            case LAVA -> Material.LAVA_BUCKET;
            default -> throw new IllegalArgumentException("no water or lava to fill from at " + block.getX() + " " + block.getY() + " " + block.getZ());
        };
    }

    private void fire(Event event) {
        plugins.callEvent(event);
    }
}
