/*
 * Cancellable Bukkit event holding the player, the spawn egg used and a location. It starts
 * uncancelled, and any listener may change the flag through setCancelled, which the code firing it
 * can then read through isCancelled.
 */
package com.dratanex.log.events;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.material.SpawnEgg;

public class PlayerSpawnEggEvent extends Event implements Cancellable{
	private boolean cancelled = false;
	/**
	 * One handler list shared by every instance and returned by both accessors, as Bukkit's event
	 * lookup needs.
	 */
	private static final HandlerList handlers = new HandlerList();
	private Player pl;
	private SpawnEgg egg;
	private Location l;
	public PlayerSpawnEggEvent(Player pl, SpawnEgg egg,Location l) {
		this.pl = pl;
		this.egg = egg;
		this.l = l;
	}
	
	public Player getPlayer() {
		return pl;
	}
	
	public SpawnEgg getSpawnEggUsed() {
		return egg;
	}
	
	public Location getLocation() {
		return l;
	}
	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	public HandlerList getHandlers() {
		return handlers;
	}
 
	public static HandlerList getHandlerList() {
		return handlers;
	}
}
