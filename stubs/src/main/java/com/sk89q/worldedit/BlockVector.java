// Stand-in for WorldEdit 5's com.sk89q.worldedit.BlockVector: the point of one block.
package com.sk89q.worldedit;

public class BlockVector extends Vector {
    public BlockVector(double x, double y, double z) {
        super(x, y, z);
    }
}
