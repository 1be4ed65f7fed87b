/*
 * Does the same as the asynchronous chat listener for the synchronous PlayerChatEvent: it passes
 * the sender's name and message to the plugin's API while chat logging is on.
 */
package com.dratanex.log;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChatEvent;

public class LCListener implements Listener {
	
	LogPlugin lp;
	
	public LCListener(LogPlugin lp) { 
		this.lp = lp;
	}

	@EventHandler(priority = EventPriority.HIGH)
    public void onPlayerChat(PlayerChatEvent e) {
            if(!lp.enableChatLogging)
                    return;
            lp.api.submitChatMessage(e.getPlayer().getName(), e.getMessage());
    }

}
