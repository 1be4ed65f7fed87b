/*
 * Records player actions in a Bukkit server as semicolon-separated lines. Block place and break,
 * bucket use and item pickups go to lp.logdata with a modification-state number. Logins, spawn-egg
 * use, deaths, commands and door use go to lp.playerdata, tagged with a PlayerDataType, and are
 * flushed after each write. onPlayerInteract reads logdata back, so right-clicking a block with
 * the configured stick or bone lists the logged changes at that spot. Breaking crops fires
 * PlayerHarvestEvent, and opening a door fires PlayerDoorEvent, which onPlayerDoor catches and
 * logs.
 */
package com.dratanex.log;

import com.sk89q.worldedit.bukkit.selections.Selection;
import com.dratanex.log.events.PlayerDoorEvent;
import com.dratanex.log.events.PlayerHarvestEvent;
import com.dratanex.log.languages.LanguageLoader;

import java.util.ArrayList;
import java.util.StringTokenizer;

import org.bukkit.ChatColor;
import org.bukkit.Location;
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
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.material.SpawnEgg;

public class LListeners implements Listener{
    /**
     * Plugin whose enable flags, tool materials, writers, language strings and date/time helpers
     * every handler reads.
     */
    LogPlugin lp;

    public LListeners(LogPlugin plugin) {
        this.lp = plugin;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        // With block logging off, nothing is recorded; cancelled placements never reach this
        // method because of ignoreCancelled.
        if (! lp.enableBlockLogging) return;
        Block b = event.getBlockPlaced();
        Position p = new Position(b.getX(), b.getY(), b.getZ());
        // idData is the numeric type id, with ":data" added only when the data value is nonzero:
        // type 35 with data 14 gives "35:14", and with data 0 gives "35".
        String idData = b.getTypeId() + "";
        if (!(b.getData() == 0)) idData += ":" + b.getData();
        Modification m = new Modification(event.getPlayer().getName(),
                Modification.ModificationState.Placed,
                idData, lp.getDate(),
                lp.getTime(false), event.getPlayer().getWorld());
        // Field order is date;time;player;state number;x;y;z;idData;world name, which is the order
        // onPlayerInteract tokenizes. This logdata write is not flushed here.
        lp.logdata.write(m.getDate()+";"+m.getTime()+";"+m.getWho()+";"+m.getState().getInt()+";"+ p.getX()+";"+ p.getY()+";"+ p.getZ()+";"+m.getBlockID()+";"+m.getWorld().getName());
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Material bt = event.getBlock().getType();
        // The harvest event is fired before the block-logging check, so it still fires when block
        // logging is disabled.
        if (bt.equals(Material.CROPS) || bt.equals(Material.SUGAR_CANE_BLOCK)||bt.equals(Material.MELON_BLOCK) || bt.equals(Material.PUMPKIN))
            lp.getServer().getPluginManager().callEvent(new PlayerHarvestEvent(event.getPlayer(),event.getBlock().getLocation(),bt));
        if(! lp.enableBlockLogging) return;
        Block b = event.getBlock();
        Position p = new Position(b.getX(), b.getY(), b.getZ());
        String idData =(b.getTypeId())+"";
        if (!(b.getData() == 0)) idData += ":" + b.getData();
        Modification m = new Modification(event.getPlayer().getName(),
                Modification.ModificationState.Breaked,
                idData, lp.getDate(),
                lp.getTime(false),event.getPlayer().getWorld());
        lp.logdata.write(m.getDate()+";"+m.getTime()+";"+m.getWho()+";"+m.getState().getInt()+";"+ p.getX()+";"+ p.getY()+";"+ p.getZ()+";"+m.getBlockID()+";"+m.getWorld().getName());
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onBucketEmpty(PlayerBucketEmptyEvent event) {
        if (! lp.enableBucketLogging) return;
        Block bb = event.getBlockClicked();
        BlockFace bf = event.getBlockFace();
        // The liquid goes into the block next to the clicked face, so that neighbour's position is
        // recorded, not the clicked block's.
        Block b = bb.getRelative(bf);
        int bukkettype = 0;
        // Any bucket other than a water bucket is recorded with the lava bucket's id.
        if (event.getBucket() == Material.WATER_BUCKET)
            bukkettype = Material.WATER_BUCKET.getId();
        else
            bukkettype = Material.LAVA_BUCKET.getId();

        Position p = new Position(b.getX(), b.getY(), b.getZ());

        String idData = bukkettype + "";
        // The suffix is the data of the target block, not of the bucket.
        if (!(b.getData() == 0)) idData += ":" + b.getData();

        Modification m = new Modification(event.getPlayer().getName(),
                                            Modification.ModificationState.BukketEmptied,
                                            idData, lp.getDate(),
                                            lp.getTime(false),event.getPlayer().getWorld());
        lp.logdata.write(m.getDate()+";"+m.getTime()+";"+m.getWho()+";"+m.getState().getInt()+";"+ p.getX()+";"+ p.getY()+";"+ p.getZ()+";"+m.getBlockID()+";"+m.getWorld().getName());
    }


    @EventHandler(priority = EventPriority.HIGH)
    public void onBucketFill(PlayerBucketFillEvent event) {
        if (! lp.enableBucketLogging) return;
        Block bb = event.getBlockClicked();
        BlockFace bf = event.getBlockFace();
        // As when emptying, the recorded position is the neighbour on the clicked face.
        Block b = bb.getRelative(bf);
        int bukkettype = 0;
        // getBucket() is the empty bucket used; the filled bucket in hand tells water from lava.
        if (event.getItemStack().getType() == Material.WATER_BUCKET)
            bukkettype = Material.WATER_BUCKET.getId();
        else
            bukkettype = Material.LAVA_BUCKET.getId();

        Position p = new Position(b.getX(), b.getY(), b.getZ());

        String idData = bukkettype + "";
        // The data suffix is taken from the neighbour block, as in onBucketEmpty.
        if (!(b.getData() == 0)) idData += ":" + b.getData();

        Modification m = new Modification(event.getPlayer().getName(),
                Modification.ModificationState.BukketFilled,
                idData, lp.getDate(),
                lp.getTime(false),event.getPlayer().getWorld());
        lp.logdata.write(m.getDate()+";"+m.getTime()+";"+m.getWho()+";"+m.getState().getInt()+";"+ p.getX()+";"+ p.getY()+";"+ p.getZ()+";"+m.getBlockID()+";"+m.getWorld().getName());
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPickupItem(PlayerPickupItemEvent e) {
        if (! lp.enablePickupItemLogging) return;
        // The position is the block at the player's own location, not where the item lay.
        Block b = e.getPlayer().getWorld().getBlockAt(e.getPlayer().getLocation());
        Position p = new Position(b.getX(), b.getY(), b.getZ());
        String idData = e.getItem().getItemStack().getType().getId() + "";
        // The item's material data is used here, because the pickup has no block data of its own.
        if (!(e.getItem().getItemStack().getData().getData() == 0)) idData += ":" + e.getItem().getItemStack().getData().getData();

        Modification m = new Modification(e.getPlayer().getName(),
                Modification.ModificationState.ItemPickedUp,
                idData, lp.getDate(),
                lp.getTime(false),e.getPlayer().getWorld());

        lp.logdata.write(m.getDate()+";"+m.getTime()+";"+m.getWho()+";"+m.getState().getInt()+";"+ p.getX()+";"+ p.getY()+";"+ p.getZ()+";"+m.getBlockID()+";"+m.getWorld().getName());
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onLogin(PlayerLoginEvent e) {
        if(! lp.enableIPLogging) return;
        // InetAddress.toString gives "hostname/address"; substring(1) drops the first character,
        // which is the slash when the host name is empty. Login prints as 0 through
        // PlayerDataType.toString.
        String t =  lp.getDate() + ";" + lp.getTime() + ";" + e.getPlayer().getName() + ";" + PlayerDataType.Login + ";" + e.getAddress().toString().substring(1);
        lp.playerdata.write(t);
        lp.playerdata.flush();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerInteract(PlayerInteractEvent event) {
        //<editor-fold desc="Checking and Defining input">
        Block b = null;
        // below and clicked are set only for RIGHT_CLICK_BLOCK; every other action returns at
        // once.
        Block below = null;
        Block clicked = null;

        // Only right-clicks on a block go further, so clicked is never null below.
        if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK)){
            clicked = event.getClickedBlock();
            // below is the block directly below the clicked one; a door there means the upper half
            // of a door was clicked.
            below = new Location(clicked.getWorld(),clicked.getLocation().getX(),clicked.getLocation().getY()-1,clicked.getLocation().getZ()).getBlock();
        } else return;

        // With the stick, the lookup targets the clicked block itself; the player also needs the
        // matching permission.
        if (event.getMaterial().equals(lp.stickMat)&& event.getPlayer().hasPermission("log.stick")) {
            b = event.getClickedBlock();
        }

        else if (event.getMaterial().equals(lp.boneMat) && event.getPlayer().hasPermission("log.bone")) {
            // With the bone, the lookup targets the block next to the clicked face, the spot where
            // a placed block would go.
            Block bb = event.getClickedBlock();
            BlockFace bf = event.getBlockFace();
            b = bb.getRelative(bf);
        }

        else if (event.getMaterial().equals(lp.featherMat) && event.getPlayer().hasPermission("log.feather")) {
            // The feather only shows the type id and material name, cancels the click and returns
            // without any log lookup.
            b = event.getClickedBlock();
            String bidinfo = ChatColor.AQUA + "Block-ID: " + ChatColor.YELLOW + b.getTypeId()+"" + ChatColor.AQUA + " [" + ChatColor.YELLOW + b.getType().toString() + ChatColor.AQUA + "]";
            event.getPlayer().sendMessage(bidinfo);
            event.setCancelled(true);
            return;
        } else if (clicked.getType().equals(Material.WOODEN_DOOR) || clicked.getType().equals(Material.IRON_DOOR)){
            // First assumes the lower half was clicked, making clicked the main block and above
            // the upper half.
            Block above = new Location(clicked.getWorld(),clicked.getLocation().getX(),clicked.getLocation().getY()+1,clicked.getLocation().getZ()).getBlock();
            PlayerDoorEvent pde = new PlayerDoorEvent(clicked.getLocation(),above.getLocation(),clicked.getType(),event.getPlayer());
            // A door in the block below means the upper half was clicked, so the event is rebuilt
            // with below as the main block and clicked as the upper half.
            if ((below.getType().equals(Material.WOODEN_DOOR) || below.getType().equals(Material.IRON_DOOR))) pde = new PlayerDoorEvent(below.getLocation(),clicked.getLocation(),clicked.getType(),event.getPlayer());
            lp.getServer().getPluginManager().callEvent(pde);
        }
        //</editor-fold>

        if (b != null) {
            //<editor-fold desc="Sending meta-output">
            String outputText = ChatColor.DARK_PURPLE + lp.ll.getLString(LanguageLoader.LString.block_changes) + ":";
            event.getPlayer().sendMessage(outputText);
            // b is non-null only after a stick or bone lookup, so this branch always answers the
            // player and cancels the click.
            Position p = new Position(b.getX(), b.getY(), b.getZ());
            ArrayList<Modification> mod = new ArrayList<Modification>();
            //</editor-fold>

            //<editor-fold desc="Retrieve data">
            try {
                // Scans every logdata line in file order. A line with fewer than nine tokens, or
                // with a non-numeric state or coordinate, throws and ends the scan; matches
                // collected before it are kept and still shown.
                for (String s : lp.logdata.getLines()) {
                    StringTokenizer token = new StringTokenizer(s,";");
                    String datedata = token.nextToken();
                    String timedata = token.nextToken();
                    String whodata = token.nextToken();
                    Modification.ModificationState statedata = Modification.ModificationState.parseFromInt(Integer.parseInt(token.nextToken()));
                    int xdata = Integer.parseInt(token.nextToken());
                    int ydata = Integer.parseInt(token.nextToken());
                    int zdata = Integer.parseInt(token.nextToken());
                    Position pdata = new Position(xdata,ydata,zdata);
                    String blockiddata = token.nextToken();
                    String worldstr = token.nextToken();
                    // Coordinates are compared through Position's string form; the world is
                    // checked separately below.
                    if (pdata.toString().equalsIgnoreCase(p.toString())){
                        // Bukkit's getWorld returns null for a name that is not loaded, and null
                        // never equals b's world, so such entries are dropped.
                        World world = lp.getServer().getWorld(worldstr);
                        Modification mdata = new Modification(whodata,statedata,blockiddata,datedata,timedata,world);
                        if (b.getWorld().equals(world)) mod.add(mdata);
                    }
                }
            } catch (Exception e) {
                lp.log.info("LogEx: " + lp.ll.getLString(LanguageLoader.LString.modification_data_could_were_not_found) + ": ");
                e.printStackTrace();
            }//</editor-fold>
            //<editor-fold desc="Parsing data">
            ChatColor color = null;
            // Each match becomes one chat line in file order, coloured by state, for example "-
            // Block [35:14] <destroyed by> <player> <on> <date> <time>." with the bracketed words
            // taken from the language file.
            if (mod.size() != 0){
                for (int i = 0;i<mod.size();++i){
                    Modification m = mod.get(i);
                    String s = "Block [";
                    s += m.getBlockID() + "] ";
                    if (m.getState().equals(Modification.ModificationState.Breaked)) {
                        color = ChatColor.RED;
                        s += color + lp.ll.getLString(LanguageLoader.LString.destroyed_by) + " ";
                    } else if (m.getState().equals(Modification.ModificationState.Placed)) {
                        color = ChatColor.GREEN;
                        s += color + lp.ll.getLString(LanguageLoader.LString.placed_by) + " ";
                    } else if (m.getState().equals(Modification.ModificationState.BukketEmptied)) {
                        color = ChatColor.BLUE;
                        s += color + lp.ll.getLString(LanguageLoader.LString.emptied_by) + " ";
                    } else if (m.getState().equals(Modification.ModificationState.BukketFilled)) {
                        color = ChatColor.DARK_RED;
                        s += color + lp.ll.getLString(LanguageLoader.LString.filled_by) + " ";
                    } else if (m.getState().equals(Modification.ModificationState.ItemPickedUp)) {
                        color = ChatColor.DARK_GREEN;
                        s += color + lp.ll.getLString(LanguageLoader.LString.pickedup_by) + " ";
                    } else {
                        // Any state without its own branch is shown in white with the
                        // unknown-relation text.
                        color = ChatColor.WHITE;
                        s += color + lp.ll.getLString(LanguageLoader.LString.unknown_relation_with) + " ";
                    }
                    s += ChatColor.YELLOW + m.getWho();
                    s += color + " " + lp.ll.getLString(LanguageLoader.LString.on) + " ";
                    s += ChatColor.YELLOW + m.getDate() + " " + m.getTime();
                    s += color + ".";
                    event.getPlayer().sendMessage(color + "- " + s);
                }
            } else {
                // Sent when no line matched, including when the scan failed on its first line.
                event.getPlayer().sendMessage(ChatColor.DARK_RED + "- " + lp.ll.getLString(LanguageLoader.LString.no_matches) + ".");
            }
            //</editor-fold>
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onSpawnEggUsed(PlayerInteractEvent e){
        // Runs alongside onPlayerInteract for the same event, so a spawn egg on a door can produce
        // both a door record and a spawn-egg record.
        Player p = e.getPlayer();
        //is it a spawnegg used on a block
        if (p.getItemInHand().getData() instanceof SpawnEgg && lp.enableSpawnEggLogging && e.getClickedBlock() != null && e.getAction().equals(Action.RIGHT_CLICK_BLOCK)){
            SpawnEgg egg = (SpawnEgg) p.getItemInHand().getData();

            // Record layout is date;time;player;2;entity type name;x;y;z;world, with the
            // coordinates of the clicked block truncated to int.
            String t = lp.getDate() + ";" + lp.getTime() + ";" + e.getPlayer().getName() + ";" +
                    PlayerDataType.Spawnegg + ";" +
                    egg.getSpawnedType().getName() + ";" +
                    (int)e.getClickedBlock().getLocation().getX() + ";" +
                    (int)e.getClickedBlock().getLocation().getY() + ";" +
                    (int)e.getClickedBlock().getLocation().getZ() + ";" +
                    e.getClickedBlock().getLocation().getWorld().getName();
            lp.playerdata.write(t);
            lp.playerdata.flush();
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDeath(PlayerDeathEvent e){
        if (!lp.enablePlayerDeathLogging) return;
        String name = e.getEntity().getName();
        // The killing player's name, else the cause of the last damage.
        String killer = String.valueOf(e.getEntity().getLastDamageCause() != null ? e.getEntity().getLastDamageCause().getCause() : null);
        // A killing player overrides the damage cause. When neither exists, String.valueOf writes
        // the text "null".
        if (e.getEntity().getKiller() != null) killer = e.getEntity().getKiller().getName();
        String t = lp.getDate() + ";" + lp.getTime() + ";" + name + ";" + PlayerDataType.Death + ";" + killer;
        lp.playerdata.write(t);
        lp.playerdata.flush();
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerCommand(PlayerCommandPreprocessEvent e) {
        if(!lp.enableCommandLogging) return;
        // root is the first word after the leading slash: "/tp a b" gives "tp".
        String root = e.getMessage().substring(1).split(" ")[0];
        boolean pass = true;
        // Filter entries match the root case-insensitively; one match suppresses the record.
        for (String f : lp.commandlogfilter)
            if (f.equalsIgnoreCase(root)) {
                pass = false;
                break;
            }
        if (pass) {
            // Semicolons in the command become "&r0", then spaces become field separators: "/tp a
            // b" is stored as "...;3;tp;a;b".
            String t = lp.getDate() + ";" + lp.getTime() + ";" + e.getPlayer().getName() + ";" + PlayerDataType.Command + ";" + e.getMessage().substring(1).replace(";", "&r0").replace(" ", ";");
            lp.playerdata.write(t);
            lp.playerdata.flush();
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Only players with the update-notification permission are told; there is no enable flag
        // for this message.
        if (!lp.isUpToDate() && lp.hasPerms(event.getPlayer(), "log.admin.notifications.update")) {
            event.getPlayer().sendMessage(ChatColor.LIGHT_PURPLE + lp.arguMatch(lp.ll.getLString(LanguageLoader.LString.new_version_found_1), lp.getNewestVersion()));
            event.getPlayer().sendMessage(ChatColor.LIGHT_PURPLE + lp.arguMatch(lp.ll.getLString(LanguageLoader.LString.new_version_found_2), "\"http://dev.bukkit.org/server-mods/logex/\""));
        }


    }

    @EventHandler
    public void onPlayerDoor(PlayerDoorEvent e){
        if(!lp.enablePlayerDoorLogging) return;
        // Logs the main block, which is the lower half when onPlayerInteract detected a click on
        // the upper half.
        String t = lp.getDate() + ";" + lp.getTime() + ";" + e.getPlayer().getName() + ";" + PlayerDataType.Door + ";" + new Position(e.getMainBlock()).getData();
        lp.playerdata.write(t);
        lp.playerdata.flush();
    }

    public void onPlayerWECommand(PlayerCommandPreprocessEvent e){
        if (!e.getMessage().startsWith("//")) return;
        if (!lp.checkWorldEdit()) return;
        String root = e.getMessage().substring(2);
        String[] seg = root.split(" ");
        if (seg[0].equals("set")){
            Integer.parseInt(seg[1]);
            if (lp.isSelectionSet(e.getPlayer())){
                Selection sel = lp.getSelection(e.getPlayer());
                sel.getRegionSelector();
            }
        }
    }


}
