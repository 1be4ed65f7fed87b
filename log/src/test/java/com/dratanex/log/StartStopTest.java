/*
 * Checks the plugin's files over two runs. The first start is expected to log its load message and
 * create its language, log and player data files. Once it is closed, the dictionary holds the
 * joined player and the config holds its defaults. A second start on edited settings uses them,
 * and the config it leaves has the autoclean keys moved under autocleaner.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class StartStopTest {

    @Test
    void enablingAndDisablingWritesTheFilesAndTheSecondStartReadsTheSavedConfig() throws Exception {
        try (TestServer server = TestServer.fresh().start()) {
            assertTrue(server.log.contains("LogEx 8 loaded"), server.log.toString());
            assertTrue(new File(TestServer.DATA, "lang.properties").isFile());
            assertTrue(TestServer.LOGDATA.isFile());
            assertTrue(new File(TestServer.DATABASE, "playerdata.ldb").isFile());
            server.join("Steve");
        }
        assertTrue(Files.readString(new File(TestServer.DATA, "dictionary.ini").toPath()).contains("=Steve"));
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(TestServer.DATA, "config.yml"));
        assertEquals("en", saved.getString("general.language"));
        assertEquals(true, saved.get("features.bucketLogging"));
        assertEquals("280", saved.getString("items.stick"));

        saved.set("features.blockLogging", false);
        saved.set("general.autoclean.enabled", true);
        saved.set("general.autoclean.hours_to_keep", 12);
        saved.save(new File(TestServer.DATA, "config.yml"));
        // again keeps the edited config instead of deleting files, so this run sees block logging
        // off.
        try (TestServer server = TestServer.again().start()) {
            assertTrue(server.console("log self-check").contains("Block logging is disabled"));
        }
        YamlConfiguration second = YamlConfiguration.loadConfiguration(new File(TestServer.DATA, "config.yml"));
        assertEquals(false, second.get("features.blockLogging"));
        assertEquals(true, second.get("autocleaner.enabled"));
        assertEquals(12, second.get("autocleaner.hoursToKeep"));
        assertEquals(null, second.get("general.autoclean.enabled"));
        assertEquals(null, second.get("general.autoclean.hours_to_keep"));
    }
}
