// Stand-in for WorldEdit 5's com.sk89q.worldedit.Vector: a point in a world.
package com.sk89q.worldedit;

public class Vector {
    private final double x;
    private final double y;
    private final double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * Floors, so 1.5 gives 1 here, while WorldEdit's own Vector rounds it to 2.
     */
    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    public BlockVector toBlockVector() {
        return new BlockVector(getBlockX(), getBlockY(), getBlockZ());
    }
}
