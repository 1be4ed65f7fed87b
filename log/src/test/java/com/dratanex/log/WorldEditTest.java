/*
 * Checks WorldEdit logging. //set with no selection logs nothing, and //set on a 2 by 2 by 2
 * selection logs one line per block. With features.worldEditLogging off, nothing reaches the log
 * data file.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.Selection;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class WorldEditTest {

    @Test
    void setOnASelectionLogsEachBlockUnlessThereIsNoSelectionOrLoggingIsOff() throws Exception {
        try (TestServer server = TestServer.fresh().withWorldEdit().start()) {
            Player steve = server.join("Steve");
            server.type(steve, "//set 1");
            // An empty log data file shows that nothing was written.
            assertEquals(0, TestServer.LOGDATA.length());

            select(server, steve);
            server.type(steve, "//set 1");
            List<String> edits = server.console("log block 1");
            // The header and eight lines, one for each block from 0 64 0 to 1 65 1.
            assertEquals(9, edits.size());
            assertEquals(8, edits.stream().filter(line -> line.startsWith("- Block [1, STONE] edited with WorldEdit by Steve on ")).count());
            server.type(steve, "//set 1:0");
            // A second //set on the same selection adds eight more lines: 9 + 8 = 17.
            assertEquals(17, server.console("log block 1").size());
        }
        try (TestServer server = TestServer.fresh("features.worldEditLogging", false).withWorldEdit().start()) {
            Player steve = server.join("Steve");
            select(server, steve);
            server.type(steve, "//set 1");
            assertEquals(0, TestServer.LOGDATA.length());
        }
    }

    static void select(TestServer server, Player player) {
        World world = player.getWorld();
        ((WorldEditPlugin) server.plugins.getPlugin("WorldEdit")).setSelection(player,
                new Selection(world, new Location(world, 0, 64, 0), new Location(world, 1, 65, 1)));
    }
}
