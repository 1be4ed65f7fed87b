package com.dratanex.log.eventtypes;

import com.dratanex.log.Dictionary;
import com.dratanex.log.PlayerEvent;

import org.bukkit.entity.Player;

public class LDeath extends PlayerEvent{
	String killer;
	public LDeath(String who, Player killer) {
		super(who, PlayerEventType.Death);
		// Only the name is kept, so killer must not be null.
		this.killer = killer.getName();
	}
	public String[] getDataToWrite() {
		// The player ID is looked up when the record is written.
		return new String[]{""+Dictionary.latestInstance.getPlayerID(killer)};
	}
}
