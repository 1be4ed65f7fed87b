/*
 * An operator opens another online player's ender chest through the command. The test checks that
 * the viewer's clicks are cancelled while it is open and the owner's are not, that the viewer may
 * click again after closing, and that an offline name is refused.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.junit.jupiter.api.Test;

class EnderChestTest {

    @Test
    void anOpenedEnderChestIsReadOnlyUntilClosed() throws Exception {
        try (TestServer server = TestServer.fresh().start()) {
            Player admin = server.joinOp("Admin");
            Player steve = server.join("Steve");
            // Success sends no message; the chest is simply opened for the viewer.
            assertEquals(List.of(), server.type(admin, "/log enderchest steve"));
            assertSame(steve.getEnderChest(), admin.getOpenInventory());
            assertTrue(click(server, admin));
            assertFalse(click(server, steve));
            admin.closeInventory();
            assertFalse(click(server, admin));
            assertEquals(List.of("The player must be online"), server.type(admin, "/log enderchest Alex"));
        }
    }

    /**
     * Fires a click for the player and reports whether a listener cancelled it.
     */
    private static boolean click(TestServer server, Player player) {
        InventoryClickEvent click = new InventoryClickEvent(player);
        server.fire(click);
        return click.isCancelled();
    }
}
