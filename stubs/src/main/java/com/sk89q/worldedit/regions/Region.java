// Stand-in for WorldEdit 5's com.sk89q.worldedit.regions.Region: a selected region, iterated block by block.
package com.sk89q.worldedit.regions;

import com.sk89q.worldedit.BlockVector;
import com.sk89q.worldedit.Vector;

public interface Region extends Iterable<BlockVector> {
    Vector getMinimumPoint();

    Vector getMaximumPoint();
}
