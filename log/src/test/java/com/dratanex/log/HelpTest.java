/*
 * Checks the paged help under both the log and logex command names, the changelog, and the usage
 * hint for an unknown subcommand.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class HelpTest {
    static final String FIRST_PAGE_LINE = "/log <number>: Shows a help page with by a defined number";
    static final String LAST_PAGE_LINE = "/log enderchest <player>: Shows a players enderchest content";

    @Test
    void helpPagesAreClampedToTheFirstAndLastAndTheChangelogIsShown() throws Exception {
        try (TestServer server = TestServer.fresh().start()) {
            List<String> first = server.console("log");
            assertEquals("LogEx 8 help page 1/6", first.get(0));
            assertEquals(FIRST_PAGE_LINE, first.get(1));
            assertTrue(server.console("logex 2").contains("/log login <player>: Shows the logins log of a player"));
            // Page 9 of 6 keeps the requested number in the header but shows the last page's
            // single line, so only the content is clamped.
            assertEquals(List.of("LogEx 8 help page 9/6", LAST_PAGE_LINE), server.console("log 9"));
            // Page 0 shows the first page's content.
            assertEquals(FIRST_PAGE_LINE, server.console("log 0").get(1));

            List<String> changelog = server.console("log changelog");
            assertEquals("Changelog 8:", changelog.get(0));
            // The changelog must end with the line about /logex.
            assertEquals("-Commands now accept /logex too", changelog.get(changelog.size() - 1));

            assertEquals(List.of("To see the commands, type:", "/log <number>"), server.console("log foo"));
        }
    }
}
