package com.dratanex.log.eventtypes;

import com.dratanex.log.Dictionary;
import com.dratanex.log.PlayerEvent;

import org.bukkit.entity.Player;

public class LDeath extends PlayerEvent{
	String murder;
	public LDeath(String who, Player murder) {
		super(who, PlayerEventType.Death);
		// Only the name is kept, so murder must not be null.
		this.murder = murder.getName();
	}
	public String[] getDataToWrite() {
		// The player ID is looked up when the record is written.
		return new String[]{""+Dictionary.latestInstance.getPlayerID(murder)};
	}
}
