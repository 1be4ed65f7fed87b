/*
 * Checks the block inspection tools. An operator right-clicks blocks while holding a stick, bone
 * or feather, and the replies are compared. For a player who is not an operator there is no reply,
 * and the click is not cancelled. place sets a block and fires its event, and click gathers only
 * the replies sent while its event runs.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ToolsTest {

    @Test
    void stickBoneAndFeatherShowWhatHappenedToTheBlock() throws Exception {
        try (TestServer server = TestServer.fresh().start()) {
            Player admin = server.joinOp("Admin");
            Player steve = server.join("Steve");
            World world = steve.getWorld();
            Block block = place(server, steve, world.getBlockAt(1, 64, 1));
            server.fire(new BlockBreakEvent(block, steve));
            Block below = place(server, steve, world.getBlockAt(1, 63, 1));
            place(server, steve, server.server.createWorld("nether").getBlockAt(1, 64, 1));

            List<String> stick = click(server, admin, Material.STICK, block, true);
            assertTrue(stick.size() == 3 && stick.get(0).equals("Block changes:")
                    && stick.get(1).startsWith("- Block [1:0] placed by Steve on ")
                    && stick.get(2).startsWith("- Block [1:0] destroyed by Steve on "), stick.toString());
            // The bone clicked on the block below is expected to give the stick's lines for the
            // block above it, not the lower block's own placement.
            assertEquals(stick, click(server, admin, Material.BONE, below, true));
            // Placed: 3 counts all three placements, the nether one included, and Broken: 1 counts
            // the one break, while the ID and location are the clicked block's.
            assertEquals(List.of("Block-ID: 1:0 [STONE]", "Location: X1 Y64 Z1", "World: world", "Placed: 3", "Broken: 1"),
                    click(server, admin, Material.FEATHER, block, true));
            // Steve is not an operator, so he gets no reply and the event stays uncancelled.
            assertEquals(List.of(), click(server, steve, Material.STICK, block, false));
        }
    }

    private static Block place(TestServer server, Player player, Block block) {
        block.setType(Material.STONE);
        server.fire(new BlockPlaceEvent(block, player));
        return block;
    }

    private static List<String> click(TestServer server, Player player, Material tool, Block block, boolean cancelled) {
        player.setItemInHand(new ItemStack(tool));
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, player.getItemInHand(), block, BlockFace.UP);
        // Counting first keeps replies from earlier clicks out of the result.
        int before = server.messages(player).size();
        server.fire(event);
        // The expected cancel state differs by who clicks: true for the operator's tool clicks
        // here, false for Steve's.
        assertEquals(cancelled, event.isCancelled());
        return server.since(player, before);
    }
}
