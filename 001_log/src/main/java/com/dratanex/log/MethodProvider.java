/*
 * Reads the plugin's stored log lines and filters or tallies them for queries. getOreData scans
 * the block log in m.logdata, while the readRaw overloads scan one per-type file in m.playerdata
 * and all lead to the ListMethod version, which keeps whole split lines. Both parse every line
 * they scan, so one malformed line aborts the whole query with an exception.
 */
package com.dratanex.log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.bukkit.Material;

public class MethodProvider {
	LogPlugin m;
	
	MethodProvider(LogPlugin m) {
		this.m = m;
	}
	
	/**
	 * Counts the ores broken by the given player from the block logs
	 * 
	 * @param player - the name of the player you want the ore statistics
	 * @return HashMap with the type as string and the count as occurances
	 * @throws IOException if the log could not be read
	 * @throws NumberFormatException if a log line is malformed
	 */
	
	public HashMap<String, Double> getOreData(String player) throws NumberFormatException, IOException {
		double diamond = 0;
		double coal = 0;
		double rs = 0;
		double gold = 0;
		double iron = 0;
		double emerald = 0;
		double lapis = 0;
		double total = 0;
		
		// Each line must hold at least nine semicolon-separated tokens: player third, modification
		// state fourth, block id eighth; StringTokenizer skips empty tokens, so consecutive
		// semicolons shift the fields, and a short line throws NoSuchElementException.
		for(String l : m.logdata.getLines()) {
			StringTokenizer lt = new StringTokenizer(l, ";");
			lt.nextToken();
			lt.nextToken();
			String rplayer = lt.nextToken();
			int mod = Integer.parseInt(lt.nextToken());
			// These three values are discarded, but parsing them still makes a non-numeric field
			// throw.
			Integer.parseInt(lt.nextToken());
			Integer.parseInt(lt.nextToken());
			Integer.parseInt(lt.nextToken());
			// The block token may carry a data suffix after a colon, e.g. 14:2 gives 14.
			int block = Integer.parseInt(lt.nextToken().split(":")[0]);
			lt.nextToken();
			
			if(Modification.ModificationState.parseFromInt(mod).equals(Modification.ModificationState.Breaked) && player.equalsIgnoreCase(rplayer)) {
				// total counts every block the player broke, ore or not, so it can exceed the sum
				// of the seven ore counts.
				total++;
				Material type = Material.getMaterial(block);
				if(type.equals(Material.DIAMOND_ORE)) {
					diamond++;
				} else if(type.equals(Material.COAL_ORE)) {
					coal++;
				} else if(type.equals(Material.REDSTONE_ORE)) {
					rs++;
				} else if(type.equals(Material.GOLD_ORE)) {
					gold++;
				} else if(type.equals(Material.IRON_ORE)) {
					iron++;
				} else if(type.equals(Material.EMERALD_ORE)) {
					emerald++;
				} else if(type.equals(Material.LAPIS_ORE)) {
					lapis++;
				}
				
			}
		}
		
		HashMap<String, Double> hm = new HashMap<String, Double>();
		hm.put("diamond", diamond);
		hm.put("coal", coal);
		hm.put("redstone", rs);
		hm.put("gold", gold);
		hm.put("iron", iron);
		hm.put("emerald", emerald);
		hm.put("lapis", lapis);
		hm.put("total", total);
		
		return hm;
	}
	
	ArrayList<String[]> readRaw(int id, String player) throws NumberFormatException, IOException {
		return readRaw(id, LogPlugin.ListMethod.BY_PLAYER, player);
	}
	
	ArrayList<String[]> readRaw(int id, int day, int month, int year, int hour, int minute) throws NumberFormatException, IOException {
		return readRaw(id, LogPlugin.ListMethod.BY_DATE_AND_TIME, day + "", month + "", year + "", hour + "", minute + "");
	}
	
	ArrayList<String[]> readRaw(int id, int day, int month, int year) throws NumberFormatException, IOException {
		return readRaw(id, LogPlugin.ListMethod.BY_DATE, day + "", month + "", year + "");
	}
	
	/**
	 * Lines must start with date d/m/y, time h:m and player name; these are parsed for every line
	 * even in BY_PLAYER mode, so a bad date or time fails that query too. args are positional:
	 * player for BY_PLAYER, day, month, year for BY_DATE, plus hour and minute for
	 * BY_DATE_AND_TIME.
	 */
	ArrayList<String[]> readRaw(int id, LogPlugin.ListMethod method, String... args) throws NumberFormatException, IOException {
		ArrayList<String[]> toshow = new ArrayList<String[]>();
		for(String l : m.playerdata.getLines(id)) {
			String[] sline = l.split(";");
			
			int[] sdate = {Integer.parseInt(sline[0].split("/")[0]), Integer.parseInt(sline[0].split("/")[1]), Integer.parseInt(sline[0].split("/")[2])};
			int[] stime = {Integer.parseInt(sline[1].split(":")[0]) , Integer.parseInt(sline[1].split(":")[1])};
					
			boolean pass = false;
			
			if(method.equals(LogPlugin.ListMethod.BY_PLAYER)) {
				String p = args[0];
				if(sline[2].equalsIgnoreCase(p)) {
					pass = true;
				}
			} else {
				int day = Integer.parseInt(args[0]);
				int month = Integer.parseInt(args[1]);
				int year = Integer.parseInt(args[2]);
				
				if(method.equals(LogPlugin.ListMethod.BY_DATE)) {
					if(day == sdate[0] && month == sdate[1] && year == sdate[2]) {
						pass = true;
					}
				} else if(method.equals(LogPlugin.ListMethod.BY_DATE_AND_TIME)) {
					int hour = Integer.parseInt(args[3]);
					int min = Integer.parseInt(args[4]);
					
					// entries of that day at or after the given time
					if(day == sdate[0] && month == sdate[1] && year == sdate[2]) {
						// A later hour passes whatever the minute; an equal hour needs the minute
						// at or after args[4], e.g. query 14:30 keeps 14:45 but drops 14:10 and
						// 13:59.
						if(hour < stime[0]) {
							pass = true;
						} else if(hour == stime[0]) {
							if(min <= stime[1]) {
								pass = true;
							}
						}
					}
				}
			}
			// Matches keep file order; a ListMethod other than the three checked leaves pass false
			// and yields an empty list.
			if(pass) {
				toshow.add(sline);
			}
		}
		return toshow;
	}
	
}
