/*
 * Turns Bukkit player events into semicolon-separated log records. Block place, break, bucket and
 * item-pickup events write nine fields to lp.logdata: date;time;who;state
 * number;x;y;z;id[:data];world. Login, death, command, game-mode, world-change, spawn-egg and door
 * events write to lp.playerdata and flush it after each record. A right-click with a configured
 * tool reads lp.logdata back and lists the records for one block. customEventLauncher turns door
 * clicks and spawn-egg use into custom events that this same class handles, and chat is passed to
 * lp.api.
 */
package com.dratanex.log;

import com.dratanex.log.Modification.ModificationState;
import com.dratanex.log.events.PlayerDoorEvent;
import com.dratanex.log.events.PlayerSpawnEggEvent;
import com.dratanex.log.languages.LanguageLoader.LString;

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

public class LListeners implements Listener{
	
	/**
	 * Shared plugin state: the enable flags, the two record writers, the tool materials, the
	 * language loader and the server.
	 */
	LogPlugin lp;
	
	public LListeners(LogPlugin plugin){
		lp = plugin;
	}
	
	/**
	 * Unlike the bucket and pickup handlers, place and break skip events that another listener has
	 * already cancelled.
	 */
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onBlockPlace(BlockPlaceEvent event){
		if(!lp.enableBlockLogging){
			return;
		}
		Block b = event.getBlockPlaced();
		Position p = new Position(b.getX(), b.getY(), b.getZ());

		// The data value is added only when it is nonzero: type 35 with data 14 gives "35:14", and
		// type 35 with data 0 gives "35".
		String idData = b.getTypeId() + "";
		if(b.getData() != 0){
			idData += ":" + (b.getData());
		}
		
		Modification m = new Modification(event.getPlayer().getName(),Modification.ModificationState.Placed, idData, LogPlugin.getDate(), LogPlugin.getTime(false), event.getPlayer().getWorld());
		// The field order must match the tokenizer in onPlayerInteract, which reads these nine
		// fields back by position.
		lp.logdata.write(m.getDate() + ";" + m.getTime() + ";" + m.getWho() + ";" + m.getState().getInt() + ";" + p.getX() + ";" + p.getY() + ";" + p.getZ() + ";" + m.getBlockID() + ";" + m.getWorld().getName());
	}

	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onBlockBreak(BlockBreakEvent event){
		if(!lp.enableBlockLogging){
			return;
		}
		Block b = event.getBlock();
		Position p = new Position(b.getX(), b.getY(), b.getZ());
		String idData = b.getTypeId() + "";
		if(b.getData() != 0){
			idData += ":" + (b.getData());
		}
		Modification m = new Modification(event.getPlayer().getName(),Modification.ModificationState.Breaked, idData, LogPlugin.getDate(), LogPlugin.getTime(false), event.getPlayer().getWorld());
		lp.logdata.write(m.getDate() + ";" + m.getTime() + ";" + m.getWho() + ";" + m.getState().getInt() + ";" + p.getX() + ";" + p.getY() + ";" + p.getZ() + ";" + m.getBlockID() + ";" + m.getWorld().getName());
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onBucketEmpty(PlayerBucketEmptyEvent event){
		if(!lp.enableBucketLogging){
			return;
		}
		Block bb = event.getBlockClicked();
		BlockFace bf = event.getBlockFace();
		// The logged block is the one next to the clicked face, where the liquid goes, not the
		// clicked block itself.
		Block b = bb.getRelative(bf);
		int bukkettype = 0;
		// Any bucket other than a water bucket is recorded with the lava bucket id.
		if(event.getBucket() == Material.WATER_BUCKET){
			bukkettype = Material.WATER_BUCKET.getId();

		}else{
			bukkettype = Material.LAVA_BUCKET.getId();

		}
		Position p = new Position(b.getX(), b.getY(), b.getZ());
		String idData = bukkettype + "";
		// The data suffix is read from the target block, not from the bucket.
		if(b.getData() != 0){
			idData += ":" + (b.getData());
		}
		Modification m = new Modification(event.getPlayer().getName(),Modification.ModificationState.BukketEmptied, idData, LogPlugin.getDate(), LogPlugin.getTime(false), event.getPlayer().getWorld());

		lp.logdata.write(m.getDate() + ";" + m.getTime() + ";" + m.getWho() + ";" + m.getState().getInt() + ";" + p.getX() + ";" + p.getY() + ";" + p.getZ() + ";" + m.getBlockID() + ";" + m.getWorld().getName());
	}
	@EventHandler(priority = EventPriority.HIGH)
	public void onBucketFill(PlayerBucketFillEvent event){
		if(!lp.enableBucketLogging){
			return;
		}
		Block bb = event.getBlockClicked();
		BlockFace bf = event.getBlockFace();
		Block b = bb.getRelative(bf);
		int bukkettype = 0;
		// Filling checks the type of the event's item stack. As when emptying, anything other than
		// water falls back to the lava bucket id.
		if(event.getItemStack().getType() == Material.WATER_BUCKET){
			bukkettype = Material.WATER_BUCKET.getId();

		}else{
			bukkettype = Material.LAVA_BUCKET.getId();

		}
		Position p = new Position(b.getX(), b.getY(), b.getZ());
		String idData = bukkettype + "";
		if(b.getData() != 0){
			idData += ":" + (b.getData());
		}
		Modification m = new Modification(event.getPlayer().getName(),Modification.ModificationState.BukketFilled, idData, LogPlugin.getDate(), LogPlugin.getTime(false), event.getPlayer().getWorld());

		lp.logdata.write(m.getDate() + ";" + m.getTime() + ";" + m.getWho() + ";" + m.getState().getInt() + ";" + p.getX() + ";" + p.getY() + ";" + p.getZ() + ";" + m.getBlockID() + ";" + m.getWorld().getName());
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onPickupItem(PlayerPickupItemEvent e){
		if(!lp.enablePickupItemLogging){
			return;
		}
		// The logged position is the block at the player's feet, not where the item lay. The id
		// and the data suffix come from the item.
		Block b = e.getPlayer().getWorld().getBlockAt(e.getPlayer().getLocation());
		Position p = new Position(b.getX(), b.getY(), b.getZ());
		String idData = e.getItem().getItemStack().getType().getId() + "";
		if(e.getItem().getItemStack().getData().getData() != 0){
			idData += ":" + (e.getItem().getItemStack().getData().getData());
		}
		Modification m = new Modification(e.getPlayer().getName(),Modification.ModificationState.ItemPickedUp, idData, LogPlugin.getDate(), LogPlugin.getTime(false), e.getPlayer().getWorld());
		lp.logdata.write(m.getDate() + ";" + m.getTime() + ";" + m.getWho() + ";" + m.getState().getInt() + ";" + p.getX() + ";" + p.getY() + ";" + p.getZ() + ";" + m.getBlockID() + ";" + m.getWorld().getName());
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onLogin(PlayerLoginEvent e)
	{
		if(!lp.enableIPLogging)
			return;
		String t = LogPlugin.getDate() + ";" + LogPlugin.getTime() + ";" + e.getPlayer().getName() + ";" + PlayerDataType.Login + ";" + e.getAddress().toString().substring(1);
		lp.playerdata.write(t);
		lp.playerdata.flush();
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerInteract(PlayerInteractEvent event){
	
		Block b = null;
		// Only right-clicks on a block are handled. The stick checks the clicked block and the
		// bone checks the block next to the clicked face. The feather only shows id and
		// coordinates. Each tool also needs its own permission. If two tool materials are equal,
		// the earlier branch wins.
		if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK)){
		if(event.getMaterial().equals(lp.stickMat) && event.getPlayer().hasPermission("log.stick")){
			b = event.getClickedBlock();
		}else if(event.getMaterial().equals(lp.boneMat) && event.getPlayer().hasPermission("log.bone")){
			Block bb = event.getClickedBlock();
			BlockFace bf = event.getBlockFace();
			b  = bb.getRelative(bf);
		}else if(event.getMaterial().equals(lp.featherMat) && event.getPlayer().hasPermission("log.feather")){
			b = event.getClickedBlock();
			event.getPlayer().sendMessage(ChatColor.AQUA + "Block-ID: " + ChatColor.YELLOW + String.valueOf(b.getTypeId()) + ChatColor.AQUA + " [" +  ChatColor.YELLOW + b.getType().toString() + ChatColor.AQUA + "]");
			event.getPlayer().sendMessage(ChatColor.AQUA + "Location: X" + ChatColor.YELLOW + (int)b.getLocation().getX() + ChatColor.AQUA + " Y" + ChatColor.YELLOW + (int)b.getLocation().getY() + ChatColor.AQUA + " Z" + ChatColor.YELLOW + (int)b.getLocation().getZ());
			event.setCancelled(true);
			// The feather cancels the click and returns before any log lookup.
			return;
		}
		}
		if(b!=null){
			// The header is sent before the search, so it appears even when nothing matches.
			event.getPlayer().sendMessage(ChatColor.DARK_PURPLE + lp.ll.getLString(LString.block_changes) + ":");		
			Position p = new Position(b.getX(),b.getY(),b.getZ());
			ArrayList<Modification> mod = new ArrayList<Modification>();
			try{
			
				// Every logdata line is scanned. A line with fewer than nine tokens or a
				// non-numeric field throws, and the catch below ends the scan. Matches collected
				// before that line are still reported.
				for(String s: lp.logdata.getLines()){
					StringTokenizer token = new StringTokenizer(s, ";");
					String datedata = token.nextToken();
					String timedata = token.nextToken();
					String whodata = token.nextToken();
					ModificationState statedata = ModificationState.parseFromInt(Integer.parseInt(token.nextToken()));
					int xdata = Integer.parseInt(token.nextToken());
					int ydata = Integer.parseInt(token.nextToken());
					int zdata = Integer.parseInt(token.nextToken());
					Position pdata = new Position(xdata,ydata,zdata);
					String blockiddata = token.nextToken();
					String worldstr = token.nextToken();
					// Positions are matched by their string forms. The world is checked afterwards
					// by looking up the stored world name. If no world has that name the lookup
					// yields null, equals returns false, and the record is skipped.
					if(pdata.toString().equalsIgnoreCase(p.toString())){
						World world = lp.getServer().getWorld(worldstr);
						Modification mdata = new Modification(whodata,statedata,blockiddata,datedata,timedata,world);
						if(b.getWorld().equals(world)){
							mod.add(mdata);
						}
					}
				}
			}catch(Exception e){
				lp.log.info("LogEx: " + lp.ll.getLString(LString.modification_data_could_were_not_found) + ": ");
				e.printStackTrace();
			}
			// Matches are listed in file order, one line each: "- Block [id] <action> <who> <on>
			// <date time>.", with a colour per action.
			if(mod.size() != 0){
				for(int i = 0; i < mod.size(); i++){
					Modification m = mod.get(i);
					String s = "Block [";
					ChatColor color = null;
					s += m.getBlockID();
					s += "] ";
					if(m.getState().equals(ModificationState.Breaked)){
						color = ChatColor.RED;
						s += color + lp.ll.getLString(LString.destroyed_by) + " ";
					}else if(m.getState().equals(ModificationState.Placed)){
						color = ChatColor.GREEN;
						s += color + lp.ll.getLString(LString.placed_by) + " ";
					}else if(m.getState().equals(ModificationState.BukketEmptied)){
						color = ChatColor.BLUE;
						s += color + lp.ll.getLString(LString.emptied_by) + " ";
					}else if(m.getState().equals(ModificationState.BukketFilled)){
						color = ChatColor.DARK_RED;
						s += color + lp.ll.getLString(LString.filled_by) + " ";
					}else if(m.getState().equals(ModificationState.ItemPickedUp)){
						color = ChatColor.DARK_GREEN;
						s += color + lp.ll.getLString(LString.pickedup_by) + " ";
					}else{
						color = ChatColor.WHITE;
						s += color + lp.ll.getLString(LString.unknown_relation_with) + " ";
					}
					s += ChatColor.YELLOW + m.getWho();
					s += color + " " + lp.ll.getLString(LString.on) + " ";
					s += ChatColor.YELLOW + m.getDate() + " " + m.getTime();
					s+= color + ".";
					event.getPlayer().sendMessage(color + "- " + s);
				}
			}else{
				event.getPlayer().sendMessage(ChatColor.DARK_RED + "- " + lp.ll.getLString(LString.no_matches) + ".");
			}
			// Cancelling keeps the tool click from also acting on the block.
			event.setCancelled(true);

		}

	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void customEventLauncher(PlayerInteractEvent e){
		Player p = e.getPlayer();
		// The clicked block is null for clicks that do not hit a block, so it is only used inside
		// the RIGHT_CLICK_BLOCK branch.
		Block clicked = e.getClickedBlock();

		if(e.getAction() == Action.RIGHT_CLICK_BLOCK){
			// Doors are two blocks tall. A door directly below the clicked block means the click
			// hit the upper half.
			Block below = new Location(clicked.getWorld(), clicked.getLocation().getX(), clicked.getLocation().getY() - 1, clicked.getLocation().getZ()).getBlock();
			if(clicked.getType().equals(Material.WOODEN_DOOR) || clicked.getType().equals(Material.IRON_DOOR) ||below.getType().equals(Material.WOODEN_DOOR) || below.getType().equals(Material.IRON_DOOR)){
				Block above = new Location(clicked.getWorld(), clicked.getLocation().getX(), clicked.getLocation().getY() + 1, clicked.getLocation().getZ()).getBlock();
				PlayerDoorEvent pde = new PlayerDoorEvent(clicked.getLocation(), above.getLocation(), clicked.getType(), e.getPlayer());
				// When the upper half was clicked, the block below becomes the bottom and the
				// clicked block the top. The material is the clicked block's type in both cases.
				if(below.getType().equals(Material.WOODEN_DOOR) || below.getType().equals(Material.IRON_DOOR)){
					pde = new PlayerDoorEvent(below.getLocation(), clicked.getLocation(), clicked.getType(), e.getPlayer());
				}
				lp.getServer().getPluginManager().callEvent(pde);
			}

			// The spawn-egg enable flag is checked here, before the custom event fires, so
			// onSpawnEggUsed itself has no flag check.
			if(p.getItemInHand().getData() instanceof SpawnEgg && lp.enableSpawnEggLogging){
				SpawnEgg egg = (SpawnEgg)p.getItemInHand().getData();
				lp.getServer().getPluginManager().callEvent(new PlayerSpawnEggEvent(e.getPlayer(), egg, e.getClickedBlock().getLocation()));
			}
		}

	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerDeath(PlayerDeathEvent e)
	{
		if(!lp.enablePlayerDeathLogging)
			return;
		String name = e.getEntity().getName();
		// The killer field defaults to the last damage cause, or the text "null" when there is
		// none. If a killing player exists, that player's name replaces it.
		String killer = String.valueOf(e.getEntity().getLastDamageCause() != null ? e.getEntity().getLastDamageCause().getCause() : null);
		if(e.getEntity().getKiller() != null)
			killer = e.getEntity().getKiller().getName();

		String t = LogPlugin.getDate() + ";" + LogPlugin.getTime() + ";" + name + ";" + PlayerDataType.Death + ";" + killer;
		lp.playerdata.write(t);
		lp.playerdata.flush();
	}
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerCommand(PlayerCommandPreprocessEvent e)
	{
		if(!lp.enableCommandLogging)
			return;
		// The root is the first word without its leading slash, so "/tp a b" gives "tp". Commands
		// whose root matches any filter entry, ignoring case, are not logged.
		String root = e.getMessage().substring(1).split(" ")[0];
		boolean pass = true;
		for(String f: lp.commandlogfilter){
			if(f.equalsIgnoreCase(root)){
				pass = false;
				break;
			}
		}
		if(pass){
			// Semicolons in the command become "&r0" so they cannot split fields. Then spaces
			// become separators, so each argument is its own field: "/give a b;c" is stored as
			// "give;a;b&r0c".
			String t = LogPlugin.getDate() + ";" + LogPlugin.getTime() + ";" + e.getPlayer().getName() + ";" + PlayerDataType.Command +  ";" + e.getMessage().substring(1).replace(";", "&r0").replace(" ", ";");
			lp.playerdata.write(t);
			lp.playerdata.flush();
		}
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onGMChange(PlayerGameModeChangeEvent e)
	{
		if(!lp.enableGameModeLogging)
			return;
		// At this point the player still has the old game mode, so the record holds the old and
		// the new mode as numbers.
		String t = LogPlugin.getDate() + ";" + LogPlugin.getTime() + ";" + e.getPlayer().getName() + ";" + PlayerDataType.GameMode +  ";" + e.getPlayer().getGameMode().getValue() + ";" + e.getNewGameMode().getValue();
		lp.playerdata.write(t);
		lp.playerdata.flush();
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onWorldChange(PlayerChangedWorldEvent e)
	{
		if(!lp.enableWorldSwitchLogging)
			return;
		// getFrom is the world that was left. The player's current world is the destination.
		String t = LogPlugin.getDate() + ";" + LogPlugin.getTime() + ";" + e.getPlayer().getName() + ";" + PlayerDataType.World +  ";" + e.getFrom().getName() + ";" + e.getPlayer().getWorld().getName();
		lp.playerdata.write(t);
		lp.playerdata.flush();
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerJoin(PlayerJoinEvent event){
		// Only players with the notification permission are told, and only when the plugin reports
		// it is not up to date.
		if(!lp.isUpToDate() && (lp.hasPerms(event.getPlayer(), "log.admin.notifications.update"))){
			event.getPlayer().sendMessage(ChatColor.LIGHT_PURPLE + lp.arguMatch(lp.ll.getLString(LString.new_version_found_1),lp.getNewestVersion()));
			event.getPlayer().sendMessage(ChatColor.LIGHT_PURPLE + lp.arguMatch(lp.ll.getLString(LString.new_version_found_2),"\"http://dev.bukkit.org/server-mods/logex/\""));
		}
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	public void onSpawnEggUsed(PlayerSpawnEggEvent e)
	{
		// The coordinates are cut to int by the cast, which rounds toward zero: -3.7 becomes -3.
		String t = LogPlugin.getDate() + ";" + LogPlugin.getTime() + ";" + e.getPlayer().getName() + ";" + PlayerDataType.Spawnegg +  ";" + e.getSpawnEggUsed().getSpawnedType().getName() + ";" + (int)e.getLocation().getX() + ";" + (int)e.getLocation().getY() + ";" + (int)e.getLocation().getZ() + ";" + e.getLocation().getWorld().getName();
		lp.playerdata.write(t);
		lp.playerdata.flush();
	}
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerDoor(PlayerDoorEvent e)
	{
		if(!lp.enablePlayerDoorLogging)
			return;
		// Only the bottom half of the door is recorded, formatted by Position.getData.
		String t = LogPlugin.getDate() + ";" + LogPlugin.getTime() + ";" + e.getPlayer().getName() + ";" + PlayerDataType.Door +  ";" + new Position(e.getBottomBlock()).getData();
		lp.playerdata.write(t);
		lp.playerdata.flush();
	}
	
	@EventHandler(priority = EventPriority.HIGH)
	  public void onAsyncPlayerChat(AsyncPlayerChatEvent e){
		if(!lp.enableChatLogging)
			return;
	    // Chat is not written to playerdata here. Only the name and message go to lp.api. This
	    // event can fire off the main server thread, so the call is made from that thread.
	    lp.api.submitChatMessage(e.getPlayer().getName(), e.getMessage());
	  }
}
