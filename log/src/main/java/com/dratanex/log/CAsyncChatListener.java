/*
 * Forwards each chat message, with the sender's name, to LogPlugin.submitChatMessage when chat
 * logging is enabled; this event may fire off the main server thread, so that call runs there too.
 */
package com.dratanex.log;

import java.util.Calendar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class CAsyncChatListener implements Listener
{
    LogPlugin plugin;
    Calendar calendar;

    public CAsyncChatListener(LogPlugin instance)
    {
        plugin = instance;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onAsyncPlayerChat(AsyncPlayerChatEvent e)
    {
        if (!plugin.enableChatLogging)
            return;
        plugin.submitChatMessage(e.getPlayer().getName(), e.getMessage());
    }
}
