// Stand-in for Bukkit's org.bukkit.event.Event: something that happens on the server and reaches the listeners.
package org.bukkit.event;

public abstract class Event {
    private static final HandlerList handlers = new HandlerList();

    /** The stand-in's PluginManager finds handlers by their parameter type, so this list is never consulted. */
    public HandlerList getHandlers() {
        return handlers;
    }
}
