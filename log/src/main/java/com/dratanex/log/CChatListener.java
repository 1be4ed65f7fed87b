/*
 * Forwards messages from the deprecated synchronous PlayerChatEvent to
 * LogPlugin.submitChatMessage, the same call the async chat listener makes, whenever chat logging
 * is enabled.
 */
package com.dratanex.log;

import java.util.Calendar;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;

public class CChatListener implements Listener
{
    LogPlugin plugin;
    Calendar calendar;

    public CChatListener(LogPlugin instance)
    {
        plugin = instance;
    }

    @SuppressWarnings("deprecation")
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerChat(PlayerChatEvent e)
    {
        if (!plugin.enableChatLogging)
            return;
        plugin.submitChatMessage(e.getPlayer().getName(), e.getMessage());
    }
}
