// Stand-in for Bukkit's org.bukkit.OfflinePlayer: a player known by name, online or not, and whether the server counts them an operator.
package org.bukkit;

public class OfflinePlayer {
    protected final Server server;
    private final String name;

    public OfflinePlayer(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return server.isOperator(name);
    }

    public void setOp(boolean op) {
        server.setOperator(name, op);
    }
}
