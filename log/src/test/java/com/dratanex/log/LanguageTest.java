/*
 * Installs a French file locally and serves language packs from a local HTTP server, then switches
 * languages as an operator and as a non-operator. It checks that a non-operator only gets the
 * usage hint, that a missing German file is downloaded and used, and that an unknown code falls
 * back to English. It also checks that the installed French file is used with its placeholders
 * filled and that the last choice is saved in config.yml.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

import standin.UpdateServer;

class LanguageTest {

    @Test
    void setLanguageDownloadsLoadsOrFallsBackToEnglish() throws Exception {
        TestServer fresh = TestServer.fresh();
        // vcode=8 meets the required level, so this file is loaded without a refresh attempt.
        Files.write(new File(TestServer.DATA, "lang_fr.properties").toPath(), List.of("vcode=8", "language_name=Francais",
                "language_changed_to=Langue choisie: %1 (%2)", "no_matches=Aucun resultat"));
        HttpServer packs = UpdateServer.start(Path.of(System.getProperty("updates.dir")));
        try (TestServer server = fresh.start()) {
            Player admin = server.joinOp("Admin");
            Player steve = server.join("Steve");
            // Without operator rights the command gets the usage hint and the language stays
            // English.
            assertEquals(List.of("To see the commands, type:", "/log <number>"), server.type(steve, "/log set-language de"));
            assertEquals(List.of("No matches"), server.console("log chat Nobody"));

            assertEquals(List.of("The language file is not installed, downloading it...", "Language file downloaded!",
                    "Sprache geändert zu Deutsch (de)"), server.type(admin, "/log set-language de"));
            assertEquals(List.of("Keine Treffer"), server.console("log chat Nobody"));

            // No xx pack is served, so loading falls back to English and reports that change.
            assertEquals(List.of("The language file is not installed, downloading it...",
                    "This language is not available, English is used...", "Language changed to English (en)"),
                    server.type(admin, "/log set-language xx"));
            assertEquals(List.of("No matches"), server.console("log chat Nobody"));

            // The file is already present, so no download messages appear; %1 and %2 become the
            // language name and the code.
            assertEquals(List.of("Langue choisie: Francais (fr)"), server.type(admin, "/log set-language fr"));
            assertEquals(List.of("Aucun resultat"), server.console("log chat Nobody"));
        } finally {
            packs.stop(0);
            // Clears the proxy properties so they do not carry over into other tests in the same
            // JVM.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // Read after the server has closed; the saved setting is fr, the last language chosen.
        assertEquals("fr", YamlConfiguration.loadConfiguration(new File(TestServer.DATA, "config.yml")).getString("general.language"));
    }
}
