/*
 * Runs a Bukkit plugin that records player and block events into two line-based databases and
 * answers /log and /logex queries about them. onEnable prepares folders, the player-name
 * dictionary, config defaults, language strings, listeners and both databases, converting
 * old-format files, then starts the command runner, the update check and the optional hourly
 * cleaner. onCommand queues each command as a ticket for the LCR worker thread, or runs it inline
 * when multithreading is off. handleCommand dispatches on the first argument, checks permissions
 * through hasPerms, and formats records through arguMatch placeholder templates. onDisable stops
 * the runner and timer, closes the databases, and saves the dictionary and config.
 */
package com.dratanex.log;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.dratanex.log.PlayerEvent.PlayerEventType;
import com.dratanex.log.eventtypes.LChat;
import com.dratanex.log.languages.LanguageLoader;
import com.dratanex.log.languages.LanguageLoader.LString;
import com.dratanex.log.util.CountMap;
import com.dratanex.log.util.TresMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.material.MaterialData;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Holds the feature flags, databases and helpers that the inner LCR class and the listeners read;
 * the static field i points at the running instance once onEnable has started.
 */
public class LogPlugin extends JavaPlugin
{
	// Files of LogEx
	enum LFile
	{
		/**
		 * Paths are relative to the server's working directory, not the plugin data folder; the
		 * .db4 and .db files are old formats that initFileConverters reads and deletes, while the
		 * .ldb files are the live databases.
		 */
		logdata_db4("./LogEx Database/logdata.db4"),
		playerdata_db("./LogEx Database/playerdata.db"),
		logdata_ldb("./LogEx Database/logdata.ldb"),
		playerdata_ldb("./LogEx Database/playerdata.ldb"),
		logex_database_folder("./LogEx Database/");

		private File file;
		private String path;
		
		 /**
		  * Each constant builds its File once when the enum is first used, and getPath returns the
		  * form File normalised, not necessarily the literal given here.
		  */
		 private LFile(String fileName) {
			 file = new File(fileName);
			 path = file.getPath();
		 }

		public File getFile()
		{
			return file;
		}
		
		public String getPath()
		{
			return path;
		}
	}
	
	// List method's constants for the file reader (see there)
	public static enum ListMethod
	{
		/**
		 * Passed to methodProvider.readRaw by the query commands: BY_PLAYER goes with one name
		 * argument, BY_DATE with day, month and year, and BY_DATE_AND_TIME with those plus hour
		 * and minute.
		 */
		BY_PLAYER,BY_DATE,BY_DATE_AND_TIME,SPECIAL_1;
	}
	
	// Features
	boolean enableBlockLogging = true;
	/**
	 * These start values match the defaults registered in onEnable, and onEnable overwrites them
	 * from the config once the databases have opened.
	 */
	boolean enableBucketLogging = true;
	boolean enablePickupItemLogging = false;
	boolean enableWorldEditLogging = true;
	boolean enableIPLogging = true;
	boolean enableChatLogging = true;
	boolean enableSpawnEggLogging = true;
	boolean enableCommandLogging = false;
	boolean enablePlayerDeathLogging = false;
	boolean enableGameModeLogging = true;
	boolean enableWorldSwitchLogging = true;
	boolean enableMultithreading = true;
	boolean enableAutoUpdateCheck = true;
	boolean displayStyleShowID = true;
	boolean autoCleanerEnabled = false;
	/**
	 * The cleaner subtracts this many hours from the current time to get its cutoff; the config
	 * stores it as a string, so onEnable reads it with Integer.parseInt.
	 */
	int autoCleanerHoursToKeep = 48;
	boolean enableCleanerNotification = true;
	
	/**
	 * Created in every onEnable run, but its thread is started only when enableMultithreading is
	 * set; otherwise onCommand calls its runCommand directly.
	 */
	private LCR commandRunner; // Executed commands runner
	private TimerTask cleanerTask;
	private Timer cleanerTimer;
	
	// Info about the plugin
	public final int vcode = 8; // Plugin's version as an integer
	int nvcode = -1; // Newest version as an integer
	String newestVersion = ""; // Newest version as a string
	/**
	 * Set by checkUpdates when the remote version code is above vcode; isUpToDate returns its
	 * negation.
	 */
	boolean updav; // Update available?
	static final boolean debug = false; // Is debugging enabled?
	
	/**
	 * Keyed by block ID; the first value is the display name, which /log ore lowercases to look up
	 * counts, and the second is the colour put in front of that name.
	 */
	TresMap<Integer,String,ChatColor> mineables;	// Mineable ores. i = block id, s = name, chatcolor = chatcolor
	/**
	 * Starts as the default filter list and is replaced by the list read from config key
	 * filters.commandLogging.commands in onEnable.
	 */
	ArrayList<String> commandlogfilter; // Some commands we don't want to log (f. e. /login)
	Logger log; // Convenience for logging
	/**
	 * getDate and getTime reassign this on every call, so it only holds the moment of the most
	 * recent call.
	 */
	static Calendar now; // Convenience for getting actual time & date
	static LogPlugin i; // Convenience!
	
	/**
	 * Stays null until hasPerms finds Vault installed and setupVaultPermissions obtains a
	 * provider.
	 */
	Permission permission = null; // Vault permission provider
	
	// Utility
	Dictionary dictionary;
	/**
	 * Worker thread that runs queued commands in arrival order, so slow database scans do not run
	 * on the thread that called onCommand.
	 */
	public class LCR extends Thread
	{
		/**
		 * Each ticket is {sender, command, label, args} in that order; the list is synchronised
		 * because onCommand appends while run reads and removes.
		 */
		private List<Object[]> ctickets;
		
		LogPlugin lp;
		
		/**
		 * Cleared by onDisable; both loops in run test it so the thread ends after its current
		 * ticket.
		 */
		boolean running = true;
		public LCR(LogPlugin lp)
		{
			this.lp = lp;
			
			ctickets = Collections.synchronizedList(new ArrayList<Object[]>());
		}
		public void run()
		{
			// Polls every 100 ms while the queue is empty, then handles the head ticket;
			// onDisable's interrupt cuts a sleep short and the loop re-checks running.
			while (running)
			{
				while (ctickets.size() == 0 && running)
				{
					try
					{
						if (running)
							Thread.sleep(100);
					}
					catch (InterruptedException e)
					{
						// Woken by onDisable; the loop checks running
					}
				}
				// Checked again after waiting so that shutdown ends the thread even while tickets
				// are still queued, without running them.
				if (!running)
					break;
				
				Object[] ticket = ctickets.get(0);
				runCommand((CommandSender) ticket[0],(Command) ticket[1], ticket[2].toString(), (String[]) ticket[3]);
				// The ticket is removed only after it ran; new tickets go to the tail, so index 0
				// still refers to the finished one.
				ctickets.remove(0);
			}
		}
		
		/**
		 * Any false result, whether from a wrong argument count, missing permission, unknown
		 * subcommand or a caught exception, ends with the same usage hint.
		 */
		private void runCommand(CommandSender sender, Command command, String commandLabel, String[] args)
		{
			if (handleCommand(sender, command, commandLabel, args) == false)
			{
				sender.sendMessage(lp.ll.getLString(LString.how_to_get_commands) + ":");
				sender.sendMessage("/log <number>");
				return;
			}
		}
		
		private boolean handleCommand(CommandSender sender, Command command, String commandLabel, String[] args)
		{
			try
	    	{
	    	    // Only the log and logex commands are handled; any other command name returns
	    	    // false and gets the usage hint.
	    	    if (command.getName().equalsIgnoreCase("log") | command.getName().equalsIgnoreCase("logex"))
	    	    {
	    	    	// With no arguments the first help page is shown.
	    	    	if (args.length == 0)
	    	    	{
	    	    		this.showHelpPage(sender);
	    	    		return true;
	    	    	}
		    		// A numeric first argument is a one-based page number: /log 3 asks for page
		    		// index 2.
		    		if (isNumeric(args[0]))
		    		{
		    			this.showHelpPage(sender, (Integer.parseInt(args[0]))-1);
		    			return true;
		    		}
		    		
		    		// Other commands
		    		
		    		// Set language
		    		if (args[0].equalsIgnoreCase("set-language"))
		    		{
		    			// Requires exactly one language shortcut after the subcommand.
		    			if (args.length != 2)
		    				return false;
		    			
		    			// Unlike this branch, later subcommands join the name test and the
		    			// permission test with &&, so a sender lacking permission falls through
		    			// all remaining branches to the final false and sees only the usage hint.
		    			if (!hasPerms(sender, "log.admin.setlanguage"))
		    			{
		    				return false;
		    			}
		    			
		    			// The sender is passed along so that languageListener can report the
		    			// change to them once the new language has loaded.
		    			ll.setLanguage(args[1], sender);
		    			
		    			return true;
		    		}
		    		
		    		// DB reloading (just close & reset)
		
		    		if (args[0].equalsIgnoreCase("reload-databases") && hasPerms(sender, "log.admin.reloaddb"))
		    		{
		    			// Both databases are closed before being reset, so the reset starts from
		    			// their files again; any failure is reported to the sender and printed to
		    			// the console.
		    			try {
		    				logdata.closeAll();
		    				playerdata.closeAll();
		    				logdata.resetAll();
		    				playerdata.resetAll();
		    				sender.sendMessage(ll.getLString(LString.db_reload_success));
		    			}
		    			catch (Exception e)
		    			{
		    				sender.sendMessage(ll.getLString(LString.error_watch_console));
		    				e.printStackTrace();
		    			}
		    			
		    			return true;
		    			
		    		}
		    		
		    		// Features self-check
		
		    		if (args[0].equalsIgnoreCase("self-check") && hasPerms(sender, "log.admin.selfcheck"))
		    		{
		    			// Each feature flag is reported green or red through the is_enabled or
		    			// is_disabled template, whose %1 becomes the feature name, followed by
		    			// read and write checks on both databases.
		    			sender.sendMessage(ll.getLString(LString.starting_self_check) + "...");
		    			
		    			// Block logging
		    			
		    			if (enableBlockLogging)
		    				sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_enabled), "Block logging"));
		    			else
		    				sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_disabled), "Block logging"));
		    			
		    			// Bucket logging
		
		    			if (enableBucketLogging)
		    				sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_enabled), "Bucket logging"));
		    			else
		    				sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_disabled), "Bucket logging"));
		    			
		    			// Pick up item logging
		
		    			if (enablePickupItemLogging)
		    				sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_enabled), "Item pick up logging"));
		    			else
		    				sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_disabled), "Item pick up logging"));
		    			
		    			// IP logging
		
		    			if (enableIPLogging)
		    				sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_enabled), "IP logging"));
		    			else
		    				sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_disabled), "IP logging"));
		    			
		    			// Chat logging
		
		    			if (enableChatLogging)
		    				sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_enabled), "Chat logging"));
		    			else
		    				sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_disabled), "Chat logging"));
		    			
		    			// Spawnegg logging
		    			
		    			if (enableSpawnEggLogging)
		    				sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_enabled), "Spawn egg logging"));
		    			else
		    				sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_disabled), "Spawn egg logging"));
		    			
		    			// Command logging
		    			
		    			if (enableCommandLogging)
		    				sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_enabled), "Command logging"));
		    			else
		    				sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_disabled), "Command logging"));
		    			
		    			// DB Read
		    			
		    			if (logdata.isReadable())
		    				sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_readable), "Modification database"));
		    			else
		    				sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_unreadable), "Modification database"));
		    				
		    			if (playerdata.isReadable())
		    				sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_readable), "Player database"));
		    			else
		    				sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_unreadable), "Player database"));
		    			
		    			
		    			// DB Write
		    			
		    			if (logdata.isWriteable())
		    				sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_writeable), "Modification database"));
		    			else
		    				sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_unwriteable), "Modification database"));
		    				
		    			if (playerdata.isWriteable())
		    				sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_writeable), "Player database"));
		    			else
		    				sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_unwriteable), "Player database"));
		    			
		    			sender.sendMessage(ll.getLString(LString.self_check_finished_1) + "!");
		    			sender.sendMessage(ll.getLString(LString.self_check_finished_2) + "!");
		    			return true;
		    		}
		    		
		    		// Chat
		
		    		if (args[0].equalsIgnoreCase("chat") && hasPerms(sender, "log.watch.chat"))
		    		{
		    			// A disabled feature only prints a warning; the query still runs over
		    			// whatever records exist.
		    			if (enableChatLogging == false)
		    				sendFeatureDisabledMessage(sender);
		    				
		    			// The event type value selects which kind of player record readRaw
		    			// returns.
		    			int id = PlayerEventType.Chat.getValue();
		    			ArrayList<String[]> toshow;
		    			
		    			// Check how many arguments are used
		    			
		    			if (args.length == 2)
		    			{
			    			// Argument counts choose the filter: 2 means a player name, 4 a day,
			    			// month and year, 6 adds hour and minute; any other count returns
			    			// false.
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_PLAYER, args[1]);
		    			}
		    			else if (args.length == 4)
			    		{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_DATE, args[1], args[2], args[3]);
		    			}
			    		else if (args.length == 6)
			    		{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_DATE_AND_TIME, args[1], args[2], args[3], args[4], args[5]);
			    		}
			    		else
			    		{
			    			return false;
			    		}
		    			
		    			if (toshow.size() == 0)
		    			{
		    				sender.sendMessage(ChatColor.DARK_RED + ll.getLString(LString.no_matches));
		    				return true;
		    			}
		    			sender.sendMessage(ChatColor.DARK_PURPLE + ll.getLString(LString.chat_history) + ":");
		    			for (String[] z : toshow)
		    			{
		    				// Operators' names are shown in red and everyone else in blue, looked
		    				// up by the name in z[2].
		    				ChatColor op = ChatColor.BLUE;
		    				
		    				if (getServer().getOfflinePlayer(z[2]).isOp())
		    					op = ChatColor.RED;
		    				
		    				// Fields are z[0] date, z[1] time, z[2] player name and z[4] message;
		    				// the stored token &r0 is turned back into a semicolon, since
		    				// semicolons separate the fields.
		    				sender.sendMessage("[" + ChatColor.BLUE + z[1] + " " + z[0] + ChatColor.WHITE  + "] " + op + z[2] + ChatColor.WHITE + ": " + z[4].replace("&r0", ";"));
		    			}
		    			
		    			return true;
		    		}
		    		
		    		// Blocks
		
		    		if (args[0].equalsIgnoreCase("block") && hasPerms(sender, "log.watch.block"))
		    		{
		    			// -1 marks an unresolved block; a numeric argument is taken as the ID
		    			// without checking that such a material exists.
		    			int bid = -1; // Block ID
		    			ArrayList<String> sug = new ArrayList<String>(); // Suggestions for block
		    				
		    			// Is "ID:NAME" or "ID"?
		    				
		    			if (!isNumeric(args[1]))
		    			{
		    				// A name is matched against Material names ignoring case; an exact
		    				// match sets the ID and stops the scan, while names that merely start
		    				// with the input are collected as suggestions.
		    				for (Material m : Material.values())
		    				{
		    					if (m.name().equalsIgnoreCase(args[1]))
		    					{
		    						bid = m.getId();
		    						break;
		    					}
		    					else if (m.name().toUpperCase().startsWith(args[1].toUpperCase()))
		    					{
		    						sug.add(m.name());
		    					}
		    				}
		    			}
		    				else
		    			{
		    				bid = Integer.parseInt(args[1]);
		    			}
		    			
		    			// Without a resolved ID the sender gets the collected suggestions, or a
		    			// no-match message when there are none.
		    			if (bid == -1)
		    			{
		    				if (sug.size() > 0)
		    				{
		    					sender.sendMessage(ChatColor.RED + ll.getLString(LString.no_results_found_suggestions));
		    					for (String s : sug)
		    						sender.sendMessage(ChatColor.GREEN + " * " + ChatColor.YELLOW + s);
		    					return true;
		    				}
		    				else
		    				{
		    					sender.sendMessage(ChatColor.RED + ll.getLString(LString.no_matches));
		    					return true;
		    				}
		    			}
		    			
		    			// Each entry holds date, time, player ID string, modification state,
		    			// location text, block ID and world.
		    			ArrayList<Object[]> res = new ArrayList<Object[]>(); // List of modified blocks
		    			
		    			// Modification lines are date;time;playerID;state;x;y;z;id[:data];world,
		    			// and only the part before a colon counts, so 12:3 matches block 12; lines
		    			// that fail to parse are skipped silently.
		    			for (String l : logdata.getLines())
		    			{
		    				try
		    				{
		    					StringTokenizer t = new StringTokenizer(l,";");
		    					String date = t.nextToken();
		    					String time = t.nextToken();
		    					String player = t.nextToken();
		    					Modification.ModificationState modState = Modification.ModificationState.parseFromInt(Integer.parseInt(t.nextToken()));
		    					String loc = t.nextToken()+", "+t.nextToken()+", "+t.nextToken();
		    					int blockID = Integer.parseInt(t.nextToken().split(":")[0]);
		    					String world = t.nextToken();
		    					
		    					if (blockID == bid)
		    						res.add(new Object[] {date, time, player, modState, loc, blockID, world});
		    				}
		    				catch (Exception e)
		    				{
		    					
		    				}
		    			}
		    			
		    			sender.sendMessage(ChatColor.DARK_PURPLE + ll.getLString(LString.block_changes) + ":");
		    			if (res.size() == 0)
		    			{
		    				sender.sendMessage(ChatColor.DARK_RED + "- " + ll.getLString(LString.no_matches) + ".");
		    				return true;
		    			}
		    			else
		    			{
		    				for (Object[] o : res)
		    				{
		    					try
		    					{
		    						String date = o[0].toString();
		    						String time = o[1].toString();
		    						// The player field is a dictionary ID and is turned into a
		    						// name here.
		    						String player = dictionary.getPlayerName(Integer.parseInt(o[2].toString()));
		    						Modification.ModificationState modState = ((Modification.ModificationState) o[3]);
		    						int blockID = (Integer) o[5];
		
		    					String s = "Block [";
		    					ChatColor color = null;
		    					LString messageKey = null; // See below
		    					s += blockID + ""; // Ugly, but working.
		    					// Material.getMaterial returns null for an unknown ID, so such an
		    					// entry throws here and is skipped by the empty catch.
		    					s += ", " + Material.getMaterial(blockID).name();
		    					s += "] ";
		    					
		    					// Message
		    					
		    					if (modState.equals(Modification.ModificationState.Breaked))
		    					{
		    						color = ChatColor.RED;
		    						messageKey = LString.destroyed_by;
		    					}
		    					else if (modState.equals(Modification.ModificationState.Placed))
		    					{
		    						color = ChatColor.GREEN;
		    						messageKey = LString.placed_by;
		    					}
		    					else if (modState.equals(Modification.ModificationState.BucketEmptied))
		    					{
		    						color = ChatColor.BLUE;
		    						messageKey = LString.emptied_by;
		    					}
		    					else if (modState.equals(Modification.ModificationState.BucketFilled))
		    					{
		    						color = ChatColor.DARK_RED;
		    						messageKey = LString.filled_by;
		    					}
		    					else if (modState.equals(Modification.ModificationState.ItemPickedUp))
		    					{
		    						color = ChatColor.DARK_GREEN;
		    						messageKey = LString.pickedup_by;
		    					}
		    					else if (modState.equals(Modification.ModificationState.WorldEdit_Cuboid) | modState.equals(Modification.ModificationState.WorldEdit_Block))
		    					{
		    						color = ChatColor.GRAY;
		    						messageKey = LString.world_edited;
		    					}
		    					else
		    					{
		    						color = ChatColor.WHITE;
		    						messageKey = LString.unknown_relation_with;
		    					}
		    					
		    					s += color + ll.getLString(messageKey) + " ";
		    					
		    					// Apply the player name
		    						
		    					s += ChatColor.YELLOW + player;
		    					
		    					// "on <Date> at <Time>"
		    						
		    					s += color + " " + ll.getLString(LString.on) + " ";
		    					s += ChatColor.YELLOW + date + " " + time;
		    					
		    					// Add ending "."
		    							
		    					s += color + ".";
		
		    					// The finished line reads like "- Block [ID, NAME] destroyed by
		    					// <player> on <date> <time>." with the whole line in the state's
		    					// colour.
		    					sender.sendMessage(color + "- " + s);
		    				}
		    				catch (Exception e)
		    				{
		    					
		    				}
		    				}
		    				return true;
		    			}
		    		}
		    		
		    		// Spawn eggs
		
		    		if (args[0].equalsIgnoreCase("spawnegg") && hasPerms(sender, "log.watch.spawneggs"))
		    		{
		    			// Same pattern as chat: a warning when disabled, then the query anyway.
		    			if (enableSpawnEggLogging == false)
		    				sendFeatureDisabledMessage(sender);
		    			
		    			int id = PlayerEventType.Spawnegg.getValue();
		    			ArrayList<String[]> toshow;
		    			if (args.length == 2)
		    			{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_PLAYER, args[1]);
		    			}
			    		else if (args.length == 4)
			    		{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_DATE, args[1], args[2], args[3]);
		    			}
			    		else if (args.length == 6)
			    		{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_DATE_AND_TIME, args[1], args[2], args[3], args[4], args[5]);
			    		}
			    		else
			    		{
			    			return false;
			    		}
		    			
		    			if (toshow.size() == 0)
		    			{
		    				sender.sendMessage(ChatColor.DARK_RED + ll.getLString(LString.no_matches));
		    				return true;
		    			}
		    			sender.sendMessage(ChatColor.DARK_PURPLE + ll.getLString(LString.spawnegg_history) + ":");
		    			for (String[] z : toshow)
		    			{
		    				ChatColor op = ChatColor.BLUE;
		    				
		    				if (getServer().getOfflinePlayer(z[2]).isOp())
		    					op = ChatColor.RED;
		    				
		    				// z[4] is the spawned entity, z[5] to z[7] are coordinates parsed as
		    				// doubles and cast to int, truncating toward zero so 12.7 shows 12 and
		    				// -3.5 shows -3, and z[8] is the world.
		    				sender.sendMessage("[" + ChatColor.BLUE + z[1] + " " + z[0] + ChatColor.WHITE  + "] " + arguMatch(ll.getLString(LString.herobrine_spawned_that_at), op + z[2] + ChatColor.WHITE, ChatColor.BLUE + z[4] + ChatColor.WHITE, ChatColor.BLUE + "X:"+(int)Double.parseDouble(z[5])+" Y:"+(int)Double.parseDouble(z[6])+" Z:"+(int)Double.parseDouble(z[7])+ChatColor.WHITE, ChatColor.BLUE + z[8] + ChatColor.WHITE));
		    			}
		    			
		    			return true;
		    		}
		    		
		    		// Logins & IP's
		
		    		if (args[0].equalsIgnoreCase("login") && hasPerms(sender, "log.watch.logins"))
		    		{
		    			if (enableIPLogging == false)
		    				sendFeatureDisabledMessage(sender);
		    			
		    			// Login records carry the address in z[4], filled into %2 of the template.
		    			int id = PlayerEventType.Login.getValue();
		    			ArrayList<String[]> toshow;
		    			if (args.length == 2)
		    			{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_PLAYER, args[1]);
		    			}
			    		else if (args.length == 4)
			    		{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_DATE, args[1], args[2], args[3]);
		    			}
			    		else if (args.length == 6)
			    		{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_DATE_AND_TIME, args[1], args[2], args[3], args[4], args[5]);
			    		}
			    		else
			    		{
			    			return false;
			    		}
		    			
		    			if (toshow.size() == 0)
		    			{
		    				sender.sendMessage(ChatColor.DARK_RED + ll.getLString(LString.no_matches));
		    				return true;
		    			}
		    			sender.sendMessage(ChatColor.DARK_PURPLE + ll.getLString(LString.login_history) + ":");
		    			for (String[] z : toshow)
		    			{
		    				ChatColor op = ChatColor.BLUE;
		    				
		    				if (getServer().getOfflinePlayer(z[2]).isOp())
		    					op = ChatColor.RED;
		    				
		    				sender.sendMessage("[" + ChatColor.BLUE + z[1] + " " + z[0] + ChatColor.WHITE + "] " + arguMatch(ll.getLString(LString.herobrine_logged_in_as), op + z[2] + ChatColor.WHITE, ChatColor.BLUE + z[4] + ChatColor.WHITE));
		    			}
		    			
		    			return true;
		    		}
		    		
		    		// Commands
		    			
		    		if (args[0].equalsIgnoreCase("command") && hasPerms(sender, "log.watch.commands"))
		    		{
		    			if (enableCommandLogging == false)
		    				sendFeatureDisabledMessage(sender);
		    			
		    			ArrayList<String[]> toshow = new ArrayList<String[]>();
		    			
		    			// The switch mirrors the if chains of the other query commands: 2, 4 or 6
		    			// arguments, anything else returns false.
		    			int id = PlayerEventType.Command.getValue();
		    			
		    			switch (args.length)
		    			{
		    			case 2:
		    				toshow = methodProvider.readRaw(id, ListMethod.BY_PLAYER, args[1]);
		    				break;
		    			case 4:
		    				toshow = methodProvider.readRaw(id, ListMethod.BY_DATE, args[1], args[2], args[3]);
		    				break;
		    			case 6:
		    				toshow = methodProvider.readRaw(id, ListMethod.BY_DATE_AND_TIME, args[1], args[2], args[3], args[4], args[5]);
		    				break;
		    			default:
		    				return false;
		    			}
		    			
		    			if (toshow.size() == 0)
		    			{
		    				sender.sendMessage(ChatColor.DARK_RED + ll.getLString(LString.no_matches));
		    				return true;
		    			}
		    			sender.sendMessage(ChatColor.DARK_PURPLE + ll.getLString(LString.command_history) + ":");
		    			for (String[] z : toshow)
		    			{
		    				try
		    				{
		    					ChatColor op = ChatColor.BLUE;
		    					
		    					if (getServer().getOfflinePlayer(z[2]).isOp())
		    						op = ChatColor.RED;
		    					
		    					// z[4] is the command name and every later field is an argument
		    					// appended with a space, each with &r0 turned back into a
		    					// semicolon.
		    					String t = "[" + ChatColor.BLUE + z[1] + " " + z[0] + ChatColor.WHITE + "] "  + op + z[2] + ChatColor.WHITE + ": /" + ChatColor.BLUE + z[4].replace("&r0", ";") + ChatColor.GRAY;
		    					
		    					if (z.length > 5)
		    					{
			    					for (int cnt = 5; cnt < z.length; cnt++)
			    						t += " " + z[cnt].replace("&r0", ";");
		    					}
		    					
		    					sender.sendMessage(t);
		    				}
		    				catch (Exception e)
		    				{
		    					
		    				}
		    			}
		    			
		    			return true;
		    		}
		    			
		    		// Commands (sorted by used player)
		    			
		    		if (args[0].equalsIgnoreCase("command-who") && hasPerms(sender, "log.watch.commands"))
		    		{
		    			if (enableCommandLogging == false)
		    				sendFeatureDisabledMessage(sender);
		    			
		    			// Reads player database lines directly instead of through readRaw, so z[2]
		    			// here is a dictionary ID resolved through dictionary, whereas the readRaw
		    			// branches use z[2] as a name.
		    			ArrayList<String[]> toshow = new ArrayList<String[]>();
		    			
		    			int id = PlayerEventType.Command.getValue();
		    			
		    			if (args.length == 2)
		    			{
		    				for (String l : playerdata.getLines(id))
			    			{
			    				try
			    				{
			    					String[] q = l.split(";");
			    					// /log command-who home keeps every command record whose fifth
			    					// field equals home, ignoring case.
			    					if (q[4].equalsIgnoreCase(args[1]))
			    					{
			    						toshow.add(q);
			    					}
			    				}
			    				catch (Exception e)
			    				{
			    					
			    				}
			    			}
		    			}
		    			else
		    			{
		    				return false;
		    			}
		    			
		    			if (toshow.size() == 0)
		    			{
		    				sender.sendMessage(ChatColor.DARK_RED + ll.getLString(LString.no_matches));
		    				return true;
		    			}
		    			sender.sendMessage(ChatColor.DARK_PURPLE + ll.getLString(LString.command_history) + ":");
		    			for (String[] z : toshow)
		    			{
		    				ChatColor op = ChatColor.BLUE;
		    				
		    				if (getServer().getOfflinePlayer(dictionary.getPlayerName(Integer.parseInt(z[2]))).isOp())
		    					op = ChatColor.RED;
		    					
		    				String t = "[" + ChatColor.BLUE + z[1] + " " + z[0] + ChatColor.WHITE + "] "  + op + dictionary.getPlayerName(Integer.parseInt(z[2])) + ChatColor.WHITE + ": /" + ChatColor.BLUE + z[4].replace("&r0", ";") + ChatColor.GRAY;
		    					
		    				if (z.length > 5)
		    				{
			    				for (int cnt = 5; cnt < z.length; cnt++)
			    					t += " " + z[cnt].replace("&r0", ";");
		    				}
		    					
		    				sender.sendMessage(t);
		    			}
		    			
		    			return true;
		    		}
		    			
		    		// Deaths
		    			
		    		if (args[0].equalsIgnoreCase("death") && hasPerms(sender, "log.watch.death"))
		    		{
		    			if (enablePlayerDeathLogging == false)
		    				sendFeatureDisabledMessage(sender);
		    			
		    			// z[4] is the other party's dictionary ID; entries whose ID does not parse
		    			// are skipped by the Throwable catch.
		    			int id = PlayerEventType.Death.getValue();
		    			ArrayList<String[]> toshow;
		    			if (args.length == 2)
		    			{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_PLAYER, args[1]);
		    			}
			    		else if (args.length == 4)
			    		{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_DATE, args[1], args[2], args[3]);
		    			}
			    		else if (args.length == 6)
			    		{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_DATE_AND_TIME, args[1], args[2], args[3], args[4], args[5]);
			    		}
			    		else
			    		{
			    			return false;
			    		}
		    			
		    			if (toshow.size() == 0)
		    			{
		    				sender.sendMessage(ChatColor.DARK_RED + ll.getLString(LString.no_matches));
		    				return true;
		    			}
		    			sender.sendMessage(ChatColor.DARK_PURPLE + ll.getLString(LString.murder_history) + ":");
		    			for (String[] z : toshow)
		    			{
		    				try
		    				{
		    					ChatColor op = ChatColor.BLUE;
		    					
		    					if (getServer().getOfflinePlayer(z[2]).isOp())
		    						op = ChatColor.RED;
		    						
		    					sender.sendMessage("[" + ChatColor.BLUE + z[1] + " " + z[0] + ChatColor.WHITE + "] " + arguMatch(ll.getLString(LString.player_killed_by), op + z[2] + ChatColor.WHITE, ChatColor.BLUE + dictionary.getPlayerName(Integer.parseInt(z[4])) + ChatColor.WHITE));
		    				}
		    				catch (Throwable e)
		    				{
		    					
		    				}
		    			}
		    			
		    			return true;
		    		}
		    			
		    		// Gamemode switches
		    			
		    		if (args[0].equalsIgnoreCase("gamemode") && hasPerms(sender, "log.watch.gamemode"))
		    		{
		    			if (enableGameModeLogging == false)
		    				sendFeatureDisabledMessage(sender);
		    			
		    			int id = PlayerEventType.GameMode.getValue();
		    			ArrayList<String[]> toshow;
		    			if (args.length == 2)
		    			{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_PLAYER, args[1]);
		    			}
			    		else if (args.length == 4)
			    		{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_DATE, args[1], args[2], args[3]);
		    			}
			    		else if (args.length == 6)
			    		{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_DATE_AND_TIME, args[1], args[2], args[3], args[4], args[5]);
			    		}
			    		else
			    		{
			    			return false;
			    		}

		    			if (toshow.size() == 0)
		    			{
		    				sender.sendMessage(ChatColor.DARK_RED + ll.getLString(LString.no_matches));
		    				return true;
		    			}
		    			sender.sendMessage(ChatColor.DARK_PURPLE + ll.getLString(LString.gamemode_history) + ":");
		    			for (String[] z : toshow)
		    			{
		    				try
		    				{
		    					ChatColor op = ChatColor.BLUE;
		    					
		    					if (getServer().getOfflinePlayer(z[2]).isOp())
		    						op = ChatColor.RED;
		    					
		    					// Both stored values are numeric game mode values;
		    					// GameMode.getByValue gives null for an unknown one, so name()
		    					// throws and the entry is skipped.
		    					GameMode old = GameMode.getByValue(Integer.parseInt(z[4]));
		    					GameMode neww = GameMode.getByValue(Integer.parseInt(z[5]));
		    					
		    					sender.sendMessage("[" + ChatColor.BLUE + z[1] + " " + z[0] + ChatColor.WHITE + "] " + arguMatch(ll.getLString(LString.player_switched_from_to), op + z[2] + ChatColor.WHITE, ChatColor.BLUE + old.name() + ChatColor.WHITE, ChatColor.BLUE + neww.name()));
		    				}
		    				catch (Throwable e)
		    				{
		    					
		    				}
		    			}
		    			
		    			return true;
		    		}
		    		
		    		// World switches
		    			
		    		if (args[0].equalsIgnoreCase("world") && hasPerms(sender, "log.watch.world"))
		    		{
		    			if (enableWorldSwitchLogging == false)
		    				sendFeatureDisabledMessage(sender);
		    			
		    			// World switch records hold the previous world in z[4] and the new one in
		    			// z[5].
		    			int id = PlayerEventType.World.getValue();
		    			ArrayList<String[]> toshow;
		    			if (args.length == 2)
		    			{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_PLAYER, args[1]);
		    			}
			    		else if (args.length == 4)
			    		{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_DATE, args[1], args[2], args[3]);
		    			}
			    		else if (args.length == 6)
			    		{
			    			toshow = methodProvider.readRaw(id, ListMethod.BY_DATE_AND_TIME, args[1], args[2], args[3], args[4], args[5]);
			    		}
			    		else
			    		{
			    			return false;
			    		}

		    			if (toshow.size() == 0)
		    			{
		    				sender.sendMessage(ChatColor.DARK_RED + ll.getLString(LString.no_matches));
		    				return true;
		    			}
		    			sender.sendMessage(ChatColor.DARK_PURPLE + ll.getLString(LString.world_swap_history) + ":");
		    			for (String[] z : toshow)
		    			{
		    				ChatColor op = ChatColor.BLUE;
		    				
		    				if (getServer().getOfflinePlayer(z[2]).isOp())
		    					op = ChatColor.RED;
		    				
		    				sender.sendMessage("[" + ChatColor.BLUE + z[1] + " " + z[0] + ChatColor.WHITE + "] " + arguMatch(ll.getLString(LString.player_switched_from_to), op + z[2] + ChatColor.WHITE, ChatColor.BLUE + z[4] + ChatColor.WHITE, ChatColor.BLUE + z[5]));
		    			}
		    			
		    			return true;
		    		}
		    		
		    		// Ores
		
		    		if (args[0].equalsIgnoreCase("ore") && hasPerms(sender, "log.watch.ore"))
		    		{
		    			// Percentages default to the total hit count; a third argument of mineable
		    			// switches the base to mineable hits, any other third argument keeps the
		    			// total, and further arguments are ignored.
		    			boolean totalmode = true;
		    			if (args.length < 2)
		    				return false;
		    			
		    			if (args.length == 3)
		    			{
		    				if (args[2].equalsIgnoreCase("mineable"))
		    					totalmode = false;
		    				else
		    					totalmode = true;
		    			}
		    			
		    			
		    			// Counts come from methodProvider.getOreData; each hm.get below unboxes a
		    			// Double, so a missing key throws and the outer catch reports an error.
		    			String player = args[1];
		    			
		    			// Count entries
		    			
		    			HashMap<String,Double> hm = methodProvider.getOreData(player);
		    			
		    			// Statistics
		    			
		    			double emerald = hm.get("emerald");
		    			double diamond = hm.get("diamond");
		    			double gold = hm.get("gold");
		    			double iron = hm.get("iron");
		    			double rs = hm.get("redstone");
		    			double lapis = hm.get("lapis");
		    			double coal = hm.get("coal");
		    			double total = hm.get("total");
		    			double mineable = hm.get("mineable");
		    			// Each count times bfr is its percentage: with total 400 and 8 diamond
		    			// hits, bfr is 0.25 and diamond shows 2.0%; when total is 0, or in
		    			// mineable mode with mineable 0, bfr stays 0 and every percentage shows
		    			// 0.0.
		    			double bfr = 0; // Benchmark for results
		    			
		    			if (total > 0)
		    			{
		    				if (totalmode)
		    					bfr = 100/total;
		    				if (!totalmode && mineable > 0)
		    					bfr = 100/mineable;
		    			}
		    			
		    			sender.sendMessage("Ore results ("+player+"):");
		    			sender.sendMessage(ChatColor.DARK_GREEN + "Emerald: " + (int)emerald + " hits (" + emerald*bfr + "%)");
		    			sender.sendMessage(ChatColor.AQUA + "Diamond: " + (int)diamond + " hits (" + diamond*bfr + "%)");
		    			sender.sendMessage(ChatColor.GOLD + "Gold: " + (int)gold + " hits (" + gold*bfr + "%)");
		    			sender.sendMessage(ChatColor.GRAY + "Iron: " + (int)iron + " hits (" + iron*bfr + "%)");
		    			sender.sendMessage(ChatColor.DARK_RED + "Redstone: " + (int)rs + " hits (" + rs*bfr + "%)");
		    			sender.sendMessage(ChatColor.DARK_BLUE + "Lapis: " + (int)lapis + " hits (" + lapis*bfr + "%)");
		    			sender.sendMessage(ChatColor.DARK_GRAY + "Coal: " + (int)coal + " hits (" + coal*bfr + "%)");
		    			
		    			// Things added using addMineableType
		    			
		    			for (int i : mineables.getKeys())
		    			{
		    				sender.sendMessage(mineables.getValue2(i) + mineables.getValue1(i) + ": " + (int)hm.get(mineables.getValue1(i).toLowerCase()).doubleValue() + " hits (" + (int)hm.get(mineables.getValue1(i).toLowerCase()).doubleValue()*bfr + "%)");
		    			}
		    			
		    			sender.sendMessage(ChatColor.LIGHT_PURPLE + "Mineable: " + (int)mineable + " hits");
		    			sender.sendMessage(ChatColor.DARK_PURPLE + "Total: " + (int)total + " hits");
		    			return true;
		    		}
		    		
		    		// Clean
		    			
		    		if (args[0].startsWith("clean-") && hasPerms(sender, "log.admin.clean"))
		    		{
		    			// Strips the six-character clean- prefix: clean-logdb gives logdb.
		    			String sn = args[0].substring(6);
		    			int day = 0;
		    			int month = 0;
		    			int year = 0;
		    			int hour = 0;
		    			int minute = 0;
		    			
		    			LDatabase ldb;
		    			
		    			if (sn.equalsIgnoreCase("playerdb"))
		    				ldb = playerdata;
		    			else if (sn.equalsIgnoreCase("logdb"))
		    				ldb = logdata;
		    			else
		    				return false;
		    			
		    			// With no further arguments the whole database is erased and its reader
		    			// reset.
		    			if (args.length == 1)
		    			{
		    				ldb.erase();
		    				ldb.resetReader();
		    				sender.sendMessage(arguMatch(LString.database_cleared_successfully, ldb.getName()));
		    				return true;
		    			}
		    			// Four or more arguments clean by day, month and year; with exactly six,
		    			// clean runs a second time with hour and minute, and a fifth argument
		    			// alone is ignored.
		    			if (args.length >= 4)
		    			{
		    				day = Integer.parseInt(args[1]);
		    				month = Integer.parseInt(args[2]);
		    				year = Integer.parseInt(args[3]);
		    				ldb.clean(day, month, year);
		    			}
		    			else
		    				return false;
		    			if (args.length == 6)
		    			{
		    				hour = Integer.parseInt(args[4]);
		    				minute = Integer.parseInt(args[5]);
		    				ldb.clean(day, month, year, hour, minute);
		    			}
		    			
		    			sender.sendMessage(arguMatch(LString.database_cleared_successfully, ldb.getName()));
		    			return true;
		    		}
		    		
		    		// Changelog
		    			
		    		if (args[0].equalsIgnoreCase("changelog") && hasPerms(sender, "log.watch.changelog"))
		    		{
		    			showChangeLog(sender);
		    			return true;
		    		}
		    		
		    		if (args[0].equalsIgnoreCase("enderchest") && hasPerms(sender, "log.watch.changelog"))
		    		{
		    			if (args.length != 2)
		    				return false;
		    			
		    			String target = args[1];
		    			
		    			// Only an online player's ender chest is opened, via Player.getEnderChest.
		    			if (!isPlayerOnline(target))
		    			{
		    				sender.sendMessage(ChatColor.RED + ll.getLString(LString.player_must_be_online));
		    				return true;
		    			}
		    			
		    			Player p = Bukkit.getPlayer(target);
		    			
		    			// The viewer is looked up by the sender's name, so the command needs a
		    			// sender who is an online player.
		    			Player s = Bukkit.getPlayer(sender.getName());
		    			
		    			// The viewer joins readOnlyMode before the inventory opens, and only once,
		    			// since isInReadOnlyMode checks membership with equals.
		    			if (!isInReadOnlyMode(s))
		    				readOnlyMode.add(s);
		    			
		    			s.openInventory(p.getEnderChest());
		    			
		    			return true;
		    		}
		
		    		if (args[0].equalsIgnoreCase("statistics") && hasPerms(sender, "log.watch.statistics"))
		    		{
		    			// Counters for modified worlds, players by broken, placed and WorldEdit
		    			// blocks, coordinate directions, and materials placed and broken.
		    			CountMap<String> worldC = new CountMap<String>();
		    			CountMap<String> playerDC = new CountMap<String>();
		    			CountMap<String> playerBC = new CountMap<String>();
		    			CountMap<String> playerWC = new CountMap<String>();
		    			CountMap<Integer> dirC = new CountMap<Integer>();
		    			CountMap<Material> matBC = new CountMap<Material>();
		    			CountMap<Material> matDC = new CountMap<Material>();
		    			
		    			for (String l : logdata.getLines())
		    			{
		    				try
		    				{
		    					// Same field layout as the block command, read here with split; a
		    					// line that fails any parse or lookup is skipped.
		    					String[] q = l.split(";");
		        				String player = dictionary.getPlayerName(Integer.parseInt(q[2]));
		        				Modification.ModificationState ms = Modification.ModificationState.parseFromInt(Integer.parseInt(q[3]));
		        				int x = Integer.parseInt(q[4]);
		        				Integer.parseInt(q[5]); // y is only checked for validity
		        				int z = Integer.parseInt(q[6]);
		        				Material mat = Material.getMaterial(Integer.parseInt(q[7].split(":")[0]));
		        				String world = q[8];
		        				
		        				worldC.count(world, 1);
		        				
		        				if (ms == Modification.ModificationState.Breaked)
		        				{
		        					playerDC.count(player,1);
		        					matDC.count(mat,1);
		        				}
		        				else if (ms == Modification.ModificationState.Placed)
		        				{
		        					playerBC.count(player,1);
		        					matBC.count(mat,1);
		        				}
		        				else if (ms == Modification.ModificationState.WorldEdit_Block)
		        					playerWC.count(player,1);
		        				
		        				// Buckets by the larger coordinate: x=5, z=10 gives 0; x=10, z=-20
		        				// gives 1; x=-3, z=-3 fits no bucket and is not counted.
		        				if (z > 0 && z > x)
		        					dirC.count(0,1);
		        				else if (x > 0 && x > z)
		        					dirC.count(1,1);
		        				else if (z < 0 && z < x)
		        					dirC.count(2,1);
		        				else if (x < 0 && x < z)
		        					dirC.count(3,1);
								
								}
								catch (Exception e)
								{
									
								}
		    			}
		    			
		    			sender.sendMessage(ChatColor.LIGHT_PURPLE + ll.getLString(LString.statistics) + ":");
		    			// getHighestCount is null when nothing was counted, so each statistic line
		    			// appears only if some record fed it.
		    			if (worldC.getHighestCount() != null)
		    				sender.sendMessage(ChatColor.AQUA + arguMatch(LString.most_modified_world, ChatColor.YELLOW + worldC.getHighestCount().getKey()));
		    			if (playerDC.getHighestCount() != null)
		    				sender.sendMessage(ChatColor.BLUE + arguMatch(LString.highest_destructor, ChatColor.YELLOW + playerDC.getHighestCount().getKey() + ChatColor.BLUE, ""+ChatColor.YELLOW + playerDC.getHighestCount().getValue() + "" + ChatColor.BLUE));
		    			if (playerBC.getHighestCount() != null)
		    				sender.sendMessage(ChatColor.DARK_AQUA + arguMatch(LString.highest_builder, ChatColor.YELLOW + playerBC.getHighestCount().getKey() + ChatColor.DARK_AQUA, ""+ChatColor.YELLOW + playerBC.getHighestCount().getValue() + "" + ChatColor.DARK_AQUA));
		    			if (playerWC.getHighestCount() != null)
		    				sender.sendMessage(ChatColor.DARK_BLUE + arguMatch(LString.statistics_we, ChatColor.YELLOW + playerWC.getHighestCount().getKey() + ChatColor.DARK_BLUE, ""+ChatColor.YELLOW + playerWC.getHighestCount().getValue() + "" + ChatColor.DARK_BLUE));
		    			if (matBC.getHighestCount() != null)
		    				sender.sendMessage(ChatColor.DARK_GRAY + arguMatch(LString.material_count_placed, ChatColor.YELLOW + matBC.getHighestCount().getKey().name() + ChatColor.DARK_GRAY, ""+ChatColor.YELLOW + matBC.getHighestCount().getValue() + "" + ChatColor.DARK_GRAY));
		    			if (matDC.getHighestCount() != null)
		    				sender.sendMessage(ChatColor.DARK_GREEN + arguMatch(LString.material_count_breaked, ChatColor.YELLOW + matDC.getHighestCount().getKey().name() + ChatColor.DARK_GREEN, ""+ChatColor.YELLOW + matDC.getHighestCount().getValue() + "" + ChatColor.DARK_GREEN));
		    			return true;
		    		}
		    		
		    		// -------------------	End sort	-------------------
		    		
		    		// Nothing matched; the caller shows the usage hint
	    			return false;
	    	    }
	    	    return false;
	    	}
	    	catch (Exception e)
	    	{
	    		sender.sendMessage(ChatColor.RED+ll.getLString(LString.error_watch_console));
	    		e.printStackTrace();
	    		return false;
	    	}
		}
	    
		// Show help page
		
		public void showHelpPage(CommandSender sender, int nbr)
		{
			// The page index is clamped to 0..5, but the header uses the unclamped number: /log 9
			// gives nbr 8, shows page index 5 and the header 9/6.
			int max = 6;
			int sel = nbr;
			
			if (nbr+1>max)
			{
				sel = max-1;
			}
			else if(nbr<0)
			{
				sel = 0;
			}
			
			int cnbr = nbr+1;
			sender.sendMessage(arguMatch(ll.getLString(LString.helppage_nbr), getDescription().getVersion(), cnbr+"/"+max));
			
			switch (sel)
			{
			case 0:
	    		sender.sendMessage(ChatColor.YELLOW + "/log <number>" + ChatColor.WHITE + ": Shows a help page with by a defined number");
	    		sender.sendMessage(ChatColor.YELLOW + "/log set-language [language shortcut]" + ChatColor.WHITE + ": Defines the language to be used");
	    		sender.sendMessage(ChatColor.YELLOW + "/log chat <player>" + ChatColor.WHITE + ": Shows the chat log of a player");
	    		sender.sendMessage(ChatColor.YELLOW + "/log chat <day> <month> <year> [<hour> <minute>]" + ChatColor.WHITE + ": Shows entries of chat log older than a specific time");
	    		sender.sendMessage(ChatColor.YELLOW + "/log spawnegg <player>" + ChatColor.WHITE + ": Shows the spawnegg log of a player");
	    		break;
				
	    
		    case 1:
		        sender.sendMessage(ChatColor.YELLOW + "/log spawnegg <day> <month> <year> [<hour> <minute>]" + ChatColor.WHITE + ": Shows entries of spawnegg log older than a specific time");
		        sender.sendMessage(ChatColor.YELLOW + "/log login <player>" + ChatColor.WHITE + ": Shows the logins log of a player");
		        sender.sendMessage(ChatColor.YELLOW + "/log login <day> <month> <year> [<hour> <minute>]" + ChatColor.WHITE + ": Shows logins older than a specific time");
		        sender.sendMessage(ChatColor.YELLOW + "/log command <player>" + ChatColor.WHITE + ": Shows commands used by a player");
		        sender.sendMessage(ChatColor.YELLOW + "/log command-who <command>" + ChatColor.WHITE + ": Shows a list of players which used this command");
		        break;
		     
	    case 2:
	    		sender.sendMessage(ChatColor.YELLOW + "/log command <day> <month> <year> [<hour> <minute>]" + ChatColor.WHITE + ": Shows commands used after a specific time");
	    		sender.sendMessage(ChatColor.YELLOW + "/log death <player>" + ChatColor.WHITE + ": Shows deaths by a player");
	    		sender.sendMessage(ChatColor.YELLOW + "/log death <day> <month> <year> [<hour> <minute>]" + ChatColor.WHITE + ": Shows deaths after a specific time");
	    		sender.sendMessage(ChatColor.YELLOW + "/log gamemode <player>" + ChatColor.WHITE + ": Shows gamemode switches by a player");
	    		sender.sendMessage(ChatColor.YELLOW + "/log gamemode <day> <month> <year> [<hour> <minute>]" + ChatColor.WHITE + ": Shows gamemode switches after a specific time");
	    		break;
	    	
	    case 3:
	    		sender.sendMessage(ChatColor.YELLOW + "/log world <player>" + ChatColor.WHITE + ": Shows world switches by a player");
	    		sender.sendMessage(ChatColor.YELLOW + "/log world <day> <month> <year> [<hour> <minute>]" + ChatColor.WHITE + ": Shows world switches after a specific time");
	    		sender.sendMessage(ChatColor.YELLOW + "/log block <id:name>" + ChatColor.WHITE + ": Shows players which placed or destroyed a specific block");
	    		sender.sendMessage(ChatColor.YELLOW + "/log ore <player> [total:mineable]" + ChatColor.WHITE + ": Shows the amounts and percentages of mined ores by a player");
	    		sender.sendMessage(ChatColor.YELLOW + "/log self-check" + ChatColor.WHITE + ": Executes a self-test. Useful if you have troubles");
	            break;
	            
	    case 4:
	    		sender.sendMessage(ChatColor.YELLOW + "/log reload-databases" + ChatColor.WHITE + ": Reloads the databases");
	    		sender.sendMessage(ChatColor.YELLOW + "/log clean-logdb [<day> <month> <year>] [<hour> <time>]" + ChatColor.WHITE + ": Cleans the map relevant database");
	    		sender.sendMessage(ChatColor.YELLOW + "/log clean-playerdb [<day> <month> <year>] [<hour> <time>]" + ChatColor.WHITE + ": Cleans the player relevant database");
	    		sender.sendMessage(ChatColor.YELLOW + "/log changelog" + ChatColor.WHITE + ": Shows the changelog of this version (" + ChatColor.YELLOW + getDescription().getVersion() + ChatColor.WHITE + ")");
	    		sender.sendMessage(ChatColor.YELLOW + "/log statistics" + ChatColor.WHITE + ": Shows some statistics");
	    		break;
	    		
	    case 5:
	    	sender.sendMessage(ChatColor.YELLOW + "/log enderchest <player>" + ChatColor.WHITE + ": Shows a players enderchest content");
	    	break;
			}
		}
		
		public void showHelpPage(CommandSender sender)
		{
			showHelpPage(sender, 0);
		}
		
		// Show changelog
		
		public void showChangeLog(CommandSender sender)
		{
			// Lines alternate white and grey, with even indices white as decided by isEvenRest.
			String[] cl = 
				{
					"-WorldEdit basic logging for cuboid regions (At the moment only //set)",
					"-Unused or replaced stuff removed",
					"-New database format (converters now only work for logdata.db4 and playerdata.db)",
					"-New method to store informations in databases (shrinks databases about 30%)",
					"-A lot of little improvements",
					"-\"mineable\" option for ore command",
					"-Much more stable",
					"-Corrupted entries in databases will now be ignored",
					"-Bigger file size (sorry for that, I can't change it)",
					"-Feather feature improved",
					"-Somme gremmatical erorrs fiksed",
					"-Enderchest show command added",
					"-Commands now accept /logex too"
				};
			
			sender.sendMessage(ChatColor.DARK_PURPLE + "Changelog " + getDescription().getVersion() + ":");
			for (int c = 0; c < cl.length; c++)
			{
				ChatColor color = ChatColor.WHITE;
				if (LogPlugin.isEvenRest(c) == false)
				{
					color = ChatColor.GRAY;
				}
				sender.sendMessage(color + cl[c]);
			}
		}
	}
	
	/**
	 * Filled in onEnable from the items.stick, items.bone and items.feather config IDs, in that
	 * order.
	 */
	Material[] utils = new Material[3]; // This is a faster way to get the 3 features which use normal items. 3 = amount of features
	
	LDatabase logdata;
	LDatabase playerdata;
	
	/**
	 * Created near the end of onEnable; the enderchest command adds viewers to it.
	 */
	Set<CommandSender> readOnlyMode;
	
	MethodProvider methodProvider;
	
	YamlConfiguration defaults;
	
	LanguageLoader ll;
	
	WorldEditPlugin worldEdit;
	
	@Override
	public void onDisable()
	{
		// The language loader must exist here, as both log lines go through it.
		log.info(arguMatch(ll.getLString(LString.logex_will_be_shutdown), getDescription().getVersion()));
		
		if (enableMultithreading)
		{
			commandRunner.running = false;
			// Interrupting cuts the worker's 100 ms sleep short; the thread was started only when
			// multithreading was on, which is why this is conditional.
			commandRunner.interrupt();
		}
		
		commandRunner = null;
		
		// The timer and task exist only when the cleaner was enabled at start, so they are
		// cancelled only then.
		if (autoCleanerEnabled)
		{
			cleanerTimer.cancel();
			cleanerTask.cancel();
			cleanerTimer = null;
			cleanerTask = null;
		}
		
		// Databases are closed before the dictionary and config are saved; an exception in any
		// step skips the steps after it.
		try
		{
			logdata.closeAll();
			playerdata.closeAll();
			dictionary.save();
			saveConfig();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		log.info(arguMatch(ll.getLString(LString.logex_shutdown), getDescription().getVersion()));
	}
	
	@Override
	public void onEnable()
    {
		// The server logger is stored first because every later step logs through it.
		log = this.getServer().getLogger(); // Get logger per convenience
		
		// The WorldEdit plugin object is cast and stored only when such a plugin is loaded.
		if (isWorldEditEnabled())
			worldEdit = (WorldEditPlugin) getServer().getPluginManager().getPlugin("WorldEdit"); // Get WorldEdit API
		
		// Make some preparations at the beginning
		
		mineables = new TresMap<Integer,String,ChatColor>();	
		
		// The static instance is set early so code called during the rest of enabling can reach
		// the plugin.
		i = this;
		
		// Creates needed folders (if does not exist)
		
		try
		{
			// mkdir creates only the last folder level; if creating a folder throws, enabling
			// stops here and every later field stays unset.
			if (LFile.logex_database_folder.getFile().exists() == false)
				LFile.logex_database_folder.getFile().mkdir();
			if (getDataFolder().exists() == false)
				getDataFolder().mkdir();
		}
		catch (Exception e)
		{
			System.out.println("LogEx data folder couldn't be created:");
			e.printStackTrace();
			System.out.println("LogEx needs this folder, please check the folder permissions and set them to 770 if they are set to something else.");
			System.out.println("As long as this problem isn't fixed, LogEx won't load!");
			return; // Aaah
		}
		
		try
		{
			// The dictionary loads before the databases because initFileConverters replaces player
			// names with dictionary IDs.
			dictionary = new Dictionary(this);
			dictionary.load();
		}
		catch (Exception e)
		{
			System.out.println("LogEx couldn't access the dictionary file:");
			e.printStackTrace();
			System.out.println("LogEx won't load until the problem is fixed!");
			return; // Aaah - again...
		}
		
		// Prepare utils filter
		
		commandlogfilter = new ArrayList<String>();
		// login is filtered by default, and this list becomes the default for the config filter
		// key.
		commandlogfilter.add("login");
		
		// Prepare configuration
    	
		defaults = new YamlConfiguration();
		
			// Default utils
    	
		defaults.set("items.stick", String.valueOf(Material.STICK.getId()));
		// Item IDs are stored as strings because they are read back with getString and
		// Integer.parseInt.
		defaults.set("items.bone", String.valueOf(Material.BONE.getId()));
		defaults.set("items.feather", String.valueOf(Material.FEATHER.getId()));
		defaults.set("items.arrow", String.valueOf(Material.ARROW.getId()));
		
			// Features
    	
		defaults.set("features.blockLogging", true);
		defaults.set("features.bucketLogging", true);
		defaults.set("features.pickupItemLogging", false);
		defaults.set("features.worldEditLogging", true);
		defaults.set("features.ipLogging", true);
		defaults.set("features.chatLogging", true);
		defaults.set("features.spawnEggLogging", true);
		defaults.set("features.commandLogging", false);
		defaults.set("features.deathLogging", false);
		defaults.set("features.gameModeLogging", true);
		defaults.set("features.worldSwitchLogging", true);
		
			// Filters

		defaults.set("filters.commandLogging.commands", commandlogfilter);
    	
			// General
    	
		defaults.set("general.language", "en");
		defaults.set("autocleaner.enabled", false);
		// Stored as a string for the same reason; the cleaner setting is parsed with
		// Integer.parseInt.
		defaults.set("autocleaner.hoursToKeep", "48");
		defaults.set("general.enableMultithreading", true);
		defaults.set("general.autoUpdateCheck", true);
		defaults.set("displaystyle.showID", true);
		defaults.set("notifications.autoCleaner", true);
		
		// copyDefaults adds any missing keys to the loaded config, so saveConfig in onDisable
		// writes them out.
		getConfig().setDefaults(defaults);
		getConfig().options().copyDefaults(true);
		
		// Language loading
		
		try {
			// On first run the bundled lang.properties is copied into the data folder through a
			// Properties load and store, so the copy is rewritten in Properties format.
			if (new File(getDataFolder(), "lang.properties").exists() == false)
			{
		        new File(getDataFolder(),"lang.properties").createNewFile();
		        Properties buf = new Properties();
		        InputStream bin = this.getResource("lang.properties");
		        buf.load(bin);
		        buf.store(new FileOutputStream(new File(getDataFolder(),"lang.properties")), "English language file for LogEx");
		        bin.close();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		try {
			String lang = getConfig().getString("general.language");
			// The listener is attached right after construction so later setLanguage calls can
			// answer the sender.
			ll = new LanguageLoader(this, lang);
			ll.setListener(languageListener);
		} catch (Exception e) {
			log.info("Error loading language file");
			e.printStackTrace();
		}
		
		// Print some debug information
		
		log.info(arguMatch(ll.getLString(LString.logex_will_be_loaded), getDescription().getVersion()));
		
		// Register listeners
		
		getServer().getPluginManager().registerEvents(new LListeners(this), this);
		
		// Load data
		
		try
		{
			// Both live databases are opened before the converters run, because the converters
			// write into them.
			logdata = new LDatabase(LFile.logdata_ldb.getFile(), this).setName("Modification Database");
			playerdata = new LDatabase(LFile.playerdata_ldb.getFile(), this).setName("Player Database"); // Load or create data objects
			
			// Convert databases from very old versions
			
			initFileConverters();
			
			// The method provider is built after conversion so it starts from the converted data.
			methodProvider = new MethodProvider(this);
			
			initFileConverter();
			
			log.info(arguMatch(ll.getLString(LString.data_loaded_successfully), getDescription().getVersion()));
			
			// Get utils
			utils[0] = new MaterialData(Integer.parseInt(getConfig().getString("items.stick", String.valueOf(Material.STICK.getId())))).getItemType();
			// Each configured numeric ID becomes a Material through MaterialData.getItemType.
			utils[1] = new MaterialData(Integer.parseInt(getConfig().getString("items.bone", String.valueOf(Material.BONE.getId())))).getItemType();
			utils[2] = new MaterialData(Integer.parseInt(getConfig().getString("items.feather", String.valueOf(Material.FEATHER.getId())))).getItemType();
			
			// Get features
			
			enableBlockLogging = getConfig().getBoolean("features.blockLogging");
			enableBucketLogging = getConfig().getBoolean("features.bucketLogging");
			enableMultithreading = getConfig().getBoolean("general.enableMultithreading");
			
			// Import data from older auto-cleaner format
			
			if (getConfig().contains("general.autoclean.enabled"))
			{
				// Values under the older autoclean keys move to the autocleaner keys, and setting
				// the old key to null removes it from the config.
				boolean enabledValue = getConfig().getBoolean("general.autoclean.enabled", false);
				
				getConfig().set("autocleaner.enabled", enabledValue);
				
				getConfig().set("general.autoclean.enabled", null);
			}
			if (getConfig().contains("general.autoclean.hours_to_keep"))
			{
				int hoursValue = Integer.parseInt(getConfig().getString("general.autoclean.hours_to_keep","48"));
				
				getConfig().set("autocleaner.hoursToKeep", hoursValue);
				
				getConfig().set("general.autoclean.hours_to_keep", null);
			}
			
			autoCleanerEnabled = getConfig().getBoolean("autocleaner.enabled");
		    // Read after the migration above so a moved value takes effect in this run.
		    autoCleanerHoursToKeep = Integer.parseInt(getConfig().getString("autocleaner.hoursToKeep"));
			
		    enableAutoUpdateCheck = getConfig().getBoolean("general.autoUpdateCheck");
		    
		    // Get features
			
			enablePickupItemLogging = getConfig().getBoolean("features.pickupItemLogging");
			enableWorldEditLogging = getConfig().getBoolean("features.worldEditLogging");
			// The WorldEdit listener is registered only when the feature is on and the WorldEdit
			// plugin is loaded.
			if (enableWorldEditLogging && isWorldEditEnabled())
				getServer().getPluginManager().registerEvents(new LWEListener(this) , this);
			enableIPLogging = getConfig().getBoolean("features.ipLogging");
			enableChatLogging = getConfig().getBoolean("features.chatLogging");
			enableSpawnEggLogging = getConfig().getBoolean("features.spawnEggLogging");
			enableCommandLogging = getConfig().getBoolean("features.commandLogging");
			enablePlayerDeathLogging = getConfig().getBoolean("features.deathLogging");
			enableGameModeLogging = getConfig().getBoolean("features.gameModeLogging");
			enableWorldSwitchLogging = getConfig().getBoolean("features.worldSwitchLogging");
			
			displayStyleShowID = getConfig().getBoolean("displaystyle.showID");
			
			enableCleanerNotification = getConfig().getBoolean("notifications.autoCleaner");
			
			// Drops an older key that this code no longer reads.
			getConfig().set("general.autoclean.interval", null);
			
			// The configured list replaces the default filter; the cast is unchecked, so a
			// non-list value would fail here and be caught below.
			commandlogfilter = (ArrayList<String>) getConfig().get("filters.commandLogging.commands");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Run command runner
		
		try
		{
			// The runner object is always built, because single-threaded mode still calls its
			// runCommand directly.
			commandRunner = new LCR(this);
			if (enableMultithreading)
				commandRunner.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		log.info(arguMatch(ll.getLString(LString.logex_loaded), getDescription().getVersion()));
		
		// The update check opens a network connection and runs synchronously during enabling,
		// before the read-only set and cleaner are created.
		checkUpdates();
		
		// Init. read only mode set
		
		readOnlyMode = new HashSet<CommandSender>();
		
		// Start auto cleaner (if enabled)
		
		if (autoCleanerEnabled)
		{
			// Runs on the Timer thread: broadcasts a start notice if enabled, cleans both
			// databases up to the cutoff, then reports the removed count or an error.
			cleanerTask = new TimerTask()
			{
				public void run()
				{
					if (enableCleanerNotification)
					getServer().broadcastMessage(ChatColor.LIGHT_PURPLE + "LogEx: " + ll.getLString(LString.cleaning_databases) + "...");
					try
					{
						// The cutoff is now minus the kept hours: at 10:30 with 48 hours it is
						// 10:30 two days earlier.
						Calendar c = Calendar.getInstance();
						c.add(Calendar.HOUR, -autoCleanerHoursToKeep);
						// The array order is year, month, day, hour, minute, and Calendar months
						// are zero-based, hence the +1.
						int[] date =
							{
								c.get(Calendar.YEAR),
								c.get(Calendar.MONTH)+1,
								c.get(Calendar.DATE),
								c.get(Calendar.HOUR_OF_DAY),
								c.get(Calendar.MINUTE)
							};
						// The message reports the sum of lines removed from both databases.
						int removed = logdata.clean(date) + playerdata.clean(date);
						
						if (enableCleanerNotification)
							getServer().broadcastMessage(ChatColor.LIGHT_PURPLE + "LogEx: " + arguMatch(LString.databases_cleaned_wc, removed+"") + "!");
					}
					catch (Exception ex)
					{
						if (enableCleanerNotification)
							getServer().broadcastMessage(ChatColor.LIGHT_PURPLE + "LogEx: " + ll.getLString(LString.cleaning_error) + "!");
						ex.printStackTrace();
					}
				}
			};
			cleanerTimer = new Timer();
			
			// Run cleaner all 60 minutes after a 10 seconds period
			
			cleanerTimer.schedule(cleanerTask, 10000, 3600000);
		}
	}
	
	/**
	 * Tells the sender who changed the language its new name and shortcut, filling %1 and %2.
	 */
	protected LanguageLoader.LanguageLoaderListener languageListener = new LanguageLoader.LanguageLoaderListener()
			{
				public void onLanguageLoaded(CommandSender sender, LanguageLoader l)
				{
					sender.sendMessage(arguMatch(ll.getLString(LString.language_changed_to), l.getName(), l.getShortcut()));
				}
			};
	
	/**
	 * Always returns true so Bukkit never prints its own usage text; results and hints come from
	 * runCommand.
	 */
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args)
    {
		// Queued tickets run in arrival order on the worker thread; without multithreading the
		// command runs on the calling thread.
		if (enableMultithreading)
			commandRunner.ctickets.add(new Object[] { sender, command, commandLabel, args });
		else
			commandRunner.runCommand(sender, command, commandLabel, args);
		return true;
    }
	
    /**
     * A linear scan comparing each entry with equals.
     */
    boolean isInReadOnlyMode(CommandSender s)
    {
    	for (CommandSender c : readOnlyMode)
    		if (c.equals(s))
    			return true;
    	
    	return false;
    }
	
    public boolean isUpToDate()
	{
		if (updav)
			return false;
		else
			return true;
	}
	
    /**
     * Adds a mineable block.
     * 
     * You have to add this block if you want, that LogEx shows that block in ore.
     * 
     * @param id - The blocks ID
     * @param name - The blocks name (will be shown at /log ore)
     * @param cc - The ChatColor the blocks name is colored
     */
    
	public void addMineableType(int id, String name, ChatColor cc)
	{
		// Needs onEnable to have run first, since mineables and log are set up there.
		mineables.put(id, name, cc);
		log.info(cc + "Mineable block \"" + name + "\" with ID " + id + " was registred!");
	}
	
	/**
	 * Adds a mineable block (see: addMineableType(int,String,ChatColor))
	 * 
	 * @param id - the blocks ID
	 * @param name - the blocks name (will be display at the /log ore)
	 */
	
	public void addMineableType(int id, String name)
	{
		addMineableType(id, name, ChatColor.WHITE);
	}
	
	boolean isWorldEditEnabled()
	{
		if (getServer().getPluginManager().getPlugin("WorldEdit") != null)
			return true;
		
		return false;
	}
	
	/**
	 * Wraps the player and message in an LChat event and submits it, so chat from other code is
	 * recorded like a regular chat event.
	 */
	public void submitChatMessage(String player, String Message)
	{	
		new LChat(player, Message).submit();
	}
	
    String getNewestVersion()
    {
    	return newestVersion;
    }
    
    /**
     * Compares names ignoring case against every online player.
     */
    boolean isPlayerOnline(String name)
    {
    	for (Player p : getServer().getOnlinePlayers())
    	{
    		if (p.getName().equalsIgnoreCase(name))
    		{
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * Fills permission from Vault's registered provider when one exists; hasPerms ignores the
     * return value and tests permission itself.
     */
    private boolean setupVaultPermissions()
    {
        RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
        if (permissionProvider != null)
        	permission = permissionProvider.getProvider();
        if (permission != null)
        	return true; // Now hook into Vault
        else
        	return false;
    }
	
	/**
	 * The console always passes; a player passes with a Bukkit permission; when Vault is present,
	 * a Vault permission also passes, and the provider lookup repeats on each call until one is
	 * found.
	 */
	public boolean hasPerms(CommandSender sender, String perm)
	{
		boolean vaultEnabled = (getServer().getPluginManager().getPlugin("Vault") != null);
		
		if (vaultEnabled)
		{
			if (permission == null)
			{
				setupVaultPermissions();
			}
			
			if ((sender instanceof Player && sender.hasPermission(perm)) || (permission != null && permission.has(sender, perm)) || sender instanceof ConsoleCommandSender)
			{
				return true;
			}
			else
			{

				return false;
			}
		}
		else
		{
			if ((sender instanceof Player && sender.hasPermission(perm)) || sender instanceof ConsoleCommandSender)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	boolean isPlayer(CommandSender sender)
	{
		return (sender instanceof Player);
	}
	
	/**
	 * Replaces %1 with the first argument, %2 with the second, and so on, in turn: "%1 is enabled"
	 * with "Chat logging" gives "Chat logging is enabled".
	 */
	String arguMatch(String in, String... args)
	{
		int cnt = 1;
		String buf = in;
		for (String arg : args)
		{
			buf = buf.replace("%" + cnt, arg);
			cnt++;
		}
		return buf;
	}
	
	/**
	 * Same substitution, starting from the language string for the given key.
	 */
	String arguMatch(LString in, String... args)
	{
		int cnt = 1;
		String buf = ll.getLString(in);
		for (String arg : args)
		{
			buf = buf.replace("%" + cnt, arg);
			cnt++;
		}
		return buf;
	}
	
	/**
	 * True for even n, including 0 and negative even numbers.
	 */
	public static boolean isEvenRest(int n)
	{
		return (n%2==0);
	}
	
	// Checks if a new version is available and fills the status fields
	
	void checkUpdates()
	{
		// With the check disabled, updav keeps its previous value.
		if (enableAutoUpdateCheck)
		{
			try
			{
				URL url = new URL("http://updates.example/dev-repo/LogEx/plugin.properties");
				
				InputStream in = url.openStream();
				
				Properties up = new Properties();
				up.load(in);
				
				// The remote properties must have vcode and version keys; a missing or non-numeric
				// vcode throws and is caught below, leaving updav unchanged.
				int nvcode = Integer.parseInt(up.getProperty("vcode")); // Newest version (as integer)
				newestVersion = up.getProperty("version"); // Newest version (as string)
				
				if (nvcode > vcode)
					updav = true; // Update available
				else
					updav = false; // Update unavailable
				
				if (!isUpToDate())
				{
					log.info(arguMatch(ll.getLString(LString.new_version_found_1), newestVersion)); // Update message
				}
				
				in.close(); // Close input stream
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
	}
	
	void sendFeatureDisabledMessage(CommandSender sender)
	{
		sender.sendMessage(ChatColor.YELLOW + ll.getLString(LString.feature_disabled_warning));
	}
	
	/**
	 * Returns false only when the r date is strictly earlier than the other one, compared field by
	 * field from year to minute; equal dates give true, and a later r month gives true whatever
	 * the days are.
	 */
	boolean isYoungerThan(int ryear, int rmonth, int rday, int rhour, int rminute, int year, int month, int day, int hour, int minute)
	{
		boolean res = true;
		
		if (ryear == year)
		{
			if (rmonth == month)
			{
				if (rday == day)
				{
					if (rhour == hour)
					{
						if (rminute < minute)
						{
							res = false;
						}
					}
					else if (rhour < hour)
					{
						res = false;
					}
				}
				else if (rday < day)
				{
					res = false;
				}
			}
			else if (rmonth < month)
			{
				res = false;
			}
		}
		else if (ryear < year)
		{
			res = false;
		}
		
		return res;
	}
	
	/**
	 * Only whole numbers within int range count: "3.5" or a value too large for an int gives
	 * false.
	 */
	boolean isNumeric(String s)
	{
		boolean res;
		try
		{
			Integer.parseInt(s);
			res = true;
		}
		catch (Throwable t)
		{
			res = false;
		}
		
		return res;
	}
	
	private void initFileConverter()
	{
	}
	
	/**
	 * Fields are not zero-padded, so the fifth of March comes out as 5/3/ followed by the year.
	 */
	public static String getDate()
	{
		now = Calendar.getInstance();
        String day = String.valueOf(now.get(Calendar.DATE));
        String month = String.valueOf(now.get(Calendar.MONTH) + 1);
        String year = String.valueOf(now.get(Calendar.YEAR));
        return day + "/" + month + "/" + year;
	}
	
	// hour . minute or hour . minute . second
	
	public static String getTime(boolean seconds)
	{
		// Also unpadded: five past nine with seven seconds gives 9:5:7.
		now = Calendar.getInstance();
        String hour = String.valueOf(now.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(now.get(Calendar.MINUTE));
        String second = String.valueOf(now.get(Calendar.SECOND));
		if (seconds)
	        return hour + ":" + minute + ":" + second;
		else
	        return hour + ":" + minute;
	}
	
	public static String getTime()
	{
		return getTime(true);
	}
	
	/**
	 * Each converter runs only if its old file exists; it rewrites every readable line with the
	 * player name replaced by a dictionary ID, writes it to the live database, and deletes the old
	 * file even when some lines were dropped.
	 */
	void initFileConverters()
	{
		// There's only logdata and playerdata yet
		
		// >> Convert from .db4 to .ldb
		// logdata.db4 to logdata.ldb
		
		try
		{
			if (LFile.logdata_db4.getFile().exists())
			{
				log.info("Converting modification database to LDB...");
				LDatabase old = new LDatabase(LFile.logdata_db4.getFile(), this);
				for (String l : old.getLines())
				{
					try
					{
						StringTokenizer t = new StringTokenizer(l,";");
						
						// Date and time are copied unchanged, and the third token becomes a
						// dictionary ID.
						String fb = t.nextToken() + ";" + t.nextToken();
						fb += ";" + dictionary.getPlayerID(t.nextToken());
						fb += ";" + t.nextToken(); // ms
						fb += ";" + t.nextToken(); // x
						fb += ";" + t.nextToken(); // y
						fb += ";" + t.nextToken(); // z
						fb += ";" + t.nextToken(); // md
						fb += ";" + t.nextToken(); // world
						
						// Any tokens beyond the nine known fields are kept in order.
						if (t.hasMoreTokens())
						{
							while (t.hasMoreTokens())
								fb += ";" + t.nextToken();
						}
						
						logdata.write(fb);
					}
					catch (Exception e)
					{
						log.info("Removing corrupted entry...");
						// Corrupted line
					}
				}
				LFile.logdata_db4.getFile().delete();
				log.info("Done!");
			}
		}
		catch (Exception e)
		{
			log.info("Modification database couldn't be converted:");
			e.printStackTrace();
		}
		
		// >> Convert from .db to .ldb
		// playerdata.db to playerdata.ldb
		
		try
		{
			if (LFile.playerdata_db.getFile().exists())
			{
				log.info("Converting player database to LDB...");
				LDatabase old = new LDatabase(LFile.playerdata_db.getFile(), this);
				for (String l : old.getLines())
				{
					try
					{
						StringTokenizer t = new StringTokenizer(l,";");
						
						String p1 = t.nextToken();
						String p2 = t.nextToken();
						String p3 = t.nextToken();
						String p4 = t.nextToken();
						String p5 = t.nextToken();
						
						// The second field keeps only its first two colon-separated parts, so
						// 12:05:33 becomes 12:05; a field without a colon throws and the line is
						// dropped.
						String fb = p1 + ";" + p2.split(":")[0] + ":" + p2.split(":")[1] + ";" + dictionary.getPlayerID(p3) + ";" + p4 + ";" + p5;
						
						if (t.hasMoreTokens())
						{
							while (t.hasMoreTokens())
								fb += ";" + t.nextToken();
						}
						
						playerdata.write(fb);
					}
					catch (Exception e)
					{
						log.info("Removing corrupted entry...");
						// Corrupted line
					}
				}
				LFile.playerdata_db.getFile().delete();
				log.info("Done!");
				return;
			}
		}
		catch (Exception e)
		{
			log.info("Player database couldn't be converted:");
			e.printStackTrace();
		}
		
		// Add future converters here.
	}
}
