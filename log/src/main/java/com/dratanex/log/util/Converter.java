/*
 * Builds a Bukkit location in the given world from a WorldEdit block vector's coordinates.
 */
package com.dratanex.log.util;

import com.sk89q.worldedit.BlockVector;

import org.bukkit.Location;
import org.bukkit.World;

public class Converter {

	public static Location toLocation(BlockVector bv, World world) {
		return new Location(world, bv.getX(), bv.getY(), bv.getZ());
	}

}
