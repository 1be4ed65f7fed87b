/*
 * Records block placements and breaks, bucket empties and fills, and item pickups as text lines
 * written through the plugin's bw writer. Each handler checks its plugin flag, then builds a
 * Position, a day/month/year hour:minute date string and a type id with an optional ":data"
 * suffix. These are wrapped in a Modification. Block and bucket records first pass through
 * broadcastModification, which hands an event to the plugin's listener lists, and its result
 * decides whether the line is written. Pickups are written directly.
 */
package com.dratanex.log;

import com.dratanex.log.events.BlockModificationEvent;
import com.dratanex.log.events.BukketEvent;
import com.dratanex.log.listeners.BlockModificationListener;
import com.dratanex.log.listeners.BukketListener;

import java.util.Calendar;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;

public class CBlockListener implements Listener {
    /**
     * Shared by every handler: it supplies the enable flags, the bw writer and the listener lists
     * read by broadcastModification.
     */
    private final LogPlugin plugin;

    public CBlockListener(LogPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * With ignoreCancelled, Bukkit skips this handler when an event has been cancelled, so
     * cancelled placements are not logged.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
    	if(!plugin.enableBlockLogging)return;
        Block b = event.getBlockPlaced();
        Position p = new Position(b.getX(), b.getY(), b.getZ());
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from zero, hence the +1 below, and no field is zero-padded: day 5,
        // Calendar month 2, hour 9 and minute 7 give "5/3/" followed by the year and " 9:7".
        String date = "" + c.get(Calendar.DAY_OF_MONTH) + "/";
        date += c.get(Calendar.MONTH) + 1 + "/";
        date += c.get(Calendar.YEAR) + " ";
        date += c.get(Calendar.HOUR_OF_DAY) + ":";
        date += c.get(Calendar.MINUTE);
        String idData = b.getTypeId() + "";
        // The suffix is added only for nonzero data: type 35 with data 14 gives "35:14", while
        // type 35 with data 0 gives plain "35".
        if (b.getData() != 0) {
            idData += ":" + b.getData();
        }
        // The Placed state is what routes this record to the block-modification listeners in
        // broadcastModification.
        Modification m = new Modification(event.getPlayer().getName(), Modification.ModificationState.Placed, idData, date, event.getPlayer().getWorld());
        if (!broadcastModification(m, p)) return;
        // Each log line is the position data, a semicolon, then the modification data. The line is
        // written only if broadcastModification allows it.
        plugin.bw.write(p.getData() + ";" + m.getData());
    }

    /**
     * Same steps as onBlockPlace, but it reads the broken block and records the Breaked state;
     * ignoreCancelled again keeps cancelled breaks out of the log.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
    	if(!plugin.enableBlockLogging)return;
        Block b = event.getBlock();
        Position p = new Position(b.getX(), b.getY(), b.getZ());
        Calendar c = Calendar.getInstance();
        String date = "" + c.get(Calendar.DAY_OF_MONTH) + "/";
        date += c.get(Calendar.MONTH) + 1 + "/";
        date += c.get(Calendar.YEAR) + " ";
        date += c.get(Calendar.HOUR_OF_DAY) + ":";
        date += c.get(Calendar.MINUTE);
        String idData = b.getTypeId() + "";
        if (b.getData() != 0) {
            idData += ":" + b.getData();
        }
        Modification m = new Modification(event.getPlayer().getName(), Modification.ModificationState.Breaked, idData, date, event.getPlayer().getWorld());
        if (!broadcastModification(m, p)) return;
        plugin.bw.write(p.getData() + ";" + m.getData());
    }

    /**
     * Without ignoreCancelled, bucket empties are logged even when the event has been cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBukketEmpty(PlayerBucketEmptyEvent event) {
    	if(!plugin.enableBukketLogging)return;
        Block bb = event.getBlockClicked();
        BlockFace bf = event.getBlockFace();
        // The logged position is the block next to the clicked face, not the clicked block itself.
        Block b = bb.getRelative(bf);
        int bukkettype = 0;
        // Any bucket other than a water bucket is recorded with the lava bucket id.
        if (event.getBucket() == Material.WATER_BUCKET) bukkettype = Material.WATER_BUCKET.getId();
        else bukkettype = Material.LAVA_BUCKET.getId();
        Position p = new Position(b.getX(), b.getY(), b.getZ());
        Calendar c = Calendar.getInstance();
        String date = "" + c.get(Calendar.DAY_OF_MONTH) + "/";
        date += c.get(Calendar.MONTH) + 1 + "/";
        date += c.get(Calendar.YEAR) + " ";
        date += c.get(Calendar.HOUR_OF_DAY) + ":";
        date += c.get(Calendar.MINUTE);
        String idData = bukkettype + "";
        // The data suffix comes from the block at the target position, not from the bucket.
        if (b.getData() != 0) {
            idData += ":" + b.getData();
        }
        Modification m = new Modification(event.getPlayer().getName(), Modification.ModificationState.BukketEmptied, idData, date, event.getPlayer().getWorld());
        if (!broadcastModification(m, p)) return;
        plugin.bw.write(p.getData() + ";" + m.getData());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBukketFill(PlayerBucketFillEvent event) {
    	if(!plugin.enableBukketLogging)return;
        Block bb = event.getBlockClicked();
        BlockFace bf = event.getBlockFace();
        Block b = bb.getRelative(bf);
        int bukkettype = 0;
        // The decision uses the event's item stack type; any type other than a water bucket is
        // recorded with the lava bucket id.
        if (event.getItemStack().getType() == Material.WATER_BUCKET) bukkettype = Material.WATER_BUCKET.getId();
        else bukkettype = Material.LAVA_BUCKET.getId();
        Position p = new Position(b.getX(), b.getY(), b.getZ());
        Calendar c = Calendar.getInstance();
        String date = "" + c.get(Calendar.DAY_OF_MONTH) + "/";
        date += c.get(Calendar.MONTH) + 1 + "/";
        date += c.get(Calendar.YEAR) + " ";
        date += c.get(Calendar.HOUR_OF_DAY) + ":";
        date += c.get(Calendar.MINUTE);
        String idData = bukkettype + "";
        if (b.getData() != 0) {
            idData += ":" + b.getData();
        }
        Modification m = new Modification(event.getPlayer().getName(), Modification.ModificationState.BukketFilled, idData, date, event.getPlayer().getWorld());
        if (!broadcastModification(m, p)) return;
        plugin.bw.write(p.getData() + ";" + m.getData());
    }
    
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPickupItem(PlayerPickupItemEvent e) {
    	if(!plugin.enablePickupItemLogging)return;
    	// The position is the block at the player's own location, not where the item lay.
    	Block b = e.getPlayer().getWorld().getBlockAt(e.getPlayer().getLocation());
    	Position p = new Position(b.getX(), b.getY(), b.getZ());
    	Calendar c = Calendar.getInstance();
    	String date = "" + c.get(Calendar.DAY_OF_MONTH) + "/";
        date += c.get(Calendar.MONTH) + 1 + "/";
        date += c.get(Calendar.YEAR) + " ";
        date += c.get(Calendar.HOUR_OF_DAY) + ":";
        date += c.get(Calendar.MINUTE);
        // Both the id and the data suffix come from the picked-up item stack and its material
        // data.
        String idData = e.getItem().getItemStack().getType().getId() + "";
        if (e.getItem().getItemStack().getData().getData() != 0) {
            idData += ":" + e.getItem().getItemStack().getData().getData();
        }
        Modification m = new Modification(e.getPlayer().getName(), Modification.ModificationState.ItemPickedUp, idData, date, e.getPlayer().getWorld());
    	// broadcastModification is not called, so no listener can stop pickup lines from being
    	// written.
    	plugin.bw.write(p.getData() + ";" + m.getData());
    }
    /**
     * Chooses an event type by state. Breaked and Placed go to the block-modification listeners,
     * and the two bucket states go to the bukket listeners. Every listener in the chosen list gets
     * the same event object. The return value is that event's isWritingToLogAllowed after all of
     * them have run.
     */
    boolean broadcastModification(Modification m, Position p) {
        if (m.getState().equals(Modification.ModificationState.Breaked) || m.getState().equals(Modification.ModificationState.Placed)) {
            BlockModificationEvent ev = new BlockModificationEvent(m.getState(), p, m.getWho(), m.getDate(), m.getWorld());
            for (BlockModificationListener l : plugin.getBlockModificationListeners()) {
                l.onBlockModificated(ev);
            }
            return ev.isWritingToLogAllowed();
        }
        else if (m.getState().equals(Modification.ModificationState.BukketEmptied) || m.getState().equals(Modification.ModificationState.BukketFilled)) {
            BukketEvent ev = new BukketEvent(m.getState(), p, m.getWho(), m.getDate(), m.getWorld());
            for (BukketListener l : plugin.getBukketListeners()) {
                l.onBukketAction(ev);
            }
            return ev.isWritingToLogAllowed();
        }
        // Any other state, such as ItemPickedUp, notifies nobody and is always allowed.
        return true;
    }
}
