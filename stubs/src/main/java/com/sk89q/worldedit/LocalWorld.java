// Stand-in for WorldEdit 5's com.sk89q.worldedit.LocalWorld: a world as WorldEdit names it.
package com.sk89q.worldedit;

public class LocalWorld {
    private final String name;

    public LocalWorld(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
