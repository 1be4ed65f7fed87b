/*
 * Records a player login, writing the given address string as its single data field.
 */
package com.dratanex.log.eventtypes;

import com.dratanex.log.PlayerEvent;

public class LLogin extends PlayerEvent{
	String address;
	public LLogin(String who, String address) {
		super(who, PlayerEventType.Login);
		this.address = address;
	}
	public String[] getDataToWrite() {
		return new String[]{address};
	}
}
