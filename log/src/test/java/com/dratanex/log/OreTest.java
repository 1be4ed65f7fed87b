/*
 * Checks ore statistics. A mineable type is added under a new name, then one player breaks five
 * blocks, four of them mineable. The console's report is checked for counts, for shares of all
 * breaks or of mineable breaks only, and for zero rows for a player with no breaks.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.jupiter.api.Test;

class OreTest {

    @Test
    void oreCountsAndSharesOfTotalOrMineableIncludingAddedTypesAndPlayersWithNoBreaks() throws Exception {
        try (TestServer server = TestServer.fresh().start()) {
            ((LogPlugin) server.plugins.getPlugin("LogEx")).addMineableType(Material.ARROW.getId(), "Arrowstone");
            Player miner = server.join("Miner");
            // Feather is not mineable, so it counts in Total (5) but not in Mineable (4): Diamond
            // is 2/5 = 40.0% of the total and 2/4 = 50.0% with the mineable option.
            Material[] broken = { Material.DIAMOND_ORE, Material.DIAMOND_ORE, Material.COAL_ORE, Material.ARROW, Material.FEATHER };
            for (int x = 0; x < broken.length; x++) {
                Block block = miner.getWorld().getBlockAt(x, 10, 0);
                block.setType(broken[x]);
                server.fire(new BlockBreakEvent(block, miner));
            }
            List<String> total = server.console("log ore Miner");
            assertTrue(total.contains("Diamond: 2 hits (40.0%)"), total.toString());
            assertTrue(total.contains("Coal: 1 hits (20.0%)"));
            assertTrue(total.contains("Arrowstone: 1 hits (20.0%)"));
            assertTrue(total.contains("Mineable: 4 hits"));
            assertTrue(total.contains("Total: 5 hits"));
            assertTrue(server.console("log ore Miner mineable").contains("Diamond: 2 hits (50.0%)"));

            List<String> nobody = server.console("log ore Nobody");
            assertTrue(nobody.contains("Diamond: 0 hits (0.0%)"), nobody.toString());
            assertTrue(nobody.contains("Arrowstone: 0 hits (0.0%)"));
            assertTrue(nobody.contains("Total: 0 hits"));
        }
    }
}
