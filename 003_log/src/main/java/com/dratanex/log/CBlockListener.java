/*
 * Bukkit listener that records block placements, block breaks, bucket use and item pickups,
 * writing one text line per event to the plugin's logdata writer. Every handler first checks a
 * per-category enable flag on the shared LogPlugin, then builds a Position from block coordinates,
 * a day/month/year hour:minute stamp from the current Calendar, and a type id with an optional
 * data suffix. Position.getData() and Modification.getData() are joined with a semicolon to form
 * the written line.
 */
package com.dratanex.log;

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

public class CBlockListener implements Listener
{
    /**
     * Shared plugin instance; its enable flags are read on every event, so changing them takes
     * effect without registering the listener again.
     */
    private final LogPlugin plugin;

    public CBlockListener(final LogPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Cancelled placements are not logged, because ignoreCancelled is set.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!plugin.enableBlockLogging)
            return;
        //<editor-fold defaultstate="collapsed" desc="Start of onBlockPlace">
        Block block = event.getBlockPlaced();
        Position position = new Position(block.getX(), block.getY(), block.getZ());
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; no field is zero-padded, so minute 7 is
        // written as 7, not 07.
        String date = calendar.get(Calendar.DATE) + "/";
        date += calendar.get(Calendar.MONTH) + 1 + "/";
        date += calendar.get(Calendar.YEAR) + " ";
        date += calendar.get(Calendar.HOUR_OF_DAY) + ":";
        date += calendar.get(Calendar.MINUTE);
        // Type id, plus a colon and the data value only when that value is nonzero: id 5 with data
        // 2 gives 5:2, id 5 with data 0 gives just 5.
        String idData = block.getTypeId() + "";
        if(block.getData()!=0)
            idData += ":" + block.getData();
        Modification modification = new Modification(event.getPlayer().getName(), Modification.ModificationState.Placed, idData, date, event.getPlayer().getWorld());
        // One record per event: the position part, a semicolon, then the modification part, handed
        // to logdata.write.
        plugin.logdata.write(position.getData() + ";" + modification.getData());
        //</editor-fold>
    }

    /**
     * Like onBlockPlace, this does not log cancelled breaks.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!plugin.enableBlockLogging)
            return;
        //<editor-fold defaultstate="collapsed" desc="Start of onBlockBreak">
        Block block = event.getBlock();
        Position position = new Position(block.getX(), block.getY(), block.getZ());
        Calendar calendar = Calendar.getInstance();
        String date = calendar.get(Calendar.DATE) + "/";
        date += calendar.get(Calendar.MONTH) + 1 + "/";
        date += calendar.get(Calendar.YEAR) + " ";
        date += calendar.get(Calendar.HOUR_OF_DAY) + ":";
        date += calendar.get(Calendar.MINUTE);
        String idData = block.getTypeId() + "";
        if(block.getData()!=0)
            idData += ":" + block.getData();
        // Only the Breaked state differs from onBlockPlace; the date and idData steps are the
        // same.
        Modification modification = new Modification(event.getPlayer().getName(), Modification.ModificationState.Breaked, idData, date, event.getPlayer().getWorld());
        plugin.logdata.write(position.getData() + ";" + modification.getData());
        //</editor-fold>
    }

    /**
     * No ignoreCancelled here, so bucket emptying is logged even when another listener has
     * cancelled it.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBukketEmpty(PlayerBucketEmptyEvent event) {
        if (!plugin.enableBucketLogging)
            return;
        //<editor-fold defaultstate="collapsed" desc="Start of onBukketEmpty">
        Block clickedBlock = event.getBlockClicked();
        BlockFace blockFace = event.getBlockFace();
        // The liquid goes into the block next to the clicked face, so that neighbour, not the
        // clicked block, is the logged position.
        Block block = clickedBlock.getRelative(blockFace);
        int bukkettype = 0;
        // Any bucket other than the water bucket is recorded with the lava bucket's id.
        if(event.getBucket()==Material.WATER_BUCKET)
            bukkettype = Material.WATER_BUCKET.getId();
        else
            bukkettype = Material.LAVA_BUCKET.getId();
        Position position = new Position(block.getX(), block.getY(), block.getZ());
        Calendar calendar = Calendar.getInstance();
        String date = calendar.get(Calendar.DATE) + "/";
        date += calendar.get(Calendar.MONTH) + 1 + "/";
        date += calendar.get(Calendar.YEAR) + " ";
        date += calendar.get(Calendar.HOUR_OF_DAY) + ":";
        date += calendar.get(Calendar.MINUTE);
        String idData = bukkettype + "";
        // The data suffix comes from the target block as it is when the handler runs, not from the
        // bucket.
        if(block.getData()!=0)
            idData += ":" + block.getData();
        Modification modification = new Modification(event.getPlayer().getName(), Modification.ModificationState.BukketEmptied, idData, date, event.getPlayer().getWorld());
        plugin.logdata.write(position.getData() + ";" + modification.getData());
        //</editor-fold>
    }

    /**
     * Mirrors onBukketEmpty, also without ignoreCancelled, so cancelled fills are logged too.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBukketFill(PlayerBucketFillEvent event) {
        if (!plugin.enableBucketLogging)
            return;
        //<editor-fold defaultstate="collapsed" desc="Start of onBukketFill">
        Block clickedBlock = event.getBlockClicked();
        BlockFace blockFace = event.getBlockFace();
        // As with emptying, the logged position is the block adjacent to the clicked face.
        Block block = clickedBlock.getRelative(blockFace);
        int bukkettype = 0;
        // The type is read from the event's item stack; any non-water type falls into the lava id.
        if(event.getItemStack().getType()==Material.WATER_BUCKET)
            bukkettype = Material.WATER_BUCKET.getId();
        else
            bukkettype = Material.LAVA_BUCKET.getId();
        Position position = new Position(block.getX(), block.getY(), block.getZ());
        Calendar calendar = Calendar.getInstance();
        String date = calendar.get(Calendar.DATE) + "/";
        date += calendar.get(Calendar.MONTH) + 1 + "/";
        date += calendar.get(Calendar.YEAR) + " ";
        date += calendar.get(Calendar.HOUR_OF_DAY) + ":";
        date += calendar.get(Calendar.MINUTE);
        String idData = bukkettype + "";
        if(block.getData()!=0)
            idData += ":" + block.getData();
        Modification modification = new Modification(event.getPlayer().getName(), Modification.ModificationState.BukketFilled, idData, date, event.getPlayer().getWorld());
        plugin.logdata.write(position.getData() + ";" + modification.getData());
        //</editor-fold>
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onPickupItem(PlayerPickupItemEvent e) {
        if(!plugin.enablePickupItemLogging)
            return;
        //<editor-fold defaultstate="collapsed" desc="Start of onPickupItem">
        Block block = e.getPlayer().getWorld().getBlockAt(e.getPlayer().getLocation());
        Position position = new Position(block.getX(), block.getY(), block.getZ());
        Calendar calendar = Calendar.getInstance();
        String date = calendar.get(Calendar.DATE) + "/";
        date += calendar.get(Calendar.MONTH) + 1 + "/";
        date += calendar.get(Calendar.YEAR) + " ";
        date += calendar.get(Calendar.HOUR_OF_DAY) + ":";
        date += calendar.get(Calendar.MINUTE);
        // Id and data come from the item stack, with the same rule of adding a colon and data only
        // when the data is nonzero.
        String idData = e.getItem().getItemStack().getType().getId() + "";
        if(e.getItem().getItemStack().getData().getData()!=0)
            idData += ":" + e.getItem().getItemStack().getData().getData();
        Modification modification = new Modification(e.getPlayer().getName(), Modification.ModificationState.ItemPickedUp, idData, date, e.getPlayer().getWorld());
        plugin.logdata.write(position.getData() + ";" + modification.getData());
        //</editor-fold>
    }
}
