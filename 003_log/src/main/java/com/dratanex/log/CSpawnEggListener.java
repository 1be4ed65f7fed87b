/*
 * Logs each block interaction made while holding a spawn egg to the plugin's spawneggdata writer
 * as one semicolon-separated line. The enable flag is checked first, clicks that hit no block are
 * dropped, and the writer is flushed right after each line is written.
 */
package com.dratanex.log;

import java.util.Calendar;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.material.SpawnEgg;

public class CSpawnEggListener implements Listener
{
    LogPlugin plugin;
    /**
     * Replaced with a fresh instance on every logged interaction, so it carries nothing from one
     * event to the next.
     */
    Calendar calendar;

    public CSpawnEggListener(LogPlugin instance)
    {
        plugin = instance;
    }

    @SuppressWarnings("deprecation")
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPlayerInteract(PlayerInteractEvent e)
    {
        if (!plugin.enableSpawnEggLogging)
            return;

        Player p = e.getPlayer();
        
        if(p.getItemInHand().getData() instanceof SpawnEgg)
        {
            // clicks into the air have no block to log a position for
            if (e.getClickedBlock() == null)
                return;

            SpawnEgg egg = (SpawnEgg)p.getItemInHand().getData();

            calendar = java.util.Calendar.getInstance();

            String day = String.valueOf(calendar.get(Calendar.DATE));
            // MONTH is zero-based, hence the +1.
            String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            String year = String.valueOf(calendar.get(Calendar.YEAR));

            String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
            String minute = String.valueOf(calendar.get(Calendar.MINUTE));
            String second = String.valueOf(calendar.get(Calendar.SECOND));

            // Field order is h:m:s;d/m/y;player;entity type name;x;y;z;world. Coordinates are
            // doubles, so block x 10 is written as 10.0, and time fields are not zero-padded.
            String line = hour + ":" + minute + ":" + second + ";" + day + "/" + month + "/" + year + ";" + e.getPlayer().getName() + ";" + egg.getSpawnedType().getName() + ";" + e.getClickedBlock().getLocation().getX() + ";" + e.getClickedBlock().getLocation().getY() + ";" + e.getClickedBlock().getLocation().getZ() + ";" + e.getClickedBlock().getLocation().getWorld().getName();
            plugin.spawneggdata.write(line);
            plugin.spawneggdata.flush();
        }
    }
}
