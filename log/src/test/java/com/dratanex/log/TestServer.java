package com.dratanex.log;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Stream;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;

/**
 * Starts the plug-in in the Bukkit stand-in the way the console stand-in server does (from plugin.yml) and collects
 * what it sends to each receiver and logs. Tests run in target/scratch, where the plug-in writes its files.
 */
final class TestServer implements AutoCloseable {
    static final File DATA = new File("plugins/LogEx");
    static final File DATABASE = new File("LogEx Database");
    static final File LOGDATA = new File(DATABASE, "logdata.ldb");

    final Server server = new Server();
    final PluginManager plugins = server.getPluginManager();
    final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final Logger logger = server.getLogger();
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.add(ChatColor.stripColor(record.getMessage()));
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    private TestServer() {
        server.setOutput((receiver, text) -> messages(receiver).add(ChatColor.stripColor(text)));
        logger.setUseParentHandlers(false);
        logger.addHandler(logHandler);
    }

    /**
     * Removes the files of earlier runs and writes config.yml: command threading and the update check off, then
     * the given path and value pairs.
     */
    static TestServer fresh(Object... settings) throws IOException {
        delete(DATABASE.toPath());
        delete(new File("plugins").toPath());
        YamlConfiguration config = new YamlConfiguration();
        config.set("general.enableMultithreading", false);
        config.set("general.autoUpdateCheck", false);
        for (int i = 0; i < settings.length; i += 2) {
            config.set((String) settings[i], settings[i + 1]);
        }
        config.save(new File(DATA, "config.yml"));
        return new TestServer();
    }

    /** A server on the files as they are, such as those a stopped server left. */
    static TestServer again() {
        return new TestServer();
    }

    static void delete(Path path) throws IOException {
        if (Files.exists(path)) {
            try (Stream<Path> files = Files.walk(path)) {
                files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
            }
        }
    }

    TestServer start() throws Exception {
        Plugin plugin = plugins.loadPlugin(new File(System.getProperty("plugin.dir")));
        plugins.enablePlugin(plugin);
        return this;
    }

    /** Registers the WorldEdit stand-in as the plug-in "WorldEdit", as the console server does; call before start. */
    TestServer withWorldEdit() throws Exception {
        plugins.enablePlugin(plugins.loadPlugin(new PluginDescriptionFile("WorldEdit", "5", WorldEditPlugin.class.getName()), getClass().getClassLoader()));
        return this;
    }

    Player join(String name) throws IOException {
        return server.join(name, InetAddress.getByName("127.0.0.1"));
    }

    Player joinOp(String name) throws IOException {
        server.getOfflinePlayer(name).setOp(true);
        return join(name);
    }

    void fire(Event event) {
        plugins.callEvent(event);
    }

    /** The console runs the command line; gives what was sent to the console meanwhile. */
    List<String> console(String commandLine) {
        CommandSender console = server.getConsoleSender();
        int before = messages(console).size();
        server.dispatchCommand(console, commandLine);
        return since(console, before);
    }

    /** The player types the line; gives what was sent to the player meanwhile. */
    List<String> type(Player player, String line) {
        int before = messages(player).size();
        player.chat(line);
        return since(player, before);
    }

    List<String> messages(CommandSender receiver) {
        return received.computeIfAbsent(receiver.getName(), name -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** What was sent to the receiver after the first {@code before} messages. */
    List<String> since(CommandSender receiver, int before) {
        List<String> all = messages(receiver);
        synchronized (all) {
            return new ArrayList<>(all.subList(before, all.size()));
        }
    }

    /** Waits, at most twenty seconds, until a message to the receiver matches. */
    String await(CommandSender receiver, Predicate<String> match) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            synchronized (messages(receiver)) {
                for (String message : messages(receiver)) {
                    if (match.test(message)) {
                        return message;
                    }
                }
            }
        }
        throw new AssertionError("No matching message to " + receiver.getName() + " in " + messages(receiver));
    }

    @Override
    public void close() {
        server.shutdown();
        logger.removeHandler(logHandler);
    }
}
