package com.dratanex.log.eventtypes;

import com.dratanex.log.PlayerEvent;

public class LChat extends PlayerEvent{
	String msg;
	public LChat(String who, String msg) {
		super(who, PlayerEventType.Chat);
		this.msg = msg;
	}
	
	/**
	 * The message is written as a single field, exactly as received.
	 */
	public String[] getDataToWrite() {
		return new String[]{msg};
	}
	
}
