/*
 * Checks pick-up logging. With default settings, a diamond ore pick-up leaves block 56 with no
 * matches. With features.pickupItemLogging on, each of two players' pick-ups is shown under log
 * block 56 in the order they happened.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class PickupTest {

    @Test
    void pickUpsAreLoggedOnlyWhenTheFeatureIsOn() throws Exception {
        try (TestServer server = TestServer.fresh().start()) {
            server.fire(new PlayerPickupItemEvent(server.join("Steve"), new Item(new ItemStack(Material.DIAMOND_ORE))));
            assertEquals(List.of("Block changes:", "- No matches."), server.console("log block 56"));
        }
        // fresh deletes the first server's files, so this server starts with an empty log.
        try (TestServer server = TestServer.fresh("features.pickupItemLogging", true).start()) {
            for (Player player : List.of(server.join("Steve"), server.join("Alex"))) {
                server.fire(new PlayerPickupItemEvent(player, new Item(new ItemStack(Material.DIAMOND_ORE))));
            }
            List<String> shown = server.console("log block 56");
            // The header plus one line per player.
            assertEquals(3, shown.size(), shown.toString());
            assertTrue(shown.get(1).matches("- Block \\[56, DIAMOND_ORE\\] picked up by Steve on .+\\."), shown.get(1));
            assertTrue(shown.get(2).startsWith("- Block [56, DIAMOND_ORE] picked up by Alex on "), shown.get(2));
        }
    }
}
