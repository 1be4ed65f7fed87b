/*
 * Drives block place and break events through a running server. It checks the block query by
 * numeric id and by material name, the suggestion list for a partial name and the no-match reply.
 * It also checks that a cancelled placement is not written and that repeated queries do not keep
 * raising the process's open file count.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.api.Test;

class BlockLoggingTest {

    @Test
    void placesAndBreaksAreShownByIdAndNameWithSuggestionsAndNoMatches() throws Exception {
        try (TestServer server = TestServer.fresh().start()) {
            Player steve = server.join("Steve");
            Player alex = server.join("Alex");
            Block block = steve.getWorld().getBlockAt(1, 64, 2);
            block.setType(Material.STONE);
            server.fire(new BlockPlaceEvent(block, steve));
            server.fire(new BlockBreakEvent(block, alex));
            Block ore = steve.getWorld().getBlockAt(5, 60, 5);
            ore.setType(Material.COAL_ORE);
            server.fire(new BlockPlaceEvent(ore, alex));

            // Regex for the trailing date and time, e.g. " on 3/4/2020 10:15."; no seconds are
            // shown.
            String when = " on \\d+/\\d+/20\\d\\d \\d+:\\d+\\.";
            List<String> shown = server.console("log block 1");
            assertEquals(3, shown.size(), shown.toString());
            assertEquals("Block changes:", shown.get(0));
            assertTrue(shown.get(1).matches("- Block \\[1, STONE\\] placed by Steve" + when), shown.get(1));
            assertTrue(shown.get(2).matches("- Block \\[1, STONE\\] destroyed by Alex" + when), shown.get(2));
            // Querying by the name stone must give the same lines as querying by id 1.
            assertEquals(shown, server.console("log block stone"));
            // The written place line ends with the action code, the coordinates 1, 64, 2, the
            // block id and the world name.
            assertTrue(Files.readString(TestServer.LOGDATA.toPath()).contains(";1;1;64;2;1;world"));

            // A partial name that matches no material by itself is answered with a suggestion list
            // instead of results.
            assertEquals(List.of("No results found. Did you mean", " * STONE", " * STICK"), server.console("log block st"));
            assertEquals(List.of("No matches"), server.console("log block glass"));
            BlockPlaceEvent cancelled = new BlockPlaceEvent(steve.getWorld().getBlockAt(9, 64, 9), steve);
            cancelled.setCancelled(true);
            server.fire(cancelled);
            // A cancelled place event must leave no line with its coordinates 9, 64, 9.
            assertFalse(Files.readString(TestServer.LOGDATA.toPath()).contains(";9;64;9;"), "a cancelled place is logged");

            // Counts this process's open file descriptors through the Linux /proc file system;
            // twenty queries may add fewer than ten, so a query that kept its file open would fail
            // the check.
            int open = new File("/proc/self/fd").list().length;
            for (int query = 0; query < 20; query++) {
                server.console("log block 1");
            }
            assertTrue(new File("/proc/self/fd").list().length < open + 10, "each query leaves the log file open");
        }
    }
}
