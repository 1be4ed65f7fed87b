/*
 * Holds who set a block's opened flag, along with the block id and date, and flattens these into
 * one string.
 */
package com.dratanex.log;

import java.io.Serializable;

public class DoorState implements Serializable{

	private String who;
	private boolean opened;
	private String blockid = "?";
	private String date = "?/?/? ?:??";
	
	public DoorState(String who, boolean open, String blockid, String date) {
		this.who = who;
		this.opened = open;
		this.blockid = blockid;
		this.date = date;
	}
	
	public String getWho() {
		return who;
	}
	
	public boolean getOpened() {
		return opened;
	}
	
	public String getBlockID() {
		return blockid;
	}
	
	public String getDate() {
		return date;
	}
	
	/**
	 * Joins the fields with ';' in the order who;opened;blockid;date, with opened written as true
	 * or false.
	 */
	public String getData() {
		return who+";"+opened+";"+blockid+";"+date;
	}
}
