// Stand-in for WorldEdit 5's com.sk89q.worldedit.bukkit.BukkitPlayer: a Bukkit player wrapped for WorldEdit.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.LocalPlayer;
import com.sk89q.worldedit.ServerInterface;

import org.bukkit.entity.Player;

public class BukkitPlayer extends LocalPlayer {
    public BukkitPlayer(WorldEditPlugin plugin, ServerInterface server, Player player) {
    }
}
