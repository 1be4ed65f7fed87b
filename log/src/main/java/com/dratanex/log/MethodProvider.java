/*
 * Reads stored log lines and summarises them for one player. getOreData scans the block log for
 * break entries and counts them per ore kind. The readRaw overloads filter one player-data file by
 * player, by day, or by day and start time, and replace each stored player id with its name. Both
 * rely on the semicolon layout written by Modification.submit and PlayerEvent.submit, which starts
 * with date, time and player id. The fixed-argument overloads turn their numbers into strings that
 * the varargs version parses back.
 */
package com.dratanex.log;

import com.dratanex.log.util.CountMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import org.bukkit.Material;

public class MethodProvider {
	LogPlugin m;
	
	
	MethodProvider(LogPlugin m){
		this.m = m;
	}
	
	
	public HashMap<String,Double> getOreData(String player) throws NumberFormatException, IOException{
		CountMap<String> cm = new CountMap<String>();
		
		// Block lines read date;time;player id;state;x;y;z;block[:data];world. Date and time are
		// skipped, and the coordinates are parsed only so that malformed ones fail.
		for(String l : m.logdata.getLines()){
			try{
				StringTokenizer lt = new StringTokenizer(l, ";");
				lt.nextToken();
				lt.nextToken();
				String rplayer = m.dictionary.getPlayerName(Integer.parseInt(lt.nextToken()));
				int mod = Integer.parseInt(lt.nextToken());
				Integer.parseInt(lt.nextToken());
				Integer.parseInt(lt.nextToken());
				Integer.parseInt(lt.nextToken());
				String blockiddata = lt.nextToken();
				byte data = 0;
				String bis[] = blockiddata.split(":");
				if(bis.length == 2)
					data = Byte.parseByte(bis[1]);
				// The world token must be present; a shorter line throws here and is skipped as
				// corrupted below.
				lt.nextToken();
				
				// Only break entries count; a state code that parseFromInt does not know gives
				// null, whose equals call throws and lands in the catch.
				if(Modification.ModificationState.parseFromInt(mod).equals(Modification.ModificationState.Breaked)){
					if(player.equalsIgnoreCase(rplayer)){
						// Example: a player who broke two diamond ore, three stone and one dirt
						// gets total 6, mineable 5 and diamond 2.
						cm.count("total");
						Material type = Material.getMaterial(Integer.parseInt(bis[0]));
						if(type.equals(Material.DIAMOND_ORE)){
							cm.count("diamond");
							cm.count("mineable");
						}else if(type.equals(Material.COAL_ORE)){
							cm.count("coal");
							cm.count("mineable");
						}else if(type.equals(Material.REDSTONE_ORE)){
							cm.count("redstone");
							cm.count("mineable");
						}else if(type.equals(Material.GOLD_ORE)){
							cm.count("gold");
							cm.count("mineable");
						}else if(type.equals(Material.IRON_ORE)){
							cm.count("iron");
							cm.count("mineable");
						}else if(type.equals(Material.EMERALD_ORE)){
							cm.count("emerald");
							cm.count("mineable");
						}else if(type.equals(Material.LAPIS_ORE)){
							cm.count("lapis");
							cm.count("mineable");
						}else if(type.equals(Material.STONE)){
							cm.count("mineable");
						}else if(m.mineables.containsKey(Integer.parseInt(bis[0]))){
							cm.count(m.mineables.getValue1(Integer.parseInt(bis[0])).toLowerCase());
							cm.count("mineable");
						}
					}
				}
			}catch(Exception e){
				// Catching every exception per line lets one bad entry be skipped without stopping
				// the scan.
				m.log.info("Ignoring corrupted entry...");
			}
		}
		// The totals, each ore key and every custom mineable name are counted with 0.0 after the
		// scan, even for a player with no matching entries.
		cm.count("total",0.0);
		cm.count("mineable",0.0);
		cm.count("diamond",0.0);
		cm.count("coal",0.0);
		cm.count("redstone",0.0);
		cm.count("gold",0.0);
		cm.count("iron",0.0);
		cm.count("emerald",0.0);
		cm.count("lapis",0.0);
		for(int key: m.mineables.getKeys()){
			cm.count(m.mineables.getValue1(key).toLowerCase(),0.0);
		}
		return cm;
	}
	
	
	ArrayList<String[]> readRaw(int id,String player) throws NumberFormatException, IOException{
		return readRaw(id, LogPlugin.ListMethod.BY_PLAYER, player);
	}
	
	ArrayList<String[]> readRaw(int id,int day,int month,int year,int hour,int minute) throws NumberFormatException, IOException{
		return readRaw(id,LogPlugin.ListMethod.BY_DATE_AND_TIME,day+"",month+"",year+"",hour+"",minute+"");
	}
	
	ArrayList<String[]> readRaw(int id,int day,int month,int year) throws NumberFormatException, IOException{
		return readRaw(id,LogPlugin.ListMethod.BY_DATE,day+"",month+"",year+"");
	}
	
	ArrayList<String[]> readRaw(int id,LogPlugin.ListMethod method, String... args) throws NumberFormatException, IOException{
		ArrayList<String[]> toshow = new ArrayList<String[]>();
		lines:
			for(String l : m.playerdata.getLines(id)){
				String sline[] = l.split(";");
				// The date is split as day/month/year and the time as hour:minute; malformed
				// values throw out of readRaw, which does not catch them.
				int sdate[] = {Integer.parseInt(sline[0].split("/")[0]),Integer.parseInt(sline[0].split("/")[1]),Integer.parseInt(sline[0].split("/")[2])};
				int stime[] = {Integer.parseInt(sline[1].split(":")[0]),Integer.parseInt(sline[1].split(":")[1])};
				boolean pass = false;
				if(method.equals(LogPlugin.ListMethod.BY_PLAYER)){
					String p = args[0];
					String refpl = m.dictionary.getPlayerName(Integer.parseInt(sline[2]));
					if(refpl.equalsIgnoreCase(p)) pass = true;
				}else{
					int day   = Integer.parseInt(args[0]);
					int month = Integer.parseInt(args[1]);
					int year  = Integer.parseInt(args[2]);
					
					if(method.equals(LogPlugin.ListMethod.BY_DATE) && day == sdate[0] && month == sdate[1] && year == sdate[2]) pass = true;
					else if(method.equals(LogPlugin.ListMethod.BY_DATE_AND_TIME)){
						int hour = Integer.parseInt(args[3]);
						int min = Integer.parseInt(args[4]);
						if(day == sdate[0] && month == sdate[1] && year == sdate[2]){
							// Same-day entries pass when at or after the given time: with 14 and
							// 30, entries at 14:30, 14:45 and 15:00 pass while 14:10 and 13:59 are
							// skipped.
							if(hour < stime[0]) {pass=true;}
							else if(hour == stime[0]){
								if(min <= stime[1]) {pass=true;}
								else continue lines;
							}else continue lines;
						}
					}
				}
				if(pass){
					// The stored player id is swapped for the name, so each returned array holds
					// date, time, name, then the remaining stored fields.
					String nline = sline[0]+";"+sline[1]+";"+m.dictionary.getPlayerName(Integer.parseInt(sline[2]));
					for(int cnt = 3;cnt<sline.length;cnt++){
						nline+=";"+sline[cnt];
					}
					toshow.add(nline.split(";"));
				}
			}
		return toshow;
	}
	
	
}
