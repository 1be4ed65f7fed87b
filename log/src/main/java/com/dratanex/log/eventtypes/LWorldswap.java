/*
 * Records a world change as two fields, the names of the world left and the world entered.
 */
package com.dratanex.log.eventtypes;

import com.dratanex.log.PlayerEvent;

import org.bukkit.World;

public class LWorldswap extends PlayerEvent{
	World old, new_;
	public LWorldswap(String who, World from, World to) {
		super(who, PlayerEventType.World);
		old = from;
		new_ = to;
	}
	public String[] getDataToWrite() {
		return new String[]{old.getName(),new_.getName()};
	}
}
