/*
 * Checks world switch logging. A player teleports to a second world and back, and the console
 * history for that player lists both switches, oldest first, naming the worlds left and entered.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class WorldSwitchTest {

    @Test
    void worldSwitchesAreShownWithFromAndTo() throws Exception {
        try (TestServer server = TestServer.fresh().start()) {
            Player steve = server.join("Steve");
            // createWorld makes nether, while the joined player starts in the world named world.
            steve.teleport(new Location(server.server.createWorld("nether"), 0, 64, 0));
            steve.teleport(new Location(server.server.getWorld("world"), 0, 64, 0));

            List<String> shown = server.console("log world Steve");
            assertEquals(3, shown.size(), shown.toString());
            assertEquals("World switch history:", shown.get(0));
            assertTrue(shown.get(1).endsWith("] Steve switched from world to nether"), shown.get(1));
            assertTrue(shown.get(2).endsWith("] Steve switched from nether to world"), shown.get(2));
        }
    }
}
