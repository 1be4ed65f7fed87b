/*
 * Turns multithreading on so that commands are answered by the plugin's LCR thread. It sends help
 * and changelog requests from the console and an operator, waits for each reply, then checks that
 * this thread has ended once the server is closed.
 */
package com.dratanex.log;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandThreadTest {

    @Test
    void theCommandThreadAnswersEverySenderAndEndsOnStop() throws Exception {
        Thread runner;
        try (TestServer server = TestServer.fresh("general.enableMultithreading", true).start()) {
            Player admin = server.joinOp("Admin");
            server.console("log");
            server.type(admin, "/log 2");
            server.console("log changelog");
            // Replies arrive on another thread, so each is awaited rather than read from the
            // command's return value.
            server.await(server.server.getConsoleSender(), line -> line.equals("LogEx 8 help page 1/6"));
            server.await(admin, line -> line.equals("LogEx 8 help page 2/6"));
            server.await(server.server.getConsoleSender(), line -> line.equals("Changelog 8:"));
            // Takes the LCR thread while the server is still running, so its state can be checked
            // after close.
            runner = Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof LogPlugin.LCR).findFirst().orElseThrow();
        }
        // Waits up to five seconds for the thread to finish.
        runner.join(5000);
        assertFalse(runner.isAlive());
        assertEquals(Thread.State.TERMINATED, runner.getState());
    }
}
