// Stand-in for Bukkit's org.bukkit.Material: the materials this plug-in and the console server name, with their legacy
// numeric ids.
package org.bukkit;

public enum Material {
    AIR(0), STONE(1), WATER(8), LAVA(10), GOLD_ORE(14), IRON_ORE(15), COAL_ORE(16), LAPIS_ORE(21), DIAMOND_ORE(56),
    REDSTONE_ORE(73), EMERALD_ORE(129), ARROW(262), STICK(280), FEATHER(288), BUCKET(325), WATER_BUCKET(326),
    LAVA_BUCKET(327), BONE(352), MONSTER_EGG(383);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static Material getMaterial(int id) {
        for (Material material : values()) {
            if (material.id == id) {
                return material;
            }
        }
        return null;
    }
}
