/*
 * Carries the player, location and material of a harvest to Bukkit listeners; the single static
 * handler list is returned by both the instance and static accessors, so every listener shares it.
 */
package com.dratanex.log.events;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Custom event that is triggered on each player harvest.
 *
 */
public class PlayerHarvestEvent extends Event {

	// Event creation
	private static final HandlerList handlers = new HandlerList();

	public HandlerList getHandlers() {
		return handlers;
	}

	/**
	 * Bukkit finds this static method by reflection when registering listeners for this event
	 * type.
	 */
	public static HandlerList getHandlerList() {
		return handlers;
	}

	// Fields
	private Player player;
	private Location location;
	private Material material;

	// Constructor
	public PlayerHarvestEvent(final Player player, final Location location,
			final Material material) {
		// Values are stored as given, nulls included, and have no setters, so listeners can only
		// read them.
		this.player = player;
		this.location = location;
		this.material = material;
	}

	public Player getPlayer() {
		return player;
	}

	public Location getLocation() {
		return location;
	}

	public Material getMaterial() {
		return material;
	}
}
