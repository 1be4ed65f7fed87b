package com.dratanex.log;

import org.bukkit.Location;
import org.bukkit.World;

public class CompleteModification {

	Modification m;
	Position p;

	public CompleteModification(Modification m, Position p) {
		this.m = m;
		this.p = p;
	}

	//Proxy getter
	public String getWho() {
		return m.getWho();
	}

	//Proxy getter
	public Modification.ModificationState getState() {
		return m.getState();
	}

	//Proxy getter
	public String getBlockID() {
		return m.getBlockID();
	}

	//Proxy getter
	public String getDate() {
		return m.getDate();
	}

	//Proxy getter
	public World getWorld() {
		return m.getWorld();
	}

	//Builds a data string
	public String getModificationData() {
		return m.getWho()+";"+m.getState().getInt()+";"+m.getBlockID()+";"+m.getDate()+";"+m.getWorld().getName();
	}

	//Returns the x coordinate
	public int getX() {
		return p.getX();
	}

	//Returns the y coordinate
	public int getY() {
		return p.getY();
	}

	//Returns the z coordinate
	public int getZ() {
		return p.getZ();
	}

	/**
	 * Hash comes only from the coordinates via toString, so modifications at the same x, y, z
	 * share a hash code; equals is not overridden.
	 */
	@Override
	//Returns the hashCode (from toString())
	public int hashCode() {
		return toString().hashCode();
	}

	@Override
	//Returns how the coordinates should be displayed
	public String toString(){
		return p.getX()+", "+p.getY()+", "+p.getZ();
	}

	//Builds a data string for the coordinates
	public String getPositionData() {
		return p.getX()+";"+p.getY()+";"+p.getZ();
	}

	//Returns a bukkit Location
	public Location getLocation() {
		return new Location(m.getWorld(), p.getX(), p.getY(), p.getZ());
	}

	public Modification getModification() {
		return m;
	}

	public Position getPosition() {
		return p;
	}
}
