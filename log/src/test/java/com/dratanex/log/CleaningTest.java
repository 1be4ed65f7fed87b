/*
 * Seeds one modification line and five player lines around two cut points. It then empties the
 * modification database and trims the player database, first by a date and then by a date and
 * time.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class CleaningTest {

    @Test
    void cleaningEmptiesTheModificationsAndDropsOlderPlayerEntries() throws Exception {
        TestServer fresh = TestServer.fresh();
        TestServer.DATABASE.mkdirs();
        Path blocks = TestServer.LOGDATA.toPath();
        Path players = blocks.resolveSibling("playerdata.ldb");
        Files.write(blocks, List.of("1/1/2020;0:0;0;1;1;64;1;1;world"));
        Files.write(players, List.of("31/12/2019;23:59:0;0;1;old", "1/1/2020;0:0:0;0;1;new year",
                "5/3/2021;12:29:59;0;1;before", "5/3/2021;12:30:0;0;1;at", "6/3/2021;1:0:0;0;1;after"));
        try (TestServer server = fresh.start()) {
            server.join("Steve");
            // clean-logdb empties the modification file whatever the dates of its lines.
            assertEquals(List.of("Modification Database was cleared successfully"), server.console("log clean-logdb"));
            assertEquals(List.of(), Files.readAllLines(blocks));

            assertEquals(List.of("Player Database was cleared successfully"), server.console("log clean-playerdb 1 1 2020"));
            // Cutting at 1/1/2020 drops the 31/12/2019 line and keeps the one stamped exactly at
            // midnight of that day.
            assertEquals("1/1/2020;0:0:0;0;1;new year", Files.readAllLines(players).get(0));
            server.console("log clean-playerdb 5 3 2021 12 30");
            List<String> kept = Files.readAllLines(players);
            // At 5 3 2021 12 30 the 12:29:59 line goes and the 12:30:0 line stays, so an entry at
            // the cut point itself is kept.
            assertEquals(List.of("5/3/2021;12:30:0;0;1;at", "6/3/2021;1:0:0;0;1;after"), kept.subList(0, 2));
            // The third line is the login written when Steve joined during this run; it ends with
            // the player's address.
            assertTrue(kept.size() == 3 && kept.get(2).endsWith(";0;0;127.0.0.1"), kept.toString());
            // clean-chatdb is not a known subcommand, so it gets the usage hint.
            assertEquals(List.of("To see the commands, type:", "/log <number>"), server.console("log clean-chatdb"));
        }
    }
}
