/*
 * Switches one player's game mode twice and checks that the history lists both changes in order,
 * each with its old and new mode.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class GameModeTest {

    @Test
    void gameModeChangesAreShownWithOldAndNewMode() throws Exception {
        try (TestServer server = TestServer.fresh().start()) {
            Player steve = server.join("Steve");
            steve.setGameMode(GameMode.CREATIVE);
            steve.setGameMode(GameMode.ADVENTURE);

            List<String> shown = server.console("log gamemode Steve");
            assertEquals(3, shown.size(), shown.toString());
            assertEquals("Game mode history:", shown.get(0));
            // A newly joined player starts in SURVIVAL, which appears as the first old mode.
            assertTrue(shown.get(1).endsWith("] Steve switched from SURVIVAL to CREATIVE"), shown.get(1));
            assertTrue(shown.get(2).endsWith("] Steve switched from CREATIVE to ADVENTURE"), shown.get(2));
        }
    }
}
