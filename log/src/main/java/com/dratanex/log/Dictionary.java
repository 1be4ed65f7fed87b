/*
 * Keeps two id-to-name tables, one for worlds and one for players, so log entries can store small
 * integers instead of names. Both tables are read from and written to dictionary.ini in the plugin
 * data folder as properties whose keys are a "w" or "p" prefix followed by the numeric id. load()
 * creates the maps, so it must run before any lookup. Ids handed out by getWorldID or getPlayerID
 * exist only in memory until save() rewrites the file.
 */
package com.dratanex.log;

import com.dratanex.log.languages.LanguageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Dictionary
{
	/**
	 * Each constructor call overwrites this, so it points at the most recently created dictionary.
	 */
	public static Dictionary latestInstance=null;
	LogPlugin lp;
	File df;
	HashMap<Integer,String> worldDictionary;
	HashMap<Integer,String> playerDictionary;
	Dictionary(LogPlugin lp)
	{
		this.lp=lp;
		this.df=new File(lp.getDataFolder(),"dictionary.ini");
		latestInstance=this;
	}
	void load() throws FileNotFoundException, IOException
	{
		// Fresh maps replace any previous contents, so a reload drops unsaved ids; with no file on
		// disk both maps stay empty.
		playerDictionary=new HashMap<Integer,String>();
		worldDictionary=new HashMap<Integer,String>();
		Properties d=new Properties();
		if(this.df.exists()) {
			try (FileInputStream in=new FileInputStream(this.df)) {
				d.load(in);
			}
			for (Enumeration<Object> keys = d.keys(); keys.hasMoreElements();)
			{
				String el=keys.nextElement().toString();
				// Keys starting with any other letter are skipped; a non-numeric remainder such as
				// "wabc" makes parseInt throw NumberFormatException out of load.
				String cl=el.subSequence(0,1).toString(); //prefix: w = world, p = player
				String re=el.substring(1);
				if(cl.equalsIgnoreCase("w"))
				{
					worldDictionary.put(Integer.parseInt(re), d.getProperty(el, ""));
					continue;
				}
				if(cl.equalsIgnoreCase("p"))
				{
					playerDictionary.put(Integer.parseInt(re), d.getProperty(el, ""));
					continue;
				}
			}
		} 
	}
	void save() throws IOException
	{
		if(!df.exists())
		{
			df.createNewFile(); //create dictionary 
		}
		// The whole file is rebuilt from the two maps, e.g. player id 3 is stored under key p3 and
		// world id 0 under w0.
		Properties d=new Properties();
		for (Map.Entry<Integer,String> e : playerDictionary.entrySet())
		{
			d.setProperty("p"+e.getKey(),e.getValue());
		}
		for (Map.Entry<Integer,String> e : worldDictionary.entrySet())
		{
			d.setProperty("w"+e.getKey(),e.getValue());
		}
		try (FileOutputStream out=new FileOutputStream(df)) {
			d.store(out, "World and player dictionary for LogEx");
		}
	}
	int getFreeWorldId() {
	    // A linear scan from 0 returns the lowest unused id, so gaps are reused; -1 comes back
	    // only if every non-negative int is taken.
	    for(int cnt=0;cnt>=0;cnt++) {
	        if(worldDictionary.get(cnt)==null) {
	            return cnt;
	        }
	    }
	    return -1;
	}
	int getWorldID(String name) {
	    // Names match case-insensitively; an unknown name is given the next free id and added to
	    // the map, so a lookup can change what save() writes.
	    for(Map.Entry<Integer,String> e:this.worldDictionary.entrySet()) {
	        if(e.getValue().equalsIgnoreCase(name)) {
	            return e.getKey();
	        }

	    }
	    int freeId= this.getFreeWorldId();
	    worldDictionary.put(freeId,name);
	    return freeId;
	}
	String getWorldName(int id)
	{
	    if(worldDictionary.get(id)!=null) {
	        return worldDictionary.get(id);
	    }
	    // Ids with no stored name fall back to the language loader's unknown-world text instead of
	    // null.
	    return this.lp.ll.getLString(LanguageLoader.LString.unknown_world);
	}
	int getFreePlayerId() {
	    for(int cnt=0;cnt>=0;cnt++) {
	        if(playerDictionary.get(cnt)==null){
	            return cnt;
	        }
	    }
	    return -1;
	}
	/**
	 * Gets the id of a player associated with its name
	 * @param name Player name
	 * @return Player id
	 */
	public int getPlayerID(String name)
	{
		for (Map.Entry<Integer,String> e:playerDictionary.entrySet())
		{
			if(e.getValue().equalsIgnoreCase(name))
			{
				return e.getKey();
			}
		}
		// Same allocation as for worlds: the lowest unused id, kept in memory until save().
		int freeId=getFreePlayerId();
		playerDictionary.put(freeId,name);
		return freeId;
	}
	/**
	 * Returns player name from id
	 * @param id Player id
	 * @return Player name
	 */
	public String getPlayerName(int id)
	{
		if(playerDictionary.get(id)!=null)
		{
			return playerDictionary.get(id);
		}
		// Ids with no stored name fall back to the unknown-player text.
		return this.lp.ll.getLString(LanguageLoader.LString.unknown_player);
	}
}
