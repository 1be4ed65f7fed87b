// Stand-in for Bukkit's org.bukkit.inventory.ItemStack: an item of a material, with its material data.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

public class ItemStack {
    private final MaterialData data;

    public ItemStack(Material type) {
        this(new MaterialData(type.getId()));
    }

    public ItemStack(MaterialData data) {
        this.data = data;
    }

    public Material getType() {
        return data.getItemType();
    }

    public MaterialData getData() {
        return data;
    }
}
