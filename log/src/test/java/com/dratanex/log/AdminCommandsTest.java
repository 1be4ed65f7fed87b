/*
 * Starts a server with chat logging off and command and pickup logging on. It checks that the
 * self-check report matches each flag, then reloads the databases and checks that a command typed
 * afterwards is still logged and found.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class AdminCommandsTest {

    @Test
    void selfCheckFollowsTheFlagsAndReloadedDatabasesKeepLogging() throws Exception {
        try (TestServer server = TestServer.fresh("features.chatLogging", false, "features.commandLogging", true,
                "features.pickupItemLogging", true).start()) {
            // Only the first reply line is checked by position; the flag lines are only checked
            // for presence, so their order may change.
            List<String> check = server.console("log self-check");
            assertEquals("Starting the self-check...", check.get(0));
            for (String line : List.of("Item pick up logging is enabled", "Chat logging is disabled",
                    "Command logging is enabled", "Self-check finished!")) {
                assertTrue(check.contains(line), line + " in " + check);
            }

            Player steve = server.join("Steve");
            assertEquals(List.of("Databases reloaded successfully"), server.console("log reload-databases"));
            server.type(steve, "/say hi");
            List<String> history = server.console("log command Steve");
            // Size 2 means the header plus the single command typed after the reload.
            assertTrue(history.size() == 2 && history.get(1).endsWith("] Steve: /say hi"), history.toString());
        }
    }
}
