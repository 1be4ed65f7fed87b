/*
 * Fires a bucket empty and a bucket fill event and checks that both are shown under the water
 * bucket's material and are written at the block next to the clicked face. It then restarts with
 * bucket logging off and checks that nothing is written.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class BucketTest {
    @Test
    void bucketsAreLoggedAtTheBlockBesideTheClickedFaceUnlessSwitchedOff() throws Exception {
        try (TestServer server = TestServer.fresh().start()) {
            Player steve = server.join("Steve");
            Block ground = steve.getWorld().getBlockAt(5, 63, 5);
            server.fire(new PlayerBucketEmptyEvent(steve, ground, BlockFace.UP, Material.WATER_BUCKET, new ItemStack(Material.BUCKET)));
            server.fire(new PlayerBucketFillEvent(steve, ground, BlockFace.NORTH, Material.BUCKET, new ItemStack(Material.WATER_BUCKET)));
            List<String> found = server.console("log block WATER_BUCKET");
            assertTrue(found.get(1).startsWith("- Block [326, WATER_BUCKET] emptied by Steve on "));
            assertTrue(found.get(2).startsWith("- Block [326, WATER_BUCKET] filled by Steve on "), found.toString());
            List<String> lines = Files.readAllLines(TestServer.LOGDATA.toPath());
            // Emptying against face UP of block 5, 63, 5 logs 5, 64, 5 with action code 2.
            assertTrue(lines.get(0).endsWith(";0;2;5;64;5;326;world"), lines.get(0));
            // Filling against face NORTH steps z from 5 down to 4, giving 5, 63, 4 with action
            // code 3; both lines record id 326.
            assertTrue(lines.get(1).endsWith(";0;3;5;63;4;326;world"), lines.get(1));
        }
        try (TestServer server = TestServer.fresh("features.bucketLogging", false).start()) {
            Player steve = server.join("Steve");
            server.fire(new PlayerBucketEmptyEvent(steve, steve.getWorld().getBlockAt(5, 63, 5), BlockFace.UP, Material.WATER_BUCKET, new ItemStack(Material.BUCKET)));
            // With the flag off, the empty event leaves the modification file at zero length.
            assertEquals(0, TestServer.LOGDATA.length());
        }
    }
}
