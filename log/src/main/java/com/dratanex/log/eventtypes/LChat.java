package com.dratanex.log.eventtypes;

import com.dratanex.log.PlayerEvent;

public class LChat extends PlayerEvent{
	String msg;
	public LChat(String who, String msg) {
		super(who, PlayerEventType.Chat);
		this.msg = msg;
	}
	
	/**
	 * The message is written as a single field, with ';' escaped as "&r0" as /log chat reads it.
	 */
	public String[] getDataToWrite() {
		return new String[]{msg.replace(";", "&r0")};
	}
	
}
