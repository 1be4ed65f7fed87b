// Stand-in for Bukkit's org.bukkit.inventory.Inventory: an inventory a player can open; its contents play no part here.
package org.bukkit.inventory;

public class Inventory {
}
