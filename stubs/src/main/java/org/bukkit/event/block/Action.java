// Stand-in for Bukkit's org.bukkit.event.block.Action: how a player used the item in hand.
package org.bukkit.event.block;

public enum Action {
    RIGHT_CLICK_BLOCK
}
