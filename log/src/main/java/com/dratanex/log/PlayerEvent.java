/*
 * Base for logged player actions: a subclass supplies its extra fields through getDataToWrite, and
 * submit writes date;time;player id;type value plus those fields to LogPlugin.i.playerdata, the
 * layout that readRaw in MethodProvider parses. The two-argument constructor stamps the current
 * date and time.
 */
package com.dratanex.log;

public abstract class PlayerEvent {

	public static enum PlayerEventType{
		Unknown(-1),Login(0),Chat(1),Spawnegg(2),Command(3),Death(4),Door(5),GameMode(6),World(7);
		
		private PlayerEventType(int v){
			this.v = v;
		}
		
		private int v;
		
		public int getValue(){return v;}
		
		@Override
		public String toString(){return v+"";}
		
		public static PlayerEventType from(int v){
			for(PlayerEventType pdt : values()){
				if(pdt.getValue()==v)return pdt;
			}
			return Unknown;
		}
	}
	
	String who;
	PlayerEventType type;
	String date;
	String time;
	
	protected PlayerEvent(String who,PlayerEventType type,String date,String time){
		this.who = who;
		this.type = type; 
		this.date = date;
		this.time = time; 
	}
	
	protected PlayerEvent(String who,PlayerEventType type){
		this.who = who;
		this.type = type;
		date = LogPlugin.getDate();
		time = LogPlugin.getTime();
	}
	
	public abstract String[] getDataToWrite();
	
	public void submit(){
		if(LogPlugin.i == null)return;
		String tw = date+";"+time+";"+Dictionary.latestInstance.getPlayerID(who)+";"+type.v;
		// getDataToWrite is called twice per field, so it must return the same array contents each
		// time.
		for(int cnt = 0;cnt < getDataToWrite().length;cnt++){
			tw+=";"+getDataToWrite()[cnt];
		}
		LogPlugin.i.playerdata.write(tw);
	}
}
