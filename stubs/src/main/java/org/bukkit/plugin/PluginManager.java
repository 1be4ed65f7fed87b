// Stand-in for Bukkit's org.bukkit.plugin.PluginManager: loads plug-ins from their plugin.yml, enables and disables
// them, and passes events to the @EventHandler methods of the registered listeners.
package org.bukkit.plugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final Server server;
    private final Map<String, Plugin> plugins = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private record Handler(Listener listener, Method method, EventHandler annotation) {
    }

    public PluginManager(Server server) {
        this.server = server;
    }

    /** Loads the plug-in of a jar or class folder from the plugin.yml in it. */
    public Plugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
        URL description = loader.findResource("plugin.yml");
        if (description == null) {
            throw new FileNotFoundException("No plugin.yml in " + file);
        }
        try (InputStream in = description.openStream()) {
            return loadPlugin(new PluginDescriptionFile(in), loader);
        }
    }

    /**
     * Makes the main class of the description, with its server, description and data folder plugins/<name>; the
     * folder plugins/, where a server keeps its plug-ins, is made when missing.
     */
    public Plugin loadPlugin(PluginDescriptionFile description, ClassLoader loader) throws Exception {
        JavaPlugin plugin = Class.forName(description.getMain(), true, loader).asSubclass(JavaPlugin.class)
                .getDeclaredConstructor().newInstance();
        File folder = new File("plugins");
        folder.mkdir();
        plugin.init(server, description, new File(folder, description.getName()));
        plugins.put(description.getName(), plugin);
        return plugin;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        synchronized (plugins) {
            return plugins.values().toArray(new Plugin[0]);
        }
    }

    /** Calls onEnable; what it throws is logged, as a server does. */
    public void enablePlugin(Plugin plugin) {
        try {
            plugin.onEnable();
        } catch (RuntimeException e) {
            server.getLogger().log(Level.SEVERE, "Error enabling " + plugin.getDescription().getName(), e);
        }
    }

    /** Disables the plug-ins, the last loaded first, and forgets them and their listeners. */
    public void disablePlugins() {
        List<Plugin> loaded = new ArrayList<>(List.of(getPlugins()));
        Collections.reverse(loaded);
        for (Plugin plugin : loaded) {
            try {
                plugin.onDisable();
            } catch (RuntimeException e) {
                server.getLogger().log(Level.SEVERE, "Error disabling " + plugin.getDescription().getName(), e);
            }
        }
        plugins.clear();
        handlers.clear();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                handlers.add(new Handler(listener, method, annotation));
            }
        }
    }

    /**
     * Calls every handler whose parameter type accepts the event, in EventPriority order, except those that ignore
     * cancelled events once the event is cancelled; a handler that throws is logged and the others still run.
     */
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        for (Handler handler : handlers) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                matching.add(handler);
            }
        }
        matching.sort(Comparator.comparing(handler -> handler.annotation.priority()));
        for (Handler handler : matching) {
            if (handler.annotation.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
                        + handler.listener.getClass().getName(), cause);
            }
        }
    }
}
