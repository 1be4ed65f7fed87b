// Stand-in for WorldEdit 5's com.sk89q.worldedit.patterns.Pattern: gives the block to set at each point.
package com.sk89q.worldedit.patterns;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;

public interface Pattern {
    BaseBlock next(Vector position);
}
