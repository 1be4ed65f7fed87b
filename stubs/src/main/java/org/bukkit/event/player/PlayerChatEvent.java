// Stand-in for Bukkit's deprecated org.bukkit.event.player.PlayerChatEvent: a player chats, on the main thread.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

@Deprecated
public class PlayerChatEvent extends PlayerEvent {
    private final String message;

    public PlayerChatEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
