/*
 * Checks who may run commands. The console may run self-check, and a player gets the usage text
 * instead. A registered Vault permission service lets Steve through only once a plugin named Vault
 * is loaded, and only for the one permission it grants.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;

class PermissionsTest {

    /**
     * An empty plugin, loaded only to be present under the name Vault.
     */
    public static class Vault extends JavaPlugin {
    }

    @Test
    void onlyPermittedSendersGetThrough() throws Exception {
        List<String> usage = List.of("To see the commands, type:", "/log <number>");
        try (TestServer server = TestServer.fresh().start()) {
            Player steve = server.join("Steve");
            assertEquals(usage, server.type(steve, "/log self-check"));
            assertEquals("Starting the self-check...", server.console("log self-check").get(0));

            server.server.getServicesManager().register(Permission.class, new Permission() {
                @Override
                public boolean has(CommandSender sender, String permission) {
                    return sender == steve && permission.equals("log.admin.selfcheck");
                }
            }, null);
            // Registering the service alone is expected not to grant the command.
            assertEquals(usage, server.type(steve, "/log self-check"));
            server.plugins.loadPlugin(new PluginDescriptionFile("Vault", "1", Vault.class.getName()), getClass().getClassLoader());
            assertEquals("Starting the self-check...", server.type(steve, "/log self-check").get(0));
            // The service grants only log.admin.selfcheck, so this command still gives the usage
            // text.
            assertEquals(usage, server.type(steve, "/log clean-logdb"));
        }
    }
}
