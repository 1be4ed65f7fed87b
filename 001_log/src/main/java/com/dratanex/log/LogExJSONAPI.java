/*
 * Exposes the plugin's log queries as remote methods in the logex namespace of the JSONAPI plugin.
 * Constructing the class registers every annotated method with JSONAPI's caller, so it must be
 * built after the LogPlugin's methodProvider exists and while JSONAPI is loaded. Each method only
 * adapts its arguments and delegates to MethodProvider, either to getOreData or to readRaw with a
 * data type id from PlayerDataType and a ListMethod.
 */
package com.dratanex.log;

import com.alecgorge.minecraft.jsonapi.JSONAPI;
import com.alecgorge.minecraft.jsonapi.dynamic.API_Method;
import com.alecgorge.minecraft.jsonapi.dynamic.JSONAPIMethodProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class LogExJSONAPI implements JSONAPIMethodProvider {
	/**
	 * Owning plugin; every handler reads its methodProvider field at call time, not at
	 * construction.
	 */
	LogPlugin m;
	
	LogExJSONAPI(LogPlugin m) {
		this.m = m;
		
		((JSONAPI) m.getServer().getPluginManager().getPlugin("JSONAPI")).getCaller().registerMethods(this);
	}
	
	/**
	 * Ore counts come from the block log in logdata, not from the per-type player data files that
	 * the other handlers read.
	 */
	@API_Method(namespace="logex", name="getOreData", argumentDescriptions="Player")
	public HashMap<String, Double> getOreData(String player) throws NumberFormatException, IOException {
		return m.methodProvider.getOreData(player);
	}
	
	@API_Method(namespace="logex", name="getChatLogByPlayer", argumentDescriptions="Player")
	public ArrayList getChatLogByPlayer(String player) throws NumberFormatException, IOException {
		// Returns each matching log line as its semicolon-split fields, matched on the player name
		// without regard to case.
		return m.methodProvider.readRaw(PlayerDataType.Chat.getValue(), LogPlugin.ListMethod.BY_PLAYER, player);
	}
	
	@API_Method(namespace="logex", name="getChatLogByDate", argumentDescriptions={"Day", "Month", "Year", "Hour", "Minute"})
	public ArrayList getChatLogByDate(int day, int month, int year, int hour, int minute) throws NumberFormatException, IOException {
		// The integers become strings only because readRaw takes string varargs and parses them
		// back; the result holds that day's chat entries at or after hour:minute, e.g. day 5,
		// month 3, hour 14, minute 30 keeps 14:30 and 15:00 but not 14:29.
		return m.methodProvider.readRaw(PlayerDataType.Chat.getValue(), LogPlugin.ListMethod.BY_DATE_AND_TIME, day + "", month + "", year + "", hour + "", minute + "");
	}
	
	@API_Method(namespace="logex", name="getSpawneggLogByPlayer", argumentDescriptions="Player")
	public ArrayList getSpawneggLogByPlayer(String player) throws NumberFormatException, IOException {
		return m.methodProvider.readRaw(PlayerDataType.Spawnegg.getValue(), LogPlugin.ListMethod.BY_PLAYER, player);
	}
	
	@API_Method(namespace="logex", name="getSpawneggLogByDate", argumentDescriptions={"Day", "Month", "Year", "Hour", "Minute"})
	public ArrayList getSpawneggLogByDate(int day, int month, int year, int hour, int minute) throws NumberFormatException, IOException {
		return m.methodProvider.readRaw(PlayerDataType.Spawnegg.getValue(), LogPlugin.ListMethod.BY_DATE_AND_TIME, day + "", month + "", year + "", hour + "", minute + "");
	}
	
	@API_Method(namespace="logex", name="getLoginLogByPlayer", argumentDescriptions="Player")
	public ArrayList getLoginLogByPlayer(String player) throws NumberFormatException, IOException {
		return m.methodProvider.readRaw(PlayerDataType.Login.getValue(), LogPlugin.ListMethod.BY_PLAYER, player);
	}
	
	@API_Method(namespace="logex", name="getLoginLogByDate", argumentDescriptions={"Day", "Month", "Year", "Hour", "Minute"})
	public ArrayList getLoginLogByDate(int day, int month, int year, int hour, int minute) throws NumberFormatException, IOException {
		return m.methodProvider.readRaw(PlayerDataType.Login.getValue(), LogPlugin.ListMethod.BY_DATE_AND_TIME, day + "", month + "", year + "", hour + "", minute + "");
	}
	
	@API_Method(namespace="logex", name="getCommandLogByPlayer", argumentDescriptions="Player")
	public ArrayList getCommandLogByPlayer(String player) throws NumberFormatException, IOException {
		return m.methodProvider.readRaw(PlayerDataType.Command.getValue(), LogPlugin.ListMethod.BY_PLAYER, player);
	}
	
	@API_Method(namespace="logex", name="getCommandLogByDate", argumentDescriptions={"Day", "Month", "Year", "Hour", "Minute"})
	public ArrayList getCommandLogByDate(int day, int month, int year, int hour, int minute) throws NumberFormatException, IOException {
		return m.methodProvider.readRaw(PlayerDataType.Command.getValue(), LogPlugin.ListMethod.BY_DATE_AND_TIME, day + "", month + "", year + "", hour + "", minute + "");
	}
	
}
