// Stand-in for Vault's net.milkbowl.vault.permission.Permission: the permission service a permissions plug-in
// registers with the server's ServicesManager.
package net.milkbowl.vault.permission;

import org.bukkit.command.CommandSender;

public abstract class Permission {
    public abstract boolean has(CommandSender sender, String permission);
}
