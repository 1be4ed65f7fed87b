/*
 * Writes databases in the older name-based format, with malformed lines, and starts the server. It
 * checks that the old files are replaced by current ones, with player names turned into ids and
 * bad lines dropped. It then checks that converted entries are found by the block and chat queries
 * and by the stick and feather clicks on the converted block.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ConversionTest {

    @Test
    void olderDatabasesAreConvertedOnStartAndTheirEntriesFound() throws Exception {
        TestServer fresh = TestServer.fresh();
        File logdata = new File(TestServer.DATABASE, "logdata.db4");
        File playerdata = new File(TestServer.DATABASE, "playerdata.db");
        TestServer.DATABASE.mkdirs();
        // The third line lacks the fields of a record and is expected to be dropped; the second
        // carries a block id with a data value, 1:3.
        Files.write(logdata.toPath(), List.of("3/4/2020;10:15;Steve;1;3;64;3;1;world", "3/4/2020;10:16;Steve;1;3;64;3;1:3;world", "corrupted"));
        // The chat time 10:15:30 comes out as 10:15 in the converted line; the lone date line is
        // dropped.
        Files.write(playerdata.toPath(), List.of("3/4/2020;10:15:30;Steve;1;hello", "3/4/2020"));
        try (TestServer server = fresh.start()) {
            assertFalse(logdata.exists());
            assertFalse(playerdata.exists());
            // Steve becomes id 0 in both converted files.
            assertEquals(List.of("3/4/2020;10:15;0;1;3;64;3;1;world", "3/4/2020;10:16;0;1;3;64;3;1:3;world"), Files.readAllLines(TestServer.LOGDATA.toPath()));
            assertEquals(List.of("3/4/2020;10:15;0;1;hello"), Files.readAllLines(new File(TestServer.DATABASE, "playerdata.ldb").toPath()));

            assertTrue(server.console("log block 1").contains("- Block [1, STONE] placed by Steve on 3/4/2020 10:15."));
            assertTrue(server.console("log chat Steve").contains("[10:15 3/4/2020] Steve: hello"));
            Player admin = server.joinOp("Admin");
            // A right click with a stick on block 3, 64, 3 lists that position's logged changes to
            // the clicker.
            admin.setItemInHand(new ItemStack(Material.STICK));
            server.fire(new PlayerInteractEvent(admin, Action.RIGHT_CLICK_BLOCK, admin.getItemInHand(), admin.getWorld().getBlockAt(3, 64, 3), BlockFace.UP));
            // The placement of id 1 is shown with data value 0, as [1:0].
            assertTrue(server.messages(admin).contains("- Block [1:0] placed by Steve on 3/4/2020 10:15."), server.messages(admin).toString());
            admin.getWorld().getBlockAt(3, 64, 3).setType(Material.STONE);
            admin.setItemInHand(new ItemStack(Material.FEATHER));
            server.fire(new PlayerInteractEvent(admin, Action.RIGHT_CLICK_BLOCK, admin.getItemInHand(), admin.getWorld().getBlockAt(3, 64, 3), BlockFace.UP));
            // A feather click on the block, now stone, reports counts; the two converted
            // placements at this position give Placed: 2.
            assertTrue(server.messages(admin).contains("Placed: 2"), server.messages(admin).toString());
        }
    }
}
