// Stand-in for Bukkit's org.bukkit.event.HandlerList, which events must offer; the stand-in's PluginManager keeps the handlers.
package org.bukkit.event;

public class HandlerList {
}
