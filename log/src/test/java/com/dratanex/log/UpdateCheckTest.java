/*
 * Checks the update notice. A local HTTP server serves version files, and an operator who joins is
 * told of version 9 because it is higher than the running 8. An equal version gives no notice, and
 * a player who is not an operator is told nothing either way.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.UpdateServer;

class UpdateCheckTest {

    @Test
    void operatorsAreToldOfAHigherVersionOnly() throws Exception {
        assertEquals(List.of("A new version of LogEx is available: 9",
                "Download it from \"http://dev.bukkit.org/server-mods/logex/\""), joinWithUpdatesFrom(System.getProperty("updates.dir"), true));
        // A version file equal to the plugin's own version, so no notice is expected.
        Path equal = Path.of("updates-equal/dev-repo/LogEx/plugin.properties");
        Files.createDirectories(equal.getParent());
        Files.write(equal, List.of("vcode=8", "version=8"));
        assertEquals(List.of(), joinWithUpdatesFrom("updates-equal", false));
    }

    private static List<String> joinWithUpdatesFrom(String folder, boolean higher) throws Exception {
        HttpServer updates = UpdateServer.start(Path.of(folder));
        try (TestServer server = TestServer.fresh("general.autoUpdateCheck", true).start()) {
            // The notice also appears in the server log, but only when the served version is
            // higher.
            assertEquals(higher, server.log.contains("A new version of LogEx is available: 9"), server.log.toString());
            Player steve = server.join("Steve");
            assertTrue(server.messages(steve).isEmpty());
            return List.copyOf(server.messages(server.joinOp("Admin")));
        } finally {
            updates.stop(0);
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
