/*
 * Records spawn egg use as five fields: spawned type name, x, y, z and world name.
 */
package com.dratanex.log.eventtypes;

import com.dratanex.log.PlayerEvent;

import org.bukkit.Location;
import org.bukkit.material.SpawnEgg;

public class LSpawnegg extends PlayerEvent{
	SpawnEgg se;
	Location loc;
	public LSpawnegg(String who, SpawnEgg se, Location loc) {
		super(who, PlayerEventType.Spawnegg);
		this.se = se;
		this.loc = loc;
	}
	
	public String[] getDataToWrite() {
		// The (int) cast truncates toward zero, so x = -3.7 is written as -3, not -4.
		return new String[]{ se.getSpawnedType().getName(),(int)loc.getX()+"",(int)loc.getY()+"",(int)loc.getZ()+"",loc.getWorld().getName() };
	}
	
}
