/*
 * With command logging on, an operator types two commands and another player types one. The test
 * checks the per-player command history, the lookup of who ran a command, that /login is kept out
 * of the log, and the colours given to different players in that lookup.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandLoggingTest {

    @Test
    void commandsAreLoggedWithTheirArgumentsExceptFilteredOnes() throws Exception {
        try (TestServer server = TestServer.fresh("features.commandLogging", true).start()) {
            Player steve = server.joinOp("Steve");
            server.type(steve, "/say a;b c");
            // This command must not show up in either query below.
            server.type(steve, "/login secret");
            server.type(server.join("Alex"), "/say hi");

            List<String> byPlayer = server.console("log command Steve");
            // Header plus one line: the /login command is not counted.
            assertEquals(2, byPlayer.size(), byPlayer.toString());
            assertEquals("Command history:", byPlayer.get(0));
            assertTrue(byPlayer.get(1).endsWith("] Steve: /say a;b c"), byPlayer.get(1));

            List<String> who = server.console("log command-who say");
            assertEquals(3, who.size(), who.toString());
            assertTrue(who.get(1).endsWith("] Steve: /say a;b c"), who.get(1));
            assertTrue(who.get(2).endsWith("] Alex: /say hi"), who.get(2));
            assertEquals(List.of("No matches"), server.console("log command-who login"));

            List<String> coloured = new ArrayList<>();
            // Collects the raw output text so the colour codes before each name can be checked.
            server.server.setOutput((receiver, text) -> coloured.add(text));
            server.server.dispatchCommand(server.server.getConsoleSender(), "log command-who say");
            // The first listed player is shown in red and the second in blue.
            assertTrue(coloured.get(1).contains(ChatColor.RED + "Steve") && coloured.get(2).contains(ChatColor.BLUE + "Alex"), coloured.toString());
        }
    }
}
