/*
 * Holds one custom log entry's date, time, player and argument strings, and returns them exactly
 * as given; the args array is kept as passed, not copied.
 */
package com.dratanex.log.api.utils;

public class CustomModification {
	
	private String date;
	private String time;
	private String player;
	private String[] args;
	
	public CustomModification(String date, String time, String player, String... args){
		this.date = date;
		this.time = time;
		this.player = player;
		this.args = args;
		
	}
	
	public String getDate(){
		return date;
	}
	
	public String getTime(){
		return time;
	}
	
	public String getPlayer(){
		return player;
	}
	
	public String[] getArguments(){
		return args;
	}

}
