/*
 * Checks spawn egg logging. A player right-clicks the top of a block with a pig egg in one world
 * and a cow egg in another. The console's history for that player is expected to name the
 * creature, the clicked block's coordinates and the world, oldest first.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.SpawnEgg;
import org.junit.jupiter.api.Test;

class SpawnEggTest {

    @Test
    void spawnEggUsesAreShownWithCreaturePositionAndWorld() throws Exception {
        try (TestServer server = TestServer.fresh().start()) {
            Player steve = server.join("Steve");
            Block ground = steve.getWorld().getBlockAt(3, 64, -2);
            Block nether = server.server.createWorld("nether").getBlockAt(-7, 40, 9);
            click(server, steve, new ItemStack(new SpawnEgg(EntityType.PIG)), ground);
            click(server, steve, new ItemStack(new SpawnEgg(EntityType.COW)), nether);

            List<String> shown = server.console("log spawnegg Steve");
            assertEquals(3, shown.size(), shown.toString());
            assertEquals("Spawn egg history:", shown.get(0));
            // The coordinates are those of the clicked block itself, 3 64 -2, not of the block
            // above the clicked face.
            assertTrue(shown.get(1).endsWith("] Steve spawned a Pig at X:3 Y:64 Z:-2 in world"), shown.get(1));
            assertTrue(shown.get(2).endsWith("] Steve spawned a Cow at X:-7 Y:40 Z:9 in nether"), shown.get(2));
        }
    }

    /**
     * Puts the item in the player's hand before firing, so the hand and the event's item agree.
     */
    private static void click(TestServer server, Player player, ItemStack item, Block block) {
        player.setItemInHand(item);
        server.fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, item, block, BlockFace.UP));
    }
}
