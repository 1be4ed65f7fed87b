/*
 * Records a player's command as one field, written as is without the ';' escaping chat uses.
 */
package com.dratanex.log.eventtypes;

import com.dratanex.log.PlayerEvent;

public class LCommand extends PlayerEvent{
	String command;
	public LCommand(String who, String command) {
		super(who, PlayerEventType.Command);
		this.command = command;
	}
	
	public String[] getDataToWrite() {
		return new String[]{command};
	}
	
}
