// Stand-in for Bukkit's org.bukkit.entity.HumanEntity: a human that has inventories open.
package org.bukkit.entity;

public interface HumanEntity {
    String getName();
}
