// Stand-in for WorldEdit 5's com.sk89q.worldedit.blocks.BaseBlock: a block type by its numeric id.
package com.sk89q.worldedit.blocks;

public class BaseBlock {
    private final int type;

    public BaseBlock(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
