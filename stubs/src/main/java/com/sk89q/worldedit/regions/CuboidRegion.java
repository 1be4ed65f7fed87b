// Stand-in for WorldEdit 5's com.sk89q.worldedit.regions.CuboidRegion: the box between two corners, bounds included.
package com.sk89q.worldedit.regions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.Vector;

public class CuboidRegion implements Region {
    private final Vector min;
    private final Vector max;

    public CuboidRegion(Vector pos1, Vector pos2) {
        min = new Vector(Math.min(pos1.getX(), pos2.getX()), Math.min(pos1.getY(), pos2.getY()), Math.min(pos1.getZ(), pos2.getZ()));
        max = new Vector(Math.max(pos1.getX(), pos2.getX()), Math.max(pos1.getY(), pos2.getY()), Math.max(pos1.getZ(), pos2.getZ()));
    }

    @Override
    public Vector getMinimumPoint() {
        return min;
    }

    @Override
    public Vector getMaximumPoint() {
        return max;
    }

    @Override
    public Iterator<BlockVector> iterator() {
        // Builds every position into a list before iterating, where WorldEdit's CuboidRegion steps
        // through them lazily.
        List<BlockVector> points = new ArrayList<>();
        for (int x = min.getBlockX(); x <= max.getBlockX(); x++) {
            for (int y = min.getBlockY(); y <= max.getBlockY(); y++) {
                for (int z = min.getBlockZ(); z <= max.getBlockZ(); z++) {
                    points.add(new BlockVector(x, y, z));
                }
            }
        }
        return points.iterator();
    }
}
