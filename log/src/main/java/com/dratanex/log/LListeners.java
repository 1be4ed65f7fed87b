/*
 * Turns server events into log records and serves in-game lookups of that log through plugin-owned
 * tools. Each logging handler first checks its own enable flag on the shared plugin object, then
 * builds a Modification or an event-type record and submits it. Right-clicks with the configured
 * tool items are turned into a LogExMaterialEvent that is dispatched synchronously and handled at
 * the end of this class, which scans the plugin's stored log lines to list or count changes.
 * Spawn-egg use goes the same way through PlayerSpawnEggEvent, and a per-player read-only mode is
 * enforced through inventory click and close events.
 */
package com.dratanex.log;

import com.dratanex.log.events.LogExMaterialEvent;
import com.dratanex.log.events.PlayerSpawnEggEvent;
import com.dratanex.log.eventtypes.LCommand;
import com.dratanex.log.eventtypes.LDeath;
import com.dratanex.log.eventtypes.LGamemode;
import com.dratanex.log.eventtypes.LLogin;
import com.dratanex.log.eventtypes.LSpawnegg;
import com.dratanex.log.eventtypes.LWorldswap;
import com.dratanex.log.languages.LanguageLoader.LString;

import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.material.SpawnEgg;

public class LListeners implements Listener {

    /**
     * Plugin instance shared by every handler; it supplies the enable flags, tool materials,
     * filters, stored log lines, player-name dictionary, language strings and read-only set.
     */
    LogPlugin lp;

    public LListeners(LogPlugin m) {
        lp = m;
    }

    /**
     * Because ignoreCancelled is true, placements already cancelled by earlier handlers are not
     * logged; the type id and data are read from the block as placed.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        if (!lp.enableBlockLogging) {
            return;
        }
        Block b = event.getBlockPlaced();
        new Modification(event.getPlayer().getName(), Modification.ModificationState.Placed, b.getTypeId(), LogPlugin.getDate(), LogPlugin.getTime(false), b.getLocation()).setData(b.getData()).submit();
    }

    /**
     * At this point the block is still in the world, so its type id and data describe what is
     * being removed.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        if (!lp.enableBlockLogging) {
            return;
        }
        Block b = event.getBlock();
        new Modification(event.getPlayer().getName(), Modification.ModificationState.Breaked, b.getTypeId(), LogPlugin.getDate(), LogPlugin.getTime(false), b.getLocation()).setData(b.getData()).submit();
    }

    /**
     * Not marked ignoreCancelled, so this also runs for bucket events that Bukkit or other
     * handlers have already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onBucketEmpty(PlayerBucketEmptyEvent event) {
        if (!lp.enableBucketLogging) {
            return;
        }
        Block bb = event.getBlockClicked();
        BlockFace bf = event.getBlockFace();
        // The record is placed on the block next to the clicked face, where the liquid ends up,
        // not on the clicked block itself.
        Block b = bb.getRelative(bf);
        int buckettype = 0;
        // Any bucket other than a water bucket is recorded with the lava bucket id; the initial 0
        // is always overwritten.
        if (event.getBucket() == Material.WATER_BUCKET) {
            buckettype = Material.WATER_BUCKET.getId();
        } else {
            buckettype = Material.LAVA_BUCKET.getId();
        }
        new Modification(event.getPlayer().getName(), Modification.ModificationState.BucketEmptied, buckettype, LogPlugin.getDate(), LogPlugin.getTime(false), b.getLocation()).submit();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onBucketFill(PlayerBucketFillEvent event) {
        if (!lp.enableBucketLogging) {
            return;
        }
        Block bb = event.getBlockClicked();
        BlockFace bf = event.getBlockFace();
        Block b = bb.getRelative(bf);
        int buckettype = 0;
        // Tests the item the player ends up holding, so filling with water records the water
        // bucket id and anything else records the lava bucket id.
        if (event.getItemStack().getType() == Material.WATER_BUCKET) {
            buckettype = Material.WATER_BUCKET.getId();
        } else {
            buckettype = Material.LAVA_BUCKET.getId();
        }
        new Modification(event.getPlayer().getName(), Modification.ModificationState.BucketFilled, buckettype, LogPlugin.getDate(), LogPlugin.getTime(false), b.getLocation()).submit();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPickupItem(PlayerPickupItemEvent e) {
        if (!lp.enablePickupItemLogging) {
            return;
        }
        // The location is the block at the player's feet, and the data value stored is that
        // block's, while the id stored is the picked-up item's type.
        Block b = e.getPlayer().getWorld().getBlockAt(e.getPlayer().getLocation());
        new Modification(e.getPlayer().getName(), Modification.ModificationState.ItemPickedUp, e.getItem().getItemStack().getType().getId(), LogPlugin.getDate(), LogPlugin.getTime(false), b.getLocation()).setData(b.getData()).submit();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onLogin(PlayerLoginEvent e) {
        if (!lp.enableIPLogging) {
            return;
        }
        // InetAddress.toString() puts a slash between the host name and the address text; dropping
        // the first character removes that slash when no host name is attached.
        new LLogin(e.getPlayer().getName(), e.getAddress().toString().substring(1)).submit();
    }

    /**
     * 0 = LogEx_Stick; 1 = LogEx_Bone; 2 = LogEx_Feather;
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerInteract(PlayerInteractEvent event) throws Exception {
        // b stays null unless the bone branch runs, and lmt stays -1 when no tool matches, which
        // is how the two dispatch branches below tell the cases apart.
        Block b = null;
        int lmt = -1;
        if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
            // Checked in order, so the first tool material that matches and that the player has
            // permission for decides the mode.
            if (event.getMaterial().equals(lp.utils[0]) && event.getPlayer().hasPermission("log.stick")) {
                lmt = 0;
            } else if (event.getMaterial().equals(lp.utils[1]) && event.getPlayer().hasPermission("log.bone")) {
                Block bb = event.getClickedBlock();
                BlockFace bf = event.getBlockFace();
                // The bone targets the block against the clicked face, i.e. the space a placed
                // block would fill, so empty positions can be inspected.
                b = bb.getRelative(bf);
                lmt = 1;
            } else if (event.getMaterial().equals(lp.utils[2]) && event.getPlayer().hasPermission("log.feather")) {
                lmt = 2;
            }
            // Cancelling stops the tool item's normal use; callEvent runs every listener,
            // including onLogExMaterialUsed below, before returning.
            if (lmt != -1 && b == null) {
                lp.getServer().getPluginManager().callEvent(new LogExMaterialEvent(lmt, event.getClickedBlock().getLocation(), event.getPlayer()));
                event.setCancelled(true);
            } else if (lmt != -1 && b != null) {
                lp.getServer().getPluginManager().callEvent(new LogExMaterialEvent(lmt, b.getLocation(), event.getPlayer()));
                event.setCancelled(true);
            }
        }
    }

    /**
     * Fires a PlayerSpawnEggEvent when a spawn egg is used on a block.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void customEventLauncher(PlayerInteractEvent e) {
        Player p = e.getPlayer();
        // The spawn-egg enable flag is only checked here, so onSpawnEggUsed logs every
        // PlayerSpawnEggEvent it receives; the location passed is the clicked block, not the
        // spawned mob's position.
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK && p.getItemInHand().getData() instanceof SpawnEgg && lp.enableSpawnEggLogging) {
            SpawnEgg egg = (SpawnEgg) p.getItemInHand().getData();
            lp.getServer().getPluginManager().callEvent(new PlayerSpawnEggEvent(e.getPlayer(), egg, e.getClickedBlock().getLocation()));
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDeath(PlayerDeathEvent e) {
        if (!lp.enablePlayerDeathLogging) {
            return;
        }
        String name = e.getEntity().getName();
        // getKiller() only returns a Player, so deaths from mobs, falls and similar causes are
        // never logged.
        if (e.getEntity().getKiller() != null) {
            new LDeath(name, e.getEntity().getKiller()).submit();
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
        if (!lp.enableCommandLogging) {
            return;
        }
        // Strips the leading slash and takes the first word, e.g. "/home set" gives "home", which
        // is matched case-insensitively against the filter list.
        String root = e.getMessage().substring(1).split(" ")[0];
        boolean pass = true;
        for (String f : lp.commandlogfilter) {
            if (f.equalsIgnoreCase(root)) {
                pass = false;
                break;
            }
        }
        if (pass) {
            // Semicolons are replaced before spaces become semicolons, so the message's own
            // semicolons stay distinct from the new separators, e.g. "say a;b" becomes
            // "say;a&r0b".
            new LCommand(e.getPlayer().getName(), e.getMessage().substring(1).replace(";", "&r0").replace(" ", ";")).submit();
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onGMChange(PlayerGameModeChangeEvent e) {
        if (!lp.enableGameModeLogging) {
            return;
        }
        // The player's current game mode has not changed yet during this event, so it is the old
        // mode and getNewGameMode() the new one.
        new LGamemode(e.getPlayer().getName(), e.getPlayer().getGameMode(), e.getNewGameMode()).submit();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onWorldChange(PlayerChangedWorldEvent e) {
        if (!lp.enableWorldSwitchLogging) {
            return;
        }
        // The event fires after the move, so getFrom() is the previous world and the player's
        // current world is the destination.
        new LWorldswap(e.getPlayer().getName(), e.getFrom(), e.getPlayer().getWorld()).submit();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Only players passing the admin notification permission are told, and only while the
        // plugin reports it is not up to date.
        if (!lp.isUpToDate() && lp.hasPerms(event.getPlayer(), "log.admin.notifications.update")) {
            event.getPlayer().sendMessage(ChatColor.LIGHT_PURPLE + lp.arguMatch(lp.ll.getLString(LString.new_version_found_1), lp.getNewestVersion()));
            event.getPlayer().sendMessage(ChatColor.LIGHT_PURPLE + lp.arguMatch(lp.ll.getLString(LString.new_version_found_2), "\"http://dev.bukkit.org/server-mods/logex/\""));
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onSpawnEggUsed(PlayerSpawnEggEvent e) {
        // Receives the event fired by customEventLauncher and records the player, egg and clicked
        // location.
        new LSpawnegg(e.getPlayer().getName(), e.getSpawnEggUsed(), e.getLocation()).submit();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onAsyncPlayerChat(AsyncPlayerChatEvent e) {
        if (!lp.enableChatLogging) {
            return;
        }
        // AsyncPlayerChatEvent may be delivered off the main server thread, so submitChatMessage
        // can be called from the chat thread.
        lp.submitChatMessage(e.getPlayer().getName(), e.getMessage());
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryClose(InventoryCloseEvent e) {
        // Closing any inventory ends read-only mode; the player is looked up again by name to get
        // the Player used as the key.
        if (lp.isInReadOnlyMode(Bukkit.getPlayer(e.getPlayer().getName()))) {
            lp.readOnlyMode.remove(Bukkit.getPlayer(e.getPlayer().getName()));
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onInventoryClick(InventoryClickEvent e) {
        // Cancelling every click keeps a player in read-only mode from moving items out of the
        // inventory being viewed.
        if (lp.isInReadOnlyMode(Bukkit.getPlayer(e.getWhoClicked().getName()))) {
            e.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onLogExMaterialUsed(LogExMaterialEvent e) throws IOException {
        // The type is the lmt code from onPlayerInteract; 0 and 1 both list the history of one
        // position, 2 shows totals for the block's material, and 3 does nothing.
        switch (e.getType()) {
            case 0:
            case 1:
                Block b = e.getClickedLocation().getBlock();
                if (b != null) {
                    Player p = e.getPlayer();
                    p.sendMessage(ChatColor.DARK_PURPLE + lp.ll.getLString(LString.block_changes) + ":");
                    // Only integer block coordinates are compared, so every entry for the same
                    // block position matches regardless of time or player.
                    int rx = b.getX(), ry = b.getY(), rz = b.getZ();


                    ArrayList<Modification> mod = new ArrayList<Modification>();
                    int linecount = 0;
                    try {
                        // Each line is expected as
                        // date;time;playerId;state;x;y;z;blockId[:data];world, read token by token
                        // in that order.
                        for (String s : lp.logdata.getLines()) {
                            try {
                                // Counted before parsing, so the reported number is the 1-based
                                // line that failed; a bad line is skipped and the scan goes on.
                                linecount++;
                                StringTokenizer token = new StringTokenizer(s, ";");
                                String datedata = token.nextToken();
                                String timedata = token.nextToken();
                                String whodata = lp.dictionary.getPlayerName(Integer.parseInt(token.nextToken()));
                                Modification.ModificationState statedata = Modification.ModificationState.parseFromInt(Integer.parseInt(token.nextToken()));
                                int xdata = Integer.parseInt(token.nextToken());
                                int ydata = Integer.parseInt(token.nextToken());
                                int zdata = Integer.parseInt(token.nextToken());
                                String blockiddata = token.nextToken();
                                byte data = 0;
                                // "35:14" gives id 35 and data 14, while "35" alone leaves data at
                                // 0.
                                String[] bis = blockiddata.split(":");
                                if (bis.length == 2) {
                                    data = Byte.parseByte(bis[1]);
                                }
                                String worldstr = token.nextToken();
                                World world = lp.getServer().getWorld(worldstr);
                                // Coordinates are matched first and the world second; getWorld
                                // returns null for a world that is not loaded, so such entries
                                // never equal the block's world and are dropped.
                                if (rx == xdata && ry == ydata && rz == zdata) {
                                    Modification mdata = new Modification(whodata, statedata, Integer.parseInt(bis[0]), datedata, timedata, worldstr, xdata, ydata, zdata).setData(data);
                                    if (b.getWorld().equals(world)) {
                                        mod.add(mdata);
                                    }
                                }
                            } catch (Exception ex) {
                                lp.log.info("Ignoring corrupted entry at line " + linecount + "...");
                            }
                        }
                    } catch (Exception ex) {
                        // Reached only if fetching the lines itself fails; any entries already
                        // matched are still shown below.
                        lp.log.info("LogEx: " + lp.ll.getLString(LString.modification_data_could_were_not_found) + ": ");
                        ex.printStackTrace();
                        lp.log.info("LogEx: " + lp.arguMatch(LString.error_on_line, "" + linecount, "logdata"));
                    }
                    if (mod.size() != 0) {
                        for (int i = 0; i < mod.size(); i++) {
                            Modification m = mod.get(i);
                            String s = "Block [";
                            ChatColor color = null;
                            LString messageKey = null;
                            // The two flags are complements, so exactly one of ID:data or the
                            // material name is appended.
                            if (lp.displayStyleShowID) {
                                s += m.getBlockID() + ":" + Byte.valueOf(m.getData()).toString();
                            }
                            if (!lp.displayStyleShowID) {
                                s += ", " + Material.getMaterial(m.getBlockID()).name();
                            }
                            s += "] ";
                            // Each known state picks a color and message key; WorldEdit_Cuboid and
                            // WorldEdit_Block share one, and any other state falls back to white
                            // with the unknown-relation text.
                            if (m.getState().equals(Modification.ModificationState.Breaked)) {
                                color = ChatColor.RED;
                                messageKey = LString.destroyed_by;
                            } else if (m.getState().equals(Modification.ModificationState.Placed)) {
                                color = ChatColor.GREEN;
                                messageKey = LString.placed_by;
                            } else if (m.getState().equals(Modification.ModificationState.BucketEmptied)) {
                                color = ChatColor.BLUE;
                                messageKey = LString.emptied_by;
                            } else if (m.getState().equals(Modification.ModificationState.BucketFilled)) {
                                color = ChatColor.DARK_RED;
                                messageKey = LString.filled_by;
                            } else if (m.getState().equals(Modification.ModificationState.ItemPickedUp)) {
                                color = ChatColor.DARK_GREEN;
                                messageKey = LString.pickedup_by;
                            } else if (m.getState().equals(Modification.ModificationState.WorldEdit_Cuboid) || m.getState().equals(Modification.ModificationState.WorldEdit_Block)) {
                                color = ChatColor.GRAY;
                                messageKey = LString.world_edited;
                            } else {
                                color = ChatColor.WHITE;
                                messageKey = LString.unknown_relation_with;
                            }
                            // Color codes are switched inline so names and timestamps stand out in
                            // yellow against the state color.
                            s += color + lp.ll.getLString(messageKey) + " ";
                            s += ChatColor.YELLOW + m.getWho();
                            s += color + " " + lp.ll.getLString(LString.on) + " ";
                            s += ChatColor.YELLOW + m.getDate() + " " + m.getTime();
                            s += color + ".";
                            p.sendMessage(color + "- " + s);
                        }
                    } else {
                        p.sendMessage(ChatColor.DARK_RED + "- " + lp.ll.getLString(LString.no_matches) + ".");
                    }
                }
                break;
            case 2:
                // Reuses b from the case above, since switch cases share one scope.
                b = e.getClickedLocation().getBlock();
                int build = 0;
                int destroyed = 0;
                for (String l : lp.logdata.getLines()) {
                    try {
                        // Splits by index rather than tokenizing: field 7 holds blockId[:data] and
                        // field 3 the state; lines that fail to parse are silently skipped.
                        String[] s = l.split(";");
                        int mat = Integer.parseInt(s[7].split(":")[0]);
                        Modification.ModificationState st = Modification.ModificationState.parseFromInt(Integer.parseInt(s[3]));
                        // Only the type id is compared, so placements and breaks of that material
                        // are counted across every position and world in the log, with data values
                        // ignored.
                        if (mat == b.getType().getId()) {
                            if (st.equals(Modification.ModificationState.Breaked)) {
                                destroyed++;
                            } else if (st.equals(Modification.ModificationState.Placed)) {
                                build++;
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                // Besides the counts, reports the clicked block's id:data, material, integer
                // coordinates and world name.
                e.getPlayer().sendMessage(ChatColor.AQUA + "Block-ID: " + ChatColor.YELLOW + String.valueOf(b.getTypeId()) + ":" + Byte.valueOf(b.getData()).toString() + ChatColor.AQUA + " [" + ChatColor.YELLOW + b.getType().toString() + ChatColor.AQUA + "]");
                e.getPlayer().sendMessage(ChatColor.AQUA + "Location: X" + ChatColor.YELLOW + (int) b.getLocation().getX() + ChatColor.AQUA + " Y" + ChatColor.YELLOW + (int) b.getLocation().getY() + ChatColor.AQUA + " Z" + ChatColor.YELLOW + (int) b.getLocation().getZ());
                e.getPlayer().sendMessage(ChatColor.AQUA + "World: " + ChatColor.YELLOW + b.getLocation().getWorld().getName());
                e.getPlayer().sendMessage(ChatColor.GREEN + lp.arguMatch(LString.build_count, "" + (ChatColor.YELLOW + "" + build + (ChatColor.GREEN))));
                e.getPlayer().sendMessage(ChatColor.RED + lp.arguMatch(LString.destroy_count, "" + (ChatColor.YELLOW + "" + destroyed + (ChatColor.RED))));
                break;
            case 3:
                break;
        }
    }
}
