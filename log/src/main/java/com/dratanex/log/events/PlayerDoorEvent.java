/*
 * Bukkit event describing a player acting on a door, with the door's two block locations, its
 * material and the player. The handler list is static and shared by every instance, and Bukkit
 * looks it up through the static getHandlerList. The cancelled flag starts false and can be set by
 * any listener. What a cancel changes is up to the code that fires the event and then reads
 * isCancelled.
 */
package com.dratanex.log.events;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class PlayerDoorEvent extends Event implements Cancellable{ 	 
    private static final HandlerList handlers = new HandlerList(); 
    private Location mainBlock; 
    private Location secondBlock; 
    private Material doorType;
    private Player player; 
    private boolean cancelled = false; 
    
    @Override 
    public HandlerList getHandlers() {
            return handlers; 
    } 

    public static HandlerList getHandlerList() { 
            return handlers; 
    } 
   
    public PlayerDoorEvent(Location mainBlock, Location secondBlock, Material doorType, Player player){
    	this.mainBlock = mainBlock;
    	this.secondBlock = secondBlock;
    	this.doorType = doorType;
    	this.player = player;
    }
   
    public Location getMainBlock(){
    	return mainBlock;
    }
    
    public Location getSecondBlock(){
    	return secondBlock;
    }
    
    public Material getDoorType(){
    	return doorType;
    }
    
    public Player getPlayer(){
    	return player;
    }
   
	@Override
	public boolean isCancelled() {
		return cancelled;
	}
	
	@Override 
	public void setCancelled(boolean cancel) { 
		cancelled = cancel; 
	} 
}
