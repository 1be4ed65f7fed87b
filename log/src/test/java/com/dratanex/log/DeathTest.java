/*
 * With death logging on, fires two deaths of one player by different killers and one death with no
 * killer set. It checks that only the player-caused deaths appear, each naming its killer, and
 * that no listener error reaches the server log.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.junit.jupiter.api.Test;

class DeathTest {

    @Test
    void killsByPlayersAreShownWithTheKillerAndOtherDeathsAreLeftOut() throws Exception {
        try (TestServer server = TestServer.fresh("features.deathLogging", true).start()) {
            Player steve = server.join("Steve");
            Player alex = server.join("Alex");
            steve.setKiller(alex);
            server.fire(new PlayerDeathEvent(steve));
            steve.setKiller(server.join("Herobrine"));
            server.fire(new PlayerDeathEvent(steve));
            // No killer is set for this player, so this death must not be listed.
            server.fire(new PlayerDeathEvent(alex));

            List<String> shown = server.console("log death Steve");
            assertEquals(3, shown.size(), shown.toString());
            assertEquals("Death history:", shown.get(0));
            assertTrue(shown.get(1).endsWith("] Steve was killed by Alex"), shown.get(1));
            assertTrue(shown.get(2).endsWith("] Steve was killed by Herobrine"), shown.get(2));
            assertEquals(List.of("No matches"), server.console("log death Alex"));
            // Bukkit logs a line starting with "Could not pass" when a listener throws; none may
            // appear, even for the death without a killer.
            assertTrue(server.log.stream().noneMatch(line -> line.startsWith("Could not pass")), server.log.toString());
        }
    }
}
