/*
 * Seeds both databases with entries three hours and one hour old, turns the auto cleaner on with
 * two hours kept, and waits for its console report. Both three-hour-old entries fall past the
 * cutoff, so two entries are reported removed and only the newer player line remains.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.junit.jupiter.api.Test;

class AutoCleanerTest {

    @Test
    void theAutoCleanerDropsEntriesOlderThanTheHoursToKeepAndTellsHowMany() throws Exception {
        TestServer fresh = TestServer.fresh("autocleaner.enabled", true, "autocleaner.hoursToKeep", 2);
        // Writes date;time with unpadded fields, e.g. 5/3/2021;9:4:0, matching the first two
        // columns of each seeded line.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("d/M/yyyy;H:m:s");
        String older = LocalDateTime.now().minusHours(3).format(format);
        String newer = LocalDateTime.now().minusHours(1).format(format);
        TestServer.DATABASE.mkdirs();
        Path blocks = TestServer.LOGDATA.toPath();
        Path players = blocks.resolveSibling("playerdata.ldb");
        Files.write(players, List.of(older + ";0;1;old", newer + ";0;1;new"));
        Files.write(blocks, List.of(older + ";0;1;1;64;1;1;world"));
        try (TestServer server = fresh.start()) {
            CommandSender console = server.server.getConsoleSender();
            // its first run comes 10 s after the start
            assertEquals("LogEx: Databases cleaned, 2 entries removed!",
                    server.await(console, message -> message.startsWith("LogEx: Databases cleaned")));
            // Only the newer line survives: three hours is past the two kept, one hour is not.
            assertEquals(List.of(newer + ";0;1;new"), Files.readAllLines(players));
            assertEquals(List.of(), Files.readAllLines(blocks));
        }
    }
}
