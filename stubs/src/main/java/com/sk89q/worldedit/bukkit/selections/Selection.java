// Stand-in for WorldEdit 5's com.sk89q.worldedit.bukkit.selections.Selection: a player's cuboid selection in one world.
package com.sk89q.worldedit.bukkit.selections;

import com.sk89q.worldedit.Vector;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * A class here, unlike WorldEdit 5's Selection interface; it sorts the two given corners into
 * minimum and maximum points per axis.
 */
public class Selection {
    private final World world;
    private final Location min;
    private final Location max;

    public Selection(World world, Location corner1, Location corner2) {
        this.world = world;
        min = new Location(world, Math.min(corner1.getX(), corner2.getX()), Math.min(corner1.getY(), corner2.getY()), Math.min(corner1.getZ(), corner2.getZ()));
        max = new Location(world, Math.max(corner1.getX(), corner2.getX()), Math.max(corner1.getY(), corner2.getY()), Math.max(corner1.getZ(), corner2.getZ()));
    }

    public World getWorld() {
        return world;
    }

    public Location getMinimumPoint() {
        return min;
    }

    public Location getMaximumPoint() {
        return max;
    }

    public Vector getNativeMinimumPoint() {
        return new Vector(min.getX(), min.getY(), min.getZ());
    }

    public Vector getNativeMaximumPoint() {
        return new Vector(max.getX(), max.getY(), max.getZ());
    }
}
