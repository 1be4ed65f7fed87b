// Stand-in for Bukkit's org.bukkit.entity.EntityType: some creatures a spawn egg can hold.
package org.bukkit.entity;

public enum EntityType {
    PIG, COW, SHEEP, CHICKEN, ZOMBIE, SKELETON, CREEPER, SPIDER;

    /** The creature's name as the game writes it, such as "Pig". */
    public String getName() {
        return name().charAt(0) + name().substring(1).toLowerCase();
    }
}
