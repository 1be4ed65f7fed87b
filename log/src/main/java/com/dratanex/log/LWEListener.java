/*
 * Logs each block a player fills with WorldEdit's //set command. onWECommandListener runs before
 * the command executes and first checks that the player has a selection within one world. It then
 * reads the selection region and the typed pattern from the player's WorldEdit session, and
 * submits one WorldEdit_Block Modification per point in the region. Cuboid regions are walked by
 * nested coordinate loops, and other shapes through the region's own iteration. The helpers below
 * query the WorldEdit plugin that the constructor looks up once.
 */
package com.dratanex.log;

import com.sk89q.worldedit.DisallowedItemException;
import com.sk89q.worldedit.IncompleteRegionException;
import com.sk89q.worldedit.LocalPlayer;
import com.sk89q.worldedit.LocalSession;
import com.sk89q.worldedit.LocalWorld;
import com.sk89q.worldedit.UnknownItemException;
import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.bukkit.BukkitPlayer;
import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;
import com.sk89q.worldedit.patterns.Pattern;
import com.sk89q.worldedit.patterns.SingleBlockPattern;
import com.sk89q.worldedit.regions.CuboidRegion;
import com.sk89q.worldedit.regions.CylinderRegionSelector;
import com.sk89q.worldedit.regions.EllipsoidRegionSelector;
import com.sk89q.worldedit.regions.ExtendingCuboidRegionSelector;
import com.sk89q.worldedit.regions.Polygonal2DRegionSelector;
import com.sk89q.worldedit.regions.Region;
import com.sk89q.worldedit.regions.RegionSelector;
import com.sk89q.worldedit.regions.SphereRegionSelector;
import com.dratanex.log.util.Converter;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class LWEListener implements Listener {

	WorldEditPlugin worldEdit;
	LogPlugin lp;
	
	/**
	 * getRegionType maps the session's selector class to a constant; any selector not matched
	 * here, plain cuboid selectors included, yields Cuboid.
	 */
	enum WERegionType{
		Cuboid,Sphere,ExtendingCuboid,Polygonal2D,Ellipsoid,Cyinder;
		
		WERegionType getRegionType(WorldEditPlugin worldEdit,Player p){
			RegionSelector r = worldEdit.getSession(p).getRegionSelector();
			if(r instanceof SphereRegionSelector) return Sphere;
			if(r instanceof ExtendingCuboidRegionSelector) return ExtendingCuboid;
			if(r instanceof Polygonal2DRegionSelector) return Polygonal2D;
			if(r instanceof EllipsoidRegionSelector) return Ellipsoid;
			if(r instanceof CylinderRegionSelector)return Cyinder;
			return Cuboid;
		}
	}
	
	LWEListener(LogPlugin lp){
		this.lp = lp;
		// The cast requires the plugin registered under the name WorldEdit to be a
		// WorldEditPlugin.
		worldEdit = (WorldEditPlugin) lp.getServer().getPluginManager().getPlugin("WorldEdit");
		
	}
	
	@EventHandler
	public void onWECommandListener(PlayerCommandPreprocessEvent e) throws IOException, IncompleteRegionException, UnknownItemException, DisallowedItemException{
		// Returns early unless the selection's two points share a world, the first word of the raw
		// message equals //set ignoring case, and the event is not already cancelled.
		if(!checkSelection(e.getPlayer()) | !isWECommand(e.getMessage().split(" ")[0]) || e.isCancelled())return;
		
		lp.log.info("[LogEx] WorldEdit command issued!");
		
		// Dropping the first slash turns //set stone into the words /set and stone, which the
		// checks below match.
		String cmd[] = e.getMessage().substring(1).split(" ");
		
		Player p = e.getPlayer();
		LocalPlayer localPlayer = worldEdit.wrapPlayer(p);
		LocalSession ls = worldEdit.getSession(p);
		LocalWorld lw = ls.getSelectionWorld();
		Region region = ls.getSelection(lw);
		ls.getRegionSelector(lw);
		
		// A bare //set has no pattern word, so nothing is logged.
		if(cmd[0].equalsIgnoreCase("/set") && cmd.length > 1){
			Pattern pattern = worldEdit.getWorldEdit().getBlockPattern(localPlayer,cmd[1]);
			
			if(region instanceof CuboidRegion){
				Vector min = region.getMinimumPoint();
				Vector max = region.getMaximumPoint();
				
				int minX = min.getBlockX();
		        int minY = min.getBlockY();
		        int minZ = min.getBlockZ();
		        int maxX = max.getBlockX();
		        int maxY = max.getBlockY();
		        int maxZ = max.getBlockZ();
		        
		        // Both bounds are inclusive: a selection from (0,0,0) to (1,1,1) yields 2 by 2 by
		        // 2, that is 8 records.
		        for (int x = minX; x <= maxX; ++x)
		            for (int y = minY; y <= maxY; ++y)
		                for (int z = minZ; z <= maxZ; ++z){
		                	Vector pt = new Vector(x,y,z);
		                	int block = 0;
		                	if(pattern instanceof SingleBlockPattern){
		                		// A single-block pattern has its id taken from the pattern's block.
		                		block = ((SingleBlockPattern) pattern).getBlock().getType();
		                	}else{
		                		// Mixed patterns are sampled once per point, apart from WorldEdit's
		                		// own sampling, so a record may hold another id than the one placed.
		                		block = pattern.next(pt).getType();
		                	}
		                	// WorldEdit_Block is not WorldEdit_Cuboid, so submit writes a
		                	// one-point line and needs no second position; the world is looked up
		                	// by the selection world's name.
		                	new Modification(e.getPlayer().getName(), Modification.ModificationState.WorldEdit_Block, block, LogPlugin.getDate(), LogPlugin.getTime(), Converter.toLocation(pt.toBlockVector(), Bukkit.getWorld(lw.getName()))).submit();
		                }
			}else{
				// Non-cuboid selections such as spheres or polygons are walked through the
				// region's own iteration over its points.
				for(Vector pt : region){
					int block;
					if(pattern instanceof SingleBlockPattern)
						block = ((SingleBlockPattern) pattern).getBlock().getType();
					else
						block = pattern.next(pt).getType();
					
					new Modification(e.getPlayer().getName(), Modification.ModificationState.WorldEdit_Block, block, LogPlugin.getDate(), LogPlugin.getTime(), Converter.toLocation(pt.toBlockVector(), Bukkit.getWorld(lw.getName()))).submit();
				}
			}
		}else if(cmd[0].equalsIgnoreCase("/undo") || cmd[0].equalsIgnoreCase("undo")){
			//undo
		}
		
	}
	
	/**
	 * Each check fetches the selection anew; a missing selection or a missing corner point counts
	 * as no selection.
	 */
	boolean hasMadeSelection(Player p){
		if(getSelection(p) == null || getSelection(p).getMaximumPoint() == null || getSelection(p).getNativeMinimumPoint() == null)
			return false;
		return true;
	}
	
	boolean checkSelection(Player p){
		if(!hasMadeSelection(p)) 
			return false;
		else{
			// The corner worlds are compared by reference, so only the same world object passes.
			if(getSelection(p).getMaximumPoint().getWorld() == getSelection(p).getMinimumPoint().getWorld()){return true;}
			else return false;
		}
	}
	
	Selection getSelection(Player player){
		return worldEdit.getSelection(player);
	}
	
	LocalSession getLocalSession(Player p){
		return worldEdit.getSession(p);
	}
	
	public BukkitPlayer wrapPlayer(Player p){
		return new BukkitPlayer(worldEdit, worldEdit.getWorldEdit().getServer(), p);
	}
	
	/**
	 * Matches the whole first word, slashes included, against a list holding only //set.
	 */
	boolean isWECommand(String cmd){
		String wec[] = {"//set"};
		for(String s: wec){
			if(s.equalsIgnoreCase(cmd)) return true;
		}
		return false;
	}
}
