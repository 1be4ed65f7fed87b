/*
 * Seeds a dictionary of two player ids and a player database of chat lines. It then checks the
 * chat query by player name, by a whole day, and from a given hour and minute of a day on, and
 * that a date without a year gets the usage hint.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class ChatTest {

    @Test
    void chatIsShownByPlayerByDateAndFromATimeOn() throws Exception {
        TestServer prepared = TestServer.fresh();
        // Entry p0 is Steve and p1 is Alex, so the third column of each seeded line picks the
        // speaker.
        Files.writeString(new File(TestServer.DATA, "dictionary.ini").toPath(), "p0=Steve\np1=Alex\n");
        TestServer.DATABASE.mkdirs();
        Files.writeString(new File(TestServer.DATABASE, "playerdata.ldb").toPath(), "1/2/2020;13:59:00;1;1;hour before\n"
                + "1/2/2020;14:10:00;0;1;minute before\n1/2/2020;14:30:00;0;1;at the time\n"
                + "1/2/2020;16:05:00;1;1;hour after\n2/2/2020;9:00:00;0;1;next day\n");
        try (TestServer server = prepared.start()) {
            server.type(server.join("Steve"), "hello; bye");

            List<String> history = server.console("log chat steve");
            // Steve owns three seeded lines plus the one typed here, giving four entries after the
            // header; the lower-case lookup name still finds Steve.
            assertEquals(5, history.size(), history.toString());
            assertEquals("Chat history:", history.get(0));
            assertEquals("[14:10:00 1/2/2020] Steve: minute before", history.get(1));
            assertTrue(history.get(4).endsWith("] Steve: hello; bye"), history.get(4));

            assertEquals(List.of("Chat history:", "[9:00:00 2/2/2020] Steve: next day"), server.console("log chat 2 2 2020"));
            // From 14:30 on 1/2/2020, the 14:10 line is dropped, the 14:30 line is kept, and the
            // next day's line is left out.
            assertEquals(List.of("Chat history:", "[14:30:00 1/2/2020] Steve: at the time", "[16:05:00 1/2/2020] Alex: hour after"),
                    server.console("log chat 1 2 2020 14 30"));
            assertEquals(List.of("To see the commands, type:", "/log <number>"), server.console("log chat 1 2"));
        }
    }
}
