/*
 * Holds one logged block change and writes it through submit as a semicolon-separated line to
 * LogPlugin.i.logdata, storing the player as a Dictionary id. WorldEdit_Cuboid entries need
 * setSecondPoint before submit. The static helpers turn a day/month/year hour:minute string into
 * an array of five ints and order two such arrays.
 */
package com.dratanex.log;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class Modification {

	static final long serialVersionUID = 6797996890572426758L;
	
	/**
	 * The int, not the ordinal, is written to the log and read back through parseFromInt, which
	 * gives null for an unknown code, so renumbering changes how existing lines are read.
	 */
	public static enum ModificationState{
		Breaked(0),Placed(1),BucketEmptied(2), BucketFilled(3),UnAssignedValue1(4),ItemPickedUp(5), 
		WorldEdit_Cuboid(6), WorldEdit_Block(7);
		
		private int value = -1;
		
		public static ModificationState parseFromInt(int value){
			for(ModificationState s: ModificationState.values()){
				if(s.getInt() == value) return s;
			}
			return null;
		}
		
		public int getInt(){
			return value;
		}
		
		private ModificationState(int value){
			this.value = value;
		}
	}
	private String who;
	private ModificationState state;
	private int blockid;
	private byte data = 0;
	private String date;
	private String time;
	private Location loc;
	private Location loc2;
	
	Modification(String w,ModificationState s,int b,String d,String t,Location loc){
		who = w;
		state = s;
		blockid = b;
		date = d;
		time = t;
		this.loc = loc;
	}
	
	Modification(String w,ModificationState s,int b,String d,String t,String world,int x,int y,int z){
		// The world is looked up by name through Bukkit.
		this(w,s,b,d,t,new Location(Bukkit.getWorld(world),x,y,z));
	}
	
	public String getWho(){
		return who;
	}
	
	public byte getData(){
		return data;
	}
	
	public Modification setData(byte data){
		this.data = data;
		return this;
	}
	
	public ModificationState getState(){
		return state;
	}
	
	public int getBlockID(){
		return blockid;
	}
	
	public String getDate(){
		return date;
	}
	
	public String getTime(){
		return time;
	}
	
	public Location getLocation(){
		return loc;
	}
	
	public int[] getDateArray(){
		return convertDateToArray(date + " " + time);
	}
	
	public Modification setSecondPoint(Location p2){
		loc2 = p2;
		return this;
	}
	
	public Modification submit(){
		// Without a plugin instance nothing is written and null is returned.
		if(LogPlugin.i==null) return null;
		
		if(state!=ModificationState.WorldEdit_Cuboid){
			// Coordinates are cast to int, which truncates toward zero, so an x of -0.5 is written
			// as 0; the block id is written without its data value.
			LogPlugin.i.logdata.write(getDate()+";"+getTime()+";"+Dictionary.latestInstance.getPlayerID(getWho())+";"+getState().getInt()+";"+(int)loc.getX()+";"+(int)loc.getY()+";"+(int)loc.getZ()+";"+getBlockID()+";"+loc.getWorld().getName());
		}else{
			if(loc2 == null)
				throw new IllegalArgumentException("You have to define a second position in order to register a WorldEdit entry in the database!");
			
			// Cuboid entries append the second corner's x, y and z after the world.
			LogPlugin.i.logdata.write(getDate()+";"+getTime()+";"+Dictionary.latestInstance.getPlayerID(getWho())+";"+getState().getInt()+";"+(int)loc.getX()+";"+(int)loc.getY()+";"+(int)loc.getZ()+";"+getBlockID()+";"+loc.getWorld().getName()+";"+(int)loc2.getX()+";"+(int)loc2.getY()+";"+(int)loc2.getZ());
		}
		return this;
	}
	
	/**
	 * Expects a space between date and time: 1/2/3 4:5 gives {1,2,3,4,5}, day first and minute
	 * last.
	 */
	public static int[] convertDateToArray(String d){
		String part[] = d.split(" ");
		String date[] = part[0].split("/");
		String time[] = part[1].split(":");
		
		int day = Integer.parseInt(date[0]);
		int month = Integer.parseInt(date[1]);
		int year = Integer.parseInt(date[2]);
		int hour = Integer.parseInt(time[0]);
		int minute = Integer.parseInt(time[1]);
		
		return new int[]{day,month,year,hour,minute};
	}
	
	public boolean compareDateArray(int[] a){
		return compareDateArrays(a, Modification.convertDateToArray(date + " " + time));
	}
	
	/**
	 * Returns true when a is at or before b: fields are compared from year down to minute, the
	 * first difference decides, and equal arrays give true.
	 */
	public static boolean compareDateArrays(int a[],int b[]){
		// check year
		if(a[2] > b[2]) return false;
		else if (a[2] < b[2]) return true;
		
		// check month
		if(a[1] > b[1]) return false;
		else if(a[1] < b[1]) return true;
		
		// check day 
		if(a[0] > b[0]) return false;
		else if(a[0] < b[0]) return true;
		
		// check hour
		if(a[3] > b[3]) return false;
		else if(a[3] < b[3]) return true;
		
		// check minute
		if(a[4] > b[4]) return false;
		else if(a[4] < b[4]) return true;
		return true;
	}
}
