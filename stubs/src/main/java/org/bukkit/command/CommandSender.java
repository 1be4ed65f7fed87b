// Stand-in for Bukkit's org.bukkit.command.CommandSender: who runs a command and reads the answers.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);
}
