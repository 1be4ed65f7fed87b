/*
 * Checks the login log: players join with set IP addresses, then the console asks for one player's
 * logins and for all logins on today's date. The test checks the header, each line's ending and
 * order, and the reply when no date matches.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

class LoginTest {

    @Test
    void loginsAreShownWithTheirIpByPlayerAndByDate() throws Exception {
        try (TestServer server = TestServer.fresh().start()) {
            server.join("Steve");
            server.server.join("Steve", InetAddress.getByName("10.0.0.5"));
            server.server.join("Alex", InetAddress.getByName("10.0.0.6"));

            List<String> history = server.console("log login Steve");
            assertEquals(3, history.size(), history.toString());
            assertEquals("Login history:", history.get(0));
            assertTrue(history.get(1).endsWith("] Steve logged in with the IP 127.0.0.1"), history.get(1));
            assertTrue(history.get(2).endsWith("] Steve logged in with the IP 10.0.0.5"), history.get(2));

            LocalDate today = LocalDate.now();
            List<String> byDate = server.console("log login " + today.getDayOfMonth() + " " + today.getMonthValue() + " " + today.getYear());
            // The header plus the three logins of today, with Alex's last because he joined last.
            assertEquals(4, byDate.size(), byDate.toString());
            String date = today.getDayOfMonth() + "/" + today.getMonthValue() + "/" + today.getYear();
            assertTrue(byDate.get(3).matches("\\[\\d+:\\d+:\\d+ " + date + "\\] Alex logged in with the IP 10\\.0\\.0\\.6"), byDate.get(3));
            assertEquals(List.of("No matches"), server.console("log login 1 1 2000"));
        }
    }
}
