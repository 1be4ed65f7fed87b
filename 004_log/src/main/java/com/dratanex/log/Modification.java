/*
 * Holds one logged block change: who made it, what kind of change, the block id, a date string and
 * the world. getData flattens a record into a semicolon-separated line, storing the state as its
 * int code, which parseFromInt turns back into a state. Date strings are parsed into int arrays so
 * that two records can be ordered in time.
 */
package com.dratanex.log;

import java.io.Serializable;

import org.bukkit.World;

public class Modification implements Serializable{
	static final long serialVersionUID = 6797996890572426758L;
	private String who;
	private ModificationState state;
	private String blockid="?";
	private String date="?/?/? ?:??";
	private World world;
	public static enum ModificationState{
		Empty(-1),
		Breaked(0),
		Placed(1),
		BukketEmptied(2),
		BukketFilled(3),
		UnAssignedValue1(4),
		ItemPickedUp(5),;
		private int value=-1;
		/**
		 * Maps a stored code back to its state, so 3 gives BukketFilled; any unlisted code,
		 * including -1, gives Empty.
		 */
		public static ModificationState parseFromInt(int value){
			switch(value){
			case 0:return Breaked;
			case 1:return Placed;
			case 2:return BukketEmptied;
			case 3:return BukketFilled;
			case 4:return UnAssignedValue1;
			case 5:return ItemPickedUp;
			default:return Empty;
			}
		}
		public int getInt(){
			return value;
		}
		ModificationState(int value){
			this.value=value;
		}
	}
	public Modification(String w, ModificationState s, String b,String d, World world){
		who=w;
		state=s;
		this.blockid=b;
		this.date=d;
		this.world=world;
	}
	public String getWho(){
		return who;
	}
	public ModificationState getState(){
		return state;
	}
	public String getBlockID(){
		return blockid;
	}
	public String getDate(){
		return date;
	}
	public World getWorld(){return world;}
	/**
	 * The state is written as its int code, so Placed appears as 1; world must not be null here.
	 */
	public String getData(){
		return who+";"+state.getInt()+";"+blockid+";"+date+";"+world.getName(); 
	}
	public int[] getDateArray() {
		return convertDateToArray(this.date);
	}
	/**
	 * Expects "day/month/year hour:minute", so "1/2/3 4:05" gives {1,2,3,4,5}; the default "?/?/?
	 * ?:??" throws NumberFormatException.
	 */
	public static int[] convertDateToArray(String d){
		String[] part = d.split(" ");
		String[] date = part[0].split("/");
		String[] time = part[1].split(":");
		int day = Integer.parseInt(date[0]);
		int month = Integer.parseInt(date[1]);
		int year = Integer.parseInt(date[2]);
		int hour = Integer.parseInt(time[0]);
		int minute = Integer.parseInt(time[1]);
		return new int[]{day,month,year,hour,minute};
	}
	/**
	 * Returns true when date a is not later than this record's date.
	 */
	public boolean compareDateArray(int[] a){
		return Modification.compareDateArrays(a, Modification.convertDateToArray(this.date));
	}
	// true if date a is not later than date b (arrays as {day, month, year, hour, minute})
	public static boolean compareDateArrays(int[] a, int[] b){
		// Checks indexes in the order 2, 1, 0, 3, 4, meaning year, month, day, hour, minute, so
		// the comparison does not follow array order.
		if(a[2]>b[2])		return false;
		if(a[2]<b[2])		return true;
		if(a[1]>b[1])		return false;
		if(a[1]<b[1])		return true;
		if(a[0]>b[0])		return false;
		if(a[0]<b[0])		return true;
		if(a[3]>b[3])		return false;
		if(a[3]<b[3])		return true;
		if(a[4]>b[4])		return false;
		if(a[4]<b[4])		return true;
		return true;
	}

}
