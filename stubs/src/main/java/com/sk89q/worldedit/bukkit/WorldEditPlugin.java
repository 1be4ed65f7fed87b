// Stand-in for WorldEdit 5's plug-in class com.sk89q.worldedit.bukkit.WorldEditPlugin: keeps one cuboid selection
// a player and gives the player's session; it edits no blocks.
package com.sk89q.worldedit.bukkit;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.WorldEdit;
import com.sk89q.worldedit.bukkit.selections.Selection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class WorldEditPlugin extends JavaPlugin {
    private final WorldEdit worldEdit = new WorldEdit();
    private final Map<String, Selection> selections = new ConcurrentHashMap<>();

    public WorldEdit getWorldEdit() {
        return worldEdit;
    }

    public Selection getSelection(Player player) {
        return selections.get(player.getName());
    }

    public void setSelection(Player player, Selection selection) {
        selections.put(player.getName(), selection);
    }

    /**
     * A new session on each call, holding only the stored selection; WorldEdit keeps one session
     * per player.
     */
    public LocalSession getSession(Player player) {
        return new LocalSession(getSelection(player));
    }

    public BukkitPlayer wrapPlayer(Player player) {
        return new BukkitPlayer(this, worldEdit.getServer(), player);
    }
}
