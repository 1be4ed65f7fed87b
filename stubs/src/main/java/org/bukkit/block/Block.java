// Stand-in for Bukkit's org.bukkit.block.Block: one position of a world with its type id and data.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private volatile int typeId;
    private volatile byte data;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public int getTypeId() {
        return typeId;
    }

    /**
     * Gives null for any id this stub's Material lacks, though Bukkit's Material has a constant
     * for every legacy block id.
     */
    public Material getType() {
        return Material.getMaterial(typeId);
    }

    public void setType(Material type) {
        typeId = type.getId();
        data = 0;
    }

    public byte getData() {
        return data;
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }
}
