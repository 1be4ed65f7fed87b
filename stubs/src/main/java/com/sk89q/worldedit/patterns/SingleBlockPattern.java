// Stand-in for WorldEdit 5's com.sk89q.worldedit.patterns.SingleBlockPattern: the same block at every point.
package com.sk89q.worldedit.patterns;

import com.sk89q.worldedit.Vector;
import com.sk89q.worldedit.blocks.BaseBlock;

public class SingleBlockPattern implements Pattern {
    private final BaseBlock block;

    public SingleBlockPattern(BaseBlock block) {
        this.block = block;
    }

    @Override
    public BaseBlock next(Vector position) {
        return block;
    }

    public BaseBlock getBlock() {
        return block;
    }
}
