// Stand-in for Bukkit's org.bukkit.command.ConsoleCommandSender: the server console, which holds every permission.
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public void sendMessage(String message) {
        server.deliver(this, message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    /**
     * Always true here, while Bukkit's console lacks registered permissions whose default is
     * false.
     */
    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
