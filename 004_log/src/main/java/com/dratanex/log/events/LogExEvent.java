/*
 * Holds who made a change, where, when and in which world, plus a flag that starts true. Listeners
 * can clear the flag to keep the event out of the log.
 */
package com.dratanex.log.events;

import com.dratanex.log.Modification;
import com.dratanex.log.Position;

import org.bukkit.Location;
import org.bukkit.World;

public class LogExEvent {
	/**
	 * Reset by allowWritingToLog, so a later listener can undo an earlier denial.
	 */
	boolean writeToLog = true;
	
	public void denyWritingToLog(){
		this.writeToLog = false;
	}
	
	public void allowWritingToLog(){
		this.writeToLog = true;
	}
	
	public boolean isWritingToLogAllowed(){
		return writeToLog;
	}
	
	String who;
	String date;
	World world;
	Modification.ModificationState modificationState;
	Position position;
	
	public LogExEvent(Modification.ModificationState modificationState,Position position,String who,String date,World world) {
		this.who = who;
		this.date = date;
		this.world = world;
		this.modificationState = modificationState;
		this.position = position;
	}

	/**
	 * @return the who
	 */
	public String getWho() {
		return who;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @return the world
	 */
	public World getWorld() {
		return world;
	}

	/**
	 * @return the modificationState
	 */
	public Modification.ModificationState getModificationState() {
		return modificationState;
	}
	
	/**
	 * @return the position
	 */
	public Position getPosition() {
		return position;
	}
	
	public Location getLocation(){
		// Builds a fresh Location on each call from the stored world and the position's
		// coordinates. A null position throws.
		return new Location(world, position.getX(), position.getY(), position.getZ());
	}
}
