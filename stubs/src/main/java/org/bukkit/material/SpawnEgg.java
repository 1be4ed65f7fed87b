// Stand-in for Bukkit's org.bukkit.material.SpawnEgg: the data of a spawn egg, which names the creature it spawns.
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

public class SpawnEgg extends MaterialData {
    private final EntityType spawnedType;

    public SpawnEgg(EntityType spawnedType) {
        super(Material.MONSTER_EGG.getId());
        this.spawnedType = spawnedType;
    }

    public EntityType getSpawnedType() {
        return spawnedType;
    }
}
