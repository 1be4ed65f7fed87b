// Stand-in for Bukkit's org.bukkit.material.MaterialData: the material of an item or block by its legacy id.
package org.bukkit.material;

import org.bukkit.Material;

public class MaterialData {
    private final int type;

    public MaterialData(int type) {
        this.type = type;
    }

    public Material getItemType() {
        return Material.getMaterial(type);
    }
}
