/*
 * Checks the statistics report. Steve places three stone blocks, Alex breaks two of them and then
 * places one coal ore in a second world. The console's report must match line for line.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.api.Test;

class StatisticsTest {

    @Test
    void statisticsNameTheMostModifiedWorldTheTopBuilderAndTheTopBreaker() throws Exception {
        try (TestServer server = TestServer.fresh().start()) {
            Player steve = server.join("Steve");
            Player alex = server.join("Alex");
            World world = steve.getWorld();
            for (int x = 0; x < 3; x++) {
                Block block = world.getBlockAt(x, 64, 0);
                block.setType(Material.STONE);
                server.fire(new BlockPlaceEvent(block, steve));
            }
            for (int x = 0; x < 2; x++) {
                server.fire(new BlockBreakEvent(world.getBlockAt(x, 64, 0), alex));
            }
            // Alex's one placement in nether leaves world ahead, with five changes against one.
            alex.teleport(new Location(server.server.createWorld("nether"), 0, 64, 0));
            Block nether = alex.getWorld().getBlockAt(1, 64, 1);
            nether.setType(Material.COAL_ORE);
            server.fire(new BlockPlaceEvent(nether, alex));

            List<String> statistics = server.console("log statistics");
            // Counts print as decimals, such as 2.0, and Alex's single coal ore does not outrank
            // Steve's three stone placements.
            assertEquals(List.of("Statistics:", "Most modified world: world", "Top breaker: Alex with 2.0 blocks broken",
                    "Top builder: Steve with 3.0 blocks placed", "Most placed material: STONE (3.0 times)",
                    "Most broken material: STONE (2.0 times)"), statistics);
        }
    }
}
