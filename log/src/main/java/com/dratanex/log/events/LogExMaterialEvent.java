/*
 * Bukkit event carrying an int type code, the clicked location, the player and a string-keyed map
 * of extra values. The put methods return the event so calls can chain, and getSpecial returns
 * null for a key never put.
 */
package com.dratanex.log.events;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class LogExMaterialEvent extends Event{
	private static final HandlerList handlers = new HandlerList();
	Location loc;
	Player p;
	int type = 0;
	HashMap<String, Object> specials;

	public LogExMaterialEvent(int type, Location loc, Player p) {
		this.loc = loc;
		this.type = type;
		this.p = p;
		this.specials = new HashMap<String, Object>();
	}
	
	public Location getClickedLocation() {
		return loc;
	}
	
	public Player getPlayer() {
		return p;
	}
	
	public int getType() {
		return type;
	}
	
	public LogExMaterialEvent putSpecial(String key, Object obj) {
		specials.put(key, obj);
		return this;
	}
	
	public LogExMaterialEvent putSpecials(HashMap<String, Object> hm) {
		// Swaps in the caller's map itself, so earlier entries are dropped and later putSpecial
		// calls write into that map.
		specials = hm;
		return this;
	}
	
	public Object getSpecial(String key) {
		return specials.get(key);
	}
	
	public HandlerList getHandlers() {
		return handlers;
	}
 
	public static HandlerList getHandlerList() {
		return handlers;
	}
}
