/*
 * Sends each asynchronous player chat message, with the sender's name, to the plugin's API at HIGH
 * priority, but only while the plugin's chat-logging flag is set.
 */
package com.dratanex.log;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class LACListener implements Listener {
	
	LogPlugin lp;
	
	public LACListener(LogPlugin lp) {
		this.lp = lp;
	}

	@EventHandler(priority = EventPriority.HIGH)
    public void onAsyncPlayerChat(AsyncPlayerChatEvent e) {
            // The flag is read on every event, so changing it takes effect without registering the
            // listener again.
            if(!lp.enableChatLogging)
                    return;
            lp.api.submitChatMessage(e.getPlayer().getName(), e.getMessage());
    }

}
