/*
 * Records a game mode change as two fields, the numeric values of the old and new modes.
 */
package com.dratanex.log.eventtypes;

import com.dratanex.log.PlayerEvent;

import org.bukkit.GameMode;

public class LGamemode extends PlayerEvent {
	GameMode old, new_;
	public LGamemode(String who, GameMode from, GameMode to) {
		super(who, PlayerEventType.GameMode);
		old = from;
		new_ = to;
	}
	public String[] getDataToWrite() {
		return new String[]{""+old.getValue(),""+new_.getValue()};
	}
}
