/*
 * Serves /log queries over block, bucket, chat, login, spawn-egg and command activity kept in
 * line-based databases, and manages those databases and the plugin's settings. onEnable reads the
 * YAML config into feature flags, loads the language strings, registers listeners, opens the
 * databases, moves entries from older data files into the current layouts and can schedule
 * periodic cleaning; onDisable stops the responder thread and timer and closes the databases.
 * Commands never run on the calling thread: onCommand only queues a ticket, and the
 * CommandReponder thread takes tickets oldest first, splits stored lines on ';' and filters them
 * by player, date or date and time. Each stored entry starts with a d/m/yyyy date and an h:m:s
 * time, the same shapes getDate and getTime produce.
 */
package com.dratanex.log;

import com.sk89q.worldedit.bukkit.WorldEditPlugin;
import com.sk89q.worldedit.bukkit.selections.CuboidSelection;
import com.sk89q.worldedit.bukkit.selections.Selection;
import com.dratanex.log.Modification.ModificationState;
import com.dratanex.log.languages.LanguageLoader;
import com.dratanex.log.languages.LanguageLoader.LString;
import com.dratanex.log.languages.LanguageLoader.LanguageLoaderListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.material.MaterialData;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point; its fields hold the feature switches read from config and the three open
 * databases that the responder thread reads.
 */
public class LogPlugin extends JavaPlugin {

	/**
	 * Fixed file locations, resolved against the server's working directory rather than the plugin
	 * data folder. In this class logdata_db4, playerdata_db and customdata_db back the live
	 * databases, while logdata_db3, logins_db4, chatdata_db3, spawnegg_data_db3 and commanddata_db
	 * are only read by initFileConverter, which deletes them after migrating.
	 */
	enum LFile {
		commanddata_db("./LogEx Database/commanddata.db"), 
		logdata_db3("./LogEx Database/logdata.db3"), 
		logdata_db4("./LogEx Database/logdata.db4"), 
		logins_db4("./LogEx Database/logins.db4"), 
		chatdata_db3("./LogEx Database/chatlog.db3"), 
		spawnegg_data_db3("./LogEx Database/spawneggdata.db3"), 
		playerdata_db("./LogEx Database/playerdata.db"), 
		customdata_db("./LogEx Database/customdata.db"), 
		logex_database_folder("./LogEx Database/");

		private File file;
		private String path;

		/**
		 * The File is built once per constant when the enum is initialised, and path is taken from
		 * it, so both getters always describe the same location.
		 */
		LFile(String fileName) {
			this.file = new File(fileName);
			this.path = file.getPath();
		}
		
		public File getFile() {
			return file;
		}

		public String getPath() {
			return path;
		}
	}
	
	/**
	 * Query style picked by argument count in the chat, spawnegg, login and command handlers: 2
	 * arguments list by player, 4 by date, 6 by date and time, and 3 (command only) by command
	 * name as SPECIAL_1.
	 */
	public static enum ListMethod {
		BY_PLAYER, BY_DATE, BY_DATE_AND_TIME, SPECIAL_1;
	}
	
	/**
	 * These are defaults only; onEnable overwrites each flag from its features.* config key, and
	 * self-check reports the first seven.
	 */
	boolean enableBlockLogging = true;
	boolean enableBucketLogging = true;
	boolean enablePickupItemLogging = false;
	boolean enableIPLogging = true;
	boolean enableChatLogging = true;
	boolean enableSpawnEggLogging = true;
	boolean enableCommandLogging = false;
	boolean enablePlayerDeathLogging = false;
	boolean enablePlayerDoorLogging = false;
	boolean enableautoclean = false;
	/**
	 * Hours between autoclean runs, from general.autoclean.interval with fallback "24"; multiplied
	 * by 3,600,000 to get the Timer delay and period in milliseconds.
	 */
	int adinterval;
	
	/**
	 * Single consumer of queued commands; created and started in onEnable, interrupted in
	 * onDisable.
	 */
	private CommandReponder commandResponder;
	
	private TimerTask autoCleanTask;
	private Timer autoCleanTimer;
	/**
	 * Compared with the vcode property downloaded at startup; a larger remote number sets updav,
	 * which isUpToDate inverts.
	 */
	public final int vcode = 4;
	int nvcode =-1;
	String newestVersion = "";
	boolean updav;
	final boolean debug = false;
	
	/**
	 * Starts as ["login"] only to seed the config default, then is replaced by the list the config
	 * holds at filters.commandLogging.commands.
	 */
	ArrayList<String> commandlogfilter;
	
	Logger log;
	/**
	 * Shared scratch field, overwritten by every getDate and getTime call.
	 */
	Calendar now;
	LogExAPI api;
	/**
	 * In-memory defaults merged into the real config; with copyDefaults(true) missing keys are
	 * added and then written out when onDisable saves the config.
	 */
	YamlConfiguration defaults;
	/**
	 * Stays null unless a plugin named WorldEdit was found at enable; isSelectionSet and
	 * getSelection dereference it.
	 */
	WorldEditPlugin we;
	
	LanguageLoader ll;
	
	/**
	 * logdata holds block modifications, playerdata holds chat, login, spawn-egg and command
	 * entries tagged with a PlayerDataType value, and customdata is opened, reset and cleaned here
	 * but never queried.
	 */
	LDatabase logdata;
	LDatabase playerdata;
	LDatabase customdata;
	
	/**
	 * Item types defaulting to stick, bone and feather; onEnable replaces them with the numeric
	 * ids stored under items.*.
	 */
	protected Material stickMat = Material.STICK;
	protected Material boneMat = Material.BONE;
	protected Material featherMat = Material.FEATHER;
	
	/**
	 * Registered on the LanguageLoader in onEnable; when a language has been loaded it fills %1
	 * and %2 of language_changed_to with the language's name and shortcut and sends the result to
	 * the sender that asked.
	 */
	protected LanguageLoaderListener languageListener = new LanguageLoaderListener() {
		
		@Override
		public void onLanguageLoaded(CommandSender sender, LanguageLoader l) {
			sender.sendMessage(arguMatch(ll.getLString(LString.language_changed_to), l.getName(),l.getShortcut()));
		}
	};
	
	/**
	 * Worker thread that executes /log commands away from the server thread, so scans over whole
	 * database files happen outside onCommand.
	 */
	public class CommandReponder extends Thread {
		
		/**
		 * Pending commands, each an Object[]{sender, command, label, args} appended by onCommand;
		 * the synchronized wrapper lets the server thread add while this thread reads and removes.
		 */
		public List<Object[]> ctickets;
		
		LogPlugin lp;
		
		public CommandReponder(LogPlugin lp) {
			this.lp = lp;
			ctickets = Collections.synchronizedList(new ArrayList<Object[]>());
		}
		
		@Override
		public void run() {
			// Polls until interrupted; the inner loop drains the queue oldest first and does not
			// check the interrupt flag, so tickets already queued are finished before the thread
			// stops.
			while (!isInterrupted()) {
				while (ctickets.size() != 0) {
					try {
						Object[] oa = ctickets.get(0);
						// False from handleCommand covers an unknown subcommand, a wrong argument
						// count, a denied permission and a caught error, and each is answered with
						// the same pointer to the help pages.
						if (!handleCommand((CommandSender) oa[0], (Command) oa[1], oa[2].toString(), (String[]) oa[3]))
						{
							((CommandSender) oa[0]).sendMessage(ll.getLString(LString.how_to_get_commands) + ":");
							((CommandSender) oa[0]).sendMessage("/log <number>");
						}
						// The ticket leaves the queue only after it has been handled, so get(0)
						// keeps returning it until then.
						ctickets.remove(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		/**
		 * Dispatches on args[0], case-insensitively, and reads the matching database. Permission
		 * checks sit inside the else-if conditions, so a sender lacking a permission falls through
		 * to the last else and gets false, meaning the help pointer rather than a permission
		 * message. Any exception, such as a malformed stored line or a non-numeric date argument,
		 * is reported as error_watch_console and also yields false.
		 */
		private boolean handleCommand(CommandSender sender, Command command,
				String commandLabel, String[] args) {
			// Stays true except when set-language has the wrong argument count or no permission;
			// the other branches return directly.
			boolean res = true;
			try {
						if (command.getName().equalsIgnoreCase("log")) {
							if (args.length == 0) {
								showHelpPage(sender);
							} else {
								// A number selects a help page counted from 1, so "/log 2" shows
								// index 1.
								if (isNumeric(args[0])) {
									showHelpPage(sender, Integer.parseInt(args[0]) - 1);
								} 
								else if (args[0].equalsIgnoreCase("set-language")) {
									if (args.length == 2) {
										if (hasPerms(sender, "log.admin.setlanguage")) {
											// Loading happens inside LanguageLoader; the
											// confirmation message reaches the sender through
											// languageListener.
											ll.setLanguage(args[1], sender);
										} else {
											res = false;
										}
									} else {
										res = false;
									}
								}
								else if (args[0].equalsIgnoreCase("reload-databases") && hasPerms(sender, "log.admin.reloaddb")) {

										try {
											// Every database is closed before any is reset; an
											// exception in either phase skips the remaining steps
											// and is reported as error_watch_console.
											logdata.closeAll();
											playerdata.closeAll();
											customdata.closeAll();
											
											logdata.resetAll();
											playerdata.resetAll();
											customdata.resetAll();
											
											sender.sendMessage(ll.getLString(LString.db_reload_success));
										} catch (Exception e) {
											sender.sendMessage(ll.getLString(LString.error_watch_console));
											e.printStackTrace();
										}
								}
								else if (args[0].equalsIgnoreCase("self-check") && hasPerms(sender, "log.admin.selfcheck")) {
									sender.sendMessage(ll.getLString(LString.starting_self_check) + "...");
									if (enableBlockLogging) {
										sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_enabled), "Block logging"));
									} else {
										sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_disabled), "Block logging"));
									}
									if (enableBucketLogging) {
										sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_enabled), "Bucket logging"));
									} else {
										sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_disabled), "Bucket logging"));
									}
									if (enablePickupItemLogging) {
										sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_enabled), "Item pick up logging"));
									} else {
										sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_disabled), "Item pick up logging"));
									}
									if (enableIPLogging) {
										sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_enabled), "IP logging"));
									} else {
										sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_disabled), "IP logging"));
									}
									if (enableChatLogging) {
										sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_enabled), "Chat logging"));
									} else {
										sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_disabled), "Chat logging"));
									}
									if (enableSpawnEggLogging) {
										sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_enabled), "Spawn egg logging"));
									} else {
										sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_disabled), "Spawn egg logging"));
									}
									if (enableCommandLogging) {
										sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_enabled), "Command logging"));
									} else {
										sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_disabled), "Command logging"));
									}
									
								
									// Only logdata and playerdata are checked for readability and
									// writability; customdata is not reported.
									if (logdata.isReadable()) {
										sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_readable),"Modification database"));
									} else {
										sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_unreadable),"Modification database"));
									}
									if (playerdata.isReadable()) {
										sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_readable),"Player database"));
									} else {
										sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_unreadable),"Player database"));
									}
									if (logdata.isWriteable()) {
										sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_writable),"Modification database"));
									} else {
										sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_unwritable),"Modification database"));
									}
									if (playerdata.isWriteable()) {
										sender.sendMessage(ChatColor.GREEN + arguMatch(ll.getLString(LString.is_writable),"Player database"));
									} else {
										sender.sendMessage(ChatColor.RED + arguMatch(ll.getLString(LString.is_unwritable),"Player database"));
									}
									sender.sendMessage(ll.getLString(LString.self_check_finished_1) + "!");
									sender.sendMessage(ll.getLString(LString.self_check_finished_2) + "!");
								}
								else if(args[0].equalsIgnoreCase("chat") && hasPerms(sender, "log.watch.chat")) {
									// Argument count decides the filter: "/log chat <name>" lists
									// by player, "/log chat 5 3 2013" lists that day, "/log chat 5
									// 3 2013 14 30" lists that day from 14:30 on.
									ListMethod method;
									if (args.length == 2) {
										method = ListMethod.BY_PLAYER;
									} else if (args.length == 4) {
										method = ListMethod.BY_DATE;
									} else if (args.length == 6) {
										method = ListMethod.BY_DATE_AND_TIME;
									} else {
										return false;
									}
									ArrayList<String[]> toshow = new ArrayList<>();
									
									// Chat entries are date;time;player;type;message.
									// StringTokenizer drops empty fields, so a line with an empty
									// field shifts every later token and can throw, which aborts
									// the whole listing.
									for (String l : playerdata.getLines(PlayerDataType.Chat.getValue())) {
										StringTokenizer mft = new StringTokenizer(l, ";");
										String rawDate = mft.nextToken();
										String rawTime = mft.nextToken();
										StringTokenizer rdt = new StringTokenizer(rawDate, "/");
										// Dates split as day/month/year, the order getDate writes
										// them.
										int rday = Integer.parseInt(rdt.nextToken());
										int rmonth = Integer.parseInt(rdt.nextToken());
										int ryear = Integer.parseInt(rdt.nextToken());
										
										StringTokenizer rtt = new StringTokenizer(rawTime, ":");
										int rhour = Integer.parseInt(rtt.nextToken());
										int rminute = Integer.parseInt(rtt.nextToken());
										@SuppressWarnings("unused")
										int rsecond = Integer.parseInt(rtt.nextToken());
										
										String playerName = mft.nextToken();
										// The fourth field is the entry type and plays no part in
										// the filter.
										mft.nextToken();
										String playerMessage = mft.nextToken();
										boolean pass = false;
										if (method.equals(ListMethod.BY_PLAYER)) {
											String p = args[1];
											if (playerName.equalsIgnoreCase(p)) {
												pass = true;
											}
										} else {
											// Date arguments are parsed once per stored line; a
											// non-numeric day, month or year throws on the first
											// entry and ends in the error message.
											int day = Integer.parseInt(args[1]);
											int month = Integer.parseInt(args[2]);
											int year = Integer.parseInt(args[3]);
											if (method.equals(ListMethod.BY_DATE)) {
												if (day == rday && month == rmonth && year == ryear) {
													pass = true;
												}
											}
											else if (method.equals(ListMethod.BY_DATE_AND_TIME)) {
												int hour = Integer.parseInt(args[4]);
												int min = Integer.parseInt(args[5]);
												
												// Passes entries on the same calendar day at or
												// after the given hour:minute. With "14 30": 14:45
												// passes (same hour, 45 >= 30), 15:02 passes (later
												// hour), 14:10 and 13:59 fail.
												if (day == rday && month == rmonth && year == ryear) {
													if (hour < rhour) {
														pass = true;
													} else if (hour == rhour) {
														if (min <= rminute) {
															pass = true;
														}
													}
												}
											}
										}
										if (pass) {
											// Stored as {time, date, player, message}, the order
											// the display below indexes.
											toshow.add(new String[] {rawTime, rawDate, playerName,playerMessage});
										}
									}
									// An empty result prints no_matches only, without the heading.
									if (toshow.size() == 0) {
										sender.sendMessage(ChatColor.DARK_RED + ll.getLString(LString.no_matches));
									}
									else {
										sender.sendMessage(ChatColor.DARK_PURPLE + arguMatch(ll.getLString(LString.minor_log), "Chat") + ":");
										for (String[] z : toshow) {
											ChatColor op = ChatColor.BLUE;
											// Operators' names are shown in red, everyone else in
											// blue; the lookup by name works for players who are
											// offline.
											if (getServer().getOfflinePlayer(z[2]).isOp()) {
												op = ChatColor.RED;
											}
											// Prints "[date time] name: message"; each "&r0" in
											// the stored text becomes ';', the character that
											// separates fields in the database line.
											sender.sendMessage( "[" + ChatColor.BLUE + z[1] + " " + z[0] + ChatColor.WHITE + "] " + op + z[2] + ChatColor.WHITE + ": " + z[3].replace("&r0", ";"));
										}
									}
								}
								else if (args[0].equalsIgnoreCase("block") && hasPerms(sender, "log.watch.block")) {
									// -1 means no id found yet. A numeric argument is used as the
									// id directly; otherwise material names are compared
									// case-insensitively, an exact name wins and stops the scan,
									// and names that only start with the argument become
									// suggestions, so "diamond_o" suggests DIAMOND_ORE. "/log
									// block" without a second argument throws on args[1] and ends
									// in the error message.
									int bid = -1;
									ArrayList<String> sug = new ArrayList<String>();
									if (!isNumeric(args[1])) {
										for (Material m : Material.values()) {
											if (m.name().equalsIgnoreCase(args[1])) {
												bid = m.getId();
												break;
											} else if (m.name().toUpperCase().startsWith(args[1].toUpperCase())) {
												sug.add(m.name());
											}
										}
									} else {
										bid = Integer.parseInt(args[1]);
									}
									// Without an id the command still counts as handled: it lists
									// suggestions or says no_matches and returns true, so no help
									// pointer follows.
									if (bid == -1) {
										if (sug.size() > 0) {
											sender.sendMessage(ChatColor.RED + ll.getLString(LString.no_results_found_suggestions));
											for (String s : sug) {
												sender.sendMessage(ChatColor.GREEN + " * " + ChatColor.YELLOW + s);
											}
											return true;
										} else {
											sender.sendMessage(ChatColor.RED +  ll.getLString(LString.no_matches));
											return true;
										}
									}

									ArrayList<Object[]> results = new ArrayList<Object[]>();
									// Modification entries are
									// date;time;player;state;x;y;z;block[:data];world; the block
									// field is cut at ':' before comparing, so "35:14" compares as
									// 35.
									for (String l : logdata.getLines()) {
										StringTokenizer t = new StringTokenizer(l, ";");
										String date = t.nextToken();
										String time = t.nextToken();
										String player = t.nextToken();
										ModificationState modState = ModificationState.parseFromInt(Integer.parseInt(t.nextToken()));
										// Coordinates are kept as a single display string "x, y,
										// z".
										String loc = t.nextToken() + ", " + t.nextToken() + ", " + t.nextToken();
										int blockID = Integer.parseInt(t.nextToken().split(":")[0]);
										String world = t.nextToken();
										if (blockID == bid) {
											results.add(new Object[] { date, time, player, modState,loc, blockID, world });
										}
									}
									// Unlike the other listings, this heading is printed before
									// checking whether anything matched.
									sender.sendMessage(ChatColor.DARK_PURPLE + ll.getLString(LString.block_changes) +":");
									if (results.size() == 0) {
										sender.sendMessage(ChatColor.DARK_RED + "- " +  ll.getLString(LString.no_matches) + ".");
									} else {
										for (Object[] o : results) {
											String date = o[0].toString();
											String time = o[1].toString();
											String player = o[2].toString();
											ModificationState modState = (ModificationState) o[3];
											String loc = o[4].toString();
											int blockID = (int) o[5];
											String world = o[6].toString();
											String s = "Block [";
											s += blockID;
											s += ", "
													+ Material.getMaterial(blockID).name();
											ChatColor color = null;
											s += "] ";

											// Each state picks a color and a verb; any state not
											// listed falls back to white and
											// unknown_relation_with.
											if (modState
													.equals(ModificationState.Breaked)) {
												color = ChatColor.RED;
												s += color + ll.getLString(LString.destroyed_by) + " ";
											} else if (modState
													.equals(ModificationState.Placed)) {
												color = ChatColor.GREEN;
												s += color + ll.getLString(LString.placed_by) + " ";
											}
											else if (modState
													.equals(ModificationState.BukketEmptied)) {
												color = ChatColor.BLUE;
												s += color + ll.getLString(LString.emptied_by) + " ";
											} 
											else if (modState
													.equals(ModificationState.BukketFilled)) {
												color = ChatColor.DARK_RED;
												s += color + ll.getLString(LString.filled_by) + " ";
											} 
											else if (modState.equals(ModificationState.ItemPickedUp)) {
												color = ChatColor.DARK_GREEN;
												s += color + ll.getLString(LString.pickedup_by) + " ";
											}
											else
											{
												color = ChatColor.WHITE;
												s += color + ll.getLString(LString.unknown_relation_with) + " ";
											}
											s += ChatColor.YELLOW + player;
											s += color + " " + ll.getLString(LString.on) + " ";
											s += ChatColor.YELLOW + date + " "
													+ time;
											s += color + ".";
											// The finished line reads "- Block [id, NAME] <verb>
											// player on date time.", with the verb part in the
											// state's color.
											sender.sendMessage(color + "- "+s);
								
										}
									}

								} else if (args[0].equalsIgnoreCase("spawnegg") && hasPerms(sender, "log.watch.spawneggs")) {

									// Same argument-count rule as the chat query.
									ListMethod method;
									if (args.length == 2) {
										method = ListMethod.BY_PLAYER;
									} else if (args.length == 4) {
										method = ListMethod.BY_DATE;
									} else if (args.length == 6) {
										method = ListMethod.BY_DATE_AND_TIME;
									} else {
										return false;
									}
									ArrayList<Object[]> toshow = new ArrayList<>();
									
									// Spawn-egg entries are date;time;player;type;egg;x;y;z;world.
									// Coordinates may be stored with decimals and are truncated
									// toward zero, so "-3.7" becomes -3.
									for (String l : playerdata.getLines(PlayerDataType.Spawnegg.getValue())) {
										StringTokenizer mft = new StringTokenizer(l, ";");
										String rawDate = mft.nextToken();
										String rawTime = mft.nextToken();
										StringTokenizer rdt = new StringTokenizer(rawDate, "/");
										int rday = Integer.parseInt(rdt.nextToken());
										int rmonth = Integer.parseInt(rdt.nextToken());
										int ryear = Integer.parseInt(rdt.nextToken());
										
										StringTokenizer rtt = new StringTokenizer(rawTime, ":");
										int rhour = Integer.parseInt(rtt.nextToken());
										int rminute = Integer.parseInt(rtt.nextToken());
										@SuppressWarnings("unused")
										int rsecond = Integer.parseInt(rtt.nextToken());
										
										String playerName = mft.nextToken();
										mft.nextToken();
										String eggType = mft.nextToken();
										int x = (int) Double.parseDouble(mft.nextToken());
										int y = (int) Double.parseDouble(mft.nextToken());
										int z = (int) Double.parseDouble(mft.nextToken());
										String world = mft.nextToken();
										boolean pass = false;
										if (method.equals(ListMethod.BY_PLAYER)) {
											String p = args[1];
											if (playerName.equalsIgnoreCase(p)) {
												pass = true;
											}
										} else {
											int day = Integer.parseInt(args[1]);
											int month = Integer.parseInt(args[2]);
											int year = Integer.parseInt(args[3]);
											if (method.equals(ListMethod.BY_DATE)) {
												if (day == rday && month == rmonth && year == ryear) {
													pass = true;
												}
											}
											else if (method.equals(ListMethod.BY_DATE_AND_TIME)) {
												int hour = Integer.parseInt(args[4]);
												int min = Integer.parseInt(args[5]);
												
												if (day == rday && month == rmonth && year == ryear) {
													if (hour < rhour) {
														pass = true;
													} else if (hour == rhour) {
														if (min <= rminute) {
															pass = true;
														}
													}
												}
											}
										}
										if (pass) {
											// The mix of strings and ints needs an Object[] of
											// {time, date, player, egg, x, y, z, world}.
											toshow.add(new Object[] {rawTime, rawDate, playerName,eggType,x,y,z,world});
										}
									}
									if (toshow.size() == 0) {
										sender.sendMessage(ChatColor.DARK_RED + ll.getLString(LString.no_matches));
									}
									else {
										sender.sendMessage(ChatColor.DARK_PURPLE + arguMatch(ll.getLString(LString.minor_log), "Spawnegg") + ":");
										for (Object[] z : toshow) {
											ChatColor op = ChatColor.BLUE;
											if (getServer().getOfflinePlayer(z[2].toString()).isOp()) {
												op = ChatColor.RED;
											}
											// herobrine_spawned_that_at gets %1 the colored player
											// name, %2 the egg type, %3 "X: .. Y: .. Z: .." and %4
											// the world, each followed by a reset to white.
											sender.sendMessage( "[" + ChatColor.BLUE + z[1] + " " + z[0] + ChatColor.WHITE + "] " + 
											arguMatch(ll.getLString(LString.herobrine_spawned_that_at),op + z[2].toString() + ChatColor.WHITE,
													ChatColor.BLUE + z[3].toString() + ChatColor.WHITE,ChatColor.BLUE + "X: " + Integer.parseInt(z[4].toString())+" Y:"+Integer.parseInt(z[5].toString())+" Z:"+Integer.parseInt(z[6].toString()) + ChatColor.WHITE,ChatColor.BLUE + z[7].toString()+ ChatColor.WHITE));
										}
									}
								} else if (args[0].equalsIgnoreCase("login") && hasPerms(sender, "log.watch.logins")) {
									ListMethod method;
									if (args.length == 2) {
										method = ListMethod.BY_PLAYER;
									} else if (args.length == 4) {
										method = ListMethod.BY_DATE;
									} else if (args.length == 6) {
										method = ListMethod.BY_DATE_AND_TIME;
									} else {
										return false;
									}
									ArrayList<String[]> toshow = new ArrayList<>();
									
									// Login entries are date;time;player;type;ip.
									for (String l : playerdata.getLines(PlayerDataType.Login.getValue())) {
										StringTokenizer mft = new StringTokenizer(l, ";");
										String rawDate = mft.nextToken();
										String rawTime = mft.nextToken();
										StringTokenizer rdt = new StringTokenizer(rawDate, "/");
										int rday = Integer.parseInt(rdt.nextToken());
										int rmonth = Integer.parseInt(rdt.nextToken());
										int ryear = Integer.parseInt(rdt.nextToken());
										
										StringTokenizer rtt = new StringTokenizer(rawTime, ":");
										int rhour = Integer.parseInt(rtt.nextToken());
										int rminute = Integer.parseInt(rtt.nextToken());
										@SuppressWarnings("unused")
										int rsecond = Integer.parseInt(rtt.nextToken());
										
										String playerName = mft.nextToken();
										mft.nextToken();
										String playerIP = mft.nextToken();
										boolean pass = false;
										if (method.equals(ListMethod.BY_PLAYER)) {
											String p = args[1];
											if (playerName.equalsIgnoreCase(p)) {
												pass = true;
											}
										} else {
											int day = Integer.parseInt(args[1]);
											int month = Integer.parseInt(args[2]);
											int year = Integer.parseInt(args[3]);
											if (method.equals(ListMethod.BY_DATE)) {
												if (day == rday && month == rmonth && year == ryear) {
													pass = true;
												}
											}
											else if (method.equals(ListMethod.BY_DATE_AND_TIME)) {
												int hour = Integer.parseInt(args[4]);
												int min = Integer.parseInt(args[5]);
												
												if (day == rday && month == rmonth && year == ryear) {
													if (hour < rhour) {
														pass = true;
													} else if (hour == rhour) {
														if (min <= rminute) {
															pass = true;
														}
													}
												}
											}
										}
										if (pass) {
											toshow.add(new String[] {rawTime, rawDate, playerName,playerIP});
										}
									}
									if (toshow.size() == 0) {
										sender.sendMessage(ChatColor.DARK_RED + ll.getLString(LString.no_matches));
									}
									else {
										sender.sendMessage(ChatColor.DARK_PURPLE + arguMatch(ll.getLString(LString.minor_log), "Login") + ":");
										for (String[] z : toshow) {
											ChatColor op = ChatColor.BLUE;
											if (getServer().getOfflinePlayer(z[2]).isOp()) {
												op = ChatColor.RED;
											}
											// %1 of herobrine_logged_in_as is the colored player
											// name and %2 the IP.
											sender.sendMessage( "[" + ChatColor.BLUE + z[1] + " " + z[0] + ChatColor.WHITE + "] " + 
											arguMatch(ll.getLString(LString.herobrine_logged_in_as),op + z[2] + ChatColor.WHITE,
											ChatColor.BLUE + z[3] + ChatColor.WHITE));
										}
									}
								} else if (args[0].equalsIgnoreCase("command") && hasPerms(sender, "log.watch.commands")) {
									// Adds a three-argument form: "/log command who <command>"
									// selects SPECIAL_1, and args[1] is not read for it.
									ListMethod method;
									if (args.length == 2) {
										method = ListMethod.BY_PLAYER;
									} else if (args.length == 3) {
										method = ListMethod.SPECIAL_1;
									} else if (args.length == 4) {
										method = ListMethod.BY_DATE;
									} else if (args.length == 6) {
										method = ListMethod.BY_DATE_AND_TIME;
									} else {
										return false;
									}
									ArrayList<Object[]> toshow = new ArrayList<>();
									
									// Command entries are
									// date;time;player;type;command;arg1;arg2...; every token
									// after the command is collected as an argument.
									for (String l : playerdata.getLines(PlayerDataType.Command.getValue())) {
										StringTokenizer mft = new StringTokenizer(l, ";");
										
										String rawDate = mft.nextToken();
										String rawTime = mft.nextToken();
										StringTokenizer rdt = new StringTokenizer(rawDate, "/");
										int rday = Integer.parseInt(rdt.nextToken());
										int rmonth = Integer.parseInt(rdt.nextToken());
										int ryear = Integer.parseInt(rdt.nextToken());
										
										StringTokenizer rtt = new StringTokenizer(rawTime, ":");
										int rhour = Integer.parseInt(rtt.nextToken());
										int rminute = Integer.parseInt(rtt.nextToken());
										@SuppressWarnings("unused")
										int rsecond = Integer.parseInt(rtt.nextToken());
										
										String playerName = mft.nextToken();
										mft.nextToken();
										String playerCommand = mft.nextToken();
										ArrayList<String> argus = new ArrayList<String>();
										while (mft.hasMoreTokens())
											argus.add(mft.nextToken());
										boolean pass = false;									
										
										
										if (method.equals(ListMethod.BY_PLAYER)) {
											String p = args[1];
											if (playerName.equalsIgnoreCase(p)) {
												pass = true;
											}
										} else if (method.equals(ListMethod.SPECIAL_1)) {
											// "/log command who <command>": every use of that command.
											if (playerCommand.equalsIgnoreCase(args[2])) {
												pass = true;
											}
										} else {
											int day = Integer.parseInt(args[1]);
											int month = Integer.parseInt(args[2]);
											int year = Integer.parseInt(args[3]);
											if (method.equals(ListMethod.BY_DATE)) {
												if (day == rday && month == rmonth && year == ryear) {
													pass = true;
												}
											}
											else if (method.equals(ListMethod.BY_DATE_AND_TIME)) {
												int hour = Integer.parseInt(args[4]);
												int min = Integer.parseInt(args[5]);
												
												if (day == rday && month == rmonth && year == ryear) {
													if (hour < rhour) {
														pass = true;
													} else if (hour == rhour) {
														if (min <= rminute) {
															pass = true;
														}
													}
												}
											}
										}
										if (pass) {
											// The argument list travels as the fifth element and
											// is cast back to a list for display.
											toshow.add(new Object[] {rawTime, rawDate, playerName,playerCommand,argus});
										}
									}
									if (toshow.size() == 0) {
										sender.sendMessage(ChatColor.DARK_RED + ll.getLString(LString.no_matches));
									}
									else {
										sender.sendMessage(ChatColor.DARK_PURPLE +  arguMatch(ll.getLString(LString.minor_log), "Command") + ":");
										for (Object[] z : toshow) {

											ChatColor op = ChatColor.BLUE;
											if (getServer().getOfflinePlayer(z[2].toString()).isOp()) {
												op = ChatColor.RED;
											}
							
											// Builds "[date time] name: /command" and then appends
											// each argument after a space, restoring ';' from
											// "&r0" in the command and in every argument.
											String t = "[" + ChatColor.BLUE + z[1].toString() + " " + z[0].toString() + ChatColor.WHITE + "] " + op + z[2].toString() + ChatColor.WHITE + ": /" + ChatColor.BLUE + z[3].toString().replace("&r0", ";")+ChatColor.GRAY;
											@SuppressWarnings("unchecked")
											ArrayList<String> q = (ArrayList<String>) (z[4]);
											for (String s: q)
											{
												t += " "+s.replace ("&r0",";");
											}
											sender.sendMessage(t);
										}
									}
								} else if(args[0].equalsIgnoreCase("ore") && hasPerms(sender, "log.watch.ore")) {
									// Only "/log ore <player>" is accepted; any other argument
									// count returns false.
									if (args.length == 2) {
										
										//count ores:
										String player = args[1];
										// The counters are doubles, so 100 / total below divides
										// in floating point instead of truncating.
										double diamond = 0, coal = 0, rs = 0, gold = 0, iron = 0, emerald = 0, lapis = 0, total = 0; 
									
										// entry layout: date;time;player;modification;x;y;z;block;world
										for (String l : logdata.getLines()) {
											StringTokenizer lt = new StringTokenizer(l, ";");
											lt.nextToken();
											lt.nextToken();
											String rplayer = lt.nextToken();
											int mod = Integer.parseInt(lt.nextToken());
											int x = Integer.parseInt(lt.nextToken());
											int y = Integer.parseInt(lt.nextToken());
											int z = Integer.parseInt(lt.nextToken());
											// The block field is cut at ':' so the data value
											// after it does not affect the material lookup.
											int block = Integer.parseInt(lt.nextToken().split(":")[0]);
											String world = lt.nextToken();
											// Only break events by the named player count,
											// compared case-insensitively; total includes every
											// broken block type, so the percentages are shares of
											// all blocks that player broke, not of ores alone.
											if (ModificationState.parseFromInt(mod).equals(ModificationState.Breaked))
											{
												if (player.equalsIgnoreCase(rplayer)) {
													total++;
													Material type = Material.getMaterial(block);
													if (type.equals(Material.DIAMOND_ORE)) {
														diamond++;
													}
													else if(type.equals(Material.COAL_ORE)) {
														coal++;
													}
													else if(type.equals(Material.REDSTONE_ORE)) {
														rs++;
													}
													else if(type.equals(Material.GOLD_ORE)) {
														gold++;
													}
													else if(type.equals(Material.IRON_ORE)) {
														iron++;
													}
													else if(type.equals(Material.EMERALD_ORE)) {
														emerald++;
													}
													else if(type.equals(Material.LAPIS_ORE)) {
														lapis++;
													}
												}
											}
										}
										
										// bfr is the percent value of one hit: with 40 broken
										// blocks, 100 / 40 = 2.5, so 3 diamond hits show 7.5%. It
										// stays 0 when nothing was broken, which avoids dividing
										// by zero and prints 0.0% for every ore.
										double bfr = 0;
										if (total > 0) {
											bfr = 100 / total;
										} 
										sender.sendMessage("Ore results (" + player + "):");
										sender.sendMessage(ChatColor.DARK_GREEN + "Emerald: " + (int)emerald + " hits (" + (emerald * bfr) + "%)");
										sender.sendMessage(ChatColor.AQUA + "Diamond: " + (int)diamond + " hits (" + (diamond * bfr) + "%)");
										sender.sendMessage(ChatColor.GOLD + "Gold: " + (int)gold + " hits (" + (gold * bfr) + "%)");
										sender.sendMessage(ChatColor.GRAY + "Iron: " + (int)iron + " hits (" + (iron * bfr) + "%)");
										sender.sendMessage(ChatColor.DARK_RED + "Redstone: " + (int)rs + " hits (" + (rs * bfr) + "%)");
										sender.sendMessage(ChatColor.DARK_BLUE + "Lapis: " + (int)lapis + " hits (" + (lapis * bfr) + "%)");
										sender.sendMessage(ChatColor.DARK_GRAY + "Coal: " + (int)coal + " hits (" + (coal * bfr) + "%)");
										sender.sendMessage(ChatColor.DARK_PURPLE + "Total: " + (int) total + " hits");
									} else {
										return false;
									}
								} else if (args[0].startsWith("clean-") && hasPerms(sender, "log.admin.clean")) 
								{
									// The text after "clean-" names the database: "clean-logdb",
									// "clean-playerdb" or "clean-customdb"; anything else returns
									// false.
									String sn = args[0].substring(6);
									int day = 0;
									int month = 0;
									int year = 0;
									int hour = 0;
									int minute = 0;
									LDatabase ldb;
									
									if (sn.equalsIgnoreCase("playerdb")) {
										ldb = playerdata;
									} else if (sn.equalsIgnoreCase("logdb")) {
										ldb = logdata;
									} else if (sn.equalsIgnoreCase("customdb")) {
										ldb = customdata;
									} else {
										return false;
									}
									
									// Argument count decides the action: 1 erases the whole
									// database; 4 or 5 clean by day/month/year; 6 run the date
									// clean and then a second clean with hour and minute; 2 or 3
									// return false. "/log clean-logdb 5 3 2013 14" therefore
									// counts as a date-only clean.
									if (args.length == 1) {
										ldb.erase();
										ldb.resetReader();
										sender.sendMessage(arguMatch(ll.getLString(LString.database_cleared_successfully), ldb.toString()));
										return true;
									} else if (args.length >= 4){
									
									day = Integer.parseInt(args[1]);
									 month = Integer.parseInt(args[2]);
									 year = Integer.parseInt(args[3]);
									 
									
									ldb.clean(day, month, year);
									} else {
										return false;
									}
									
									// Runs after the date clean from the branch above, so a
									// six-argument call cleans twice, the second time down to the
									// minute.
									if (args.length == 6)
									{
										 hour = Integer.parseInt(args[4]);
										 minute = Integer.parseInt(args[5]);
										 
										 ldb.clean(day, month, year, hour, minute);
									}
									// ldb.toString() fills %1 of the success text.
									sender.sendMessage(arguMatch(ll.getLString(LString.database_cleared_successfully), ldb.toString()));
								} else if (args[0].equalsIgnoreCase("player-info") && hasPerms(sender, "log.admin.playerinfo")) 
								{
									if (args.length == 2) {
										String player = args[1];
										sender.sendMessage("Available informations of player " + player + ":");
										sender.sendMessage("Is op: 0");
									}
									else
									{
										return false;
									}
								}
								else {
									return false;
								}
							}
						} else {
							return false;
						}
					
			} catch (Exception e) {
				sender.sendMessage(ChatColor.RED + ll.getLString(LString.error_watch_console));
				e.printStackTrace();
				return false;
			}
			
			return res;
		}
		
		/**
		 * Lets the inner thread reach the plugin's server through lp.
		 */
		private Server getServer() {
			return lp.getServer();
		}
		
		/**
		 * Five pages, indexes 0 to 4. The header shows nbr + 1 as the page number, while the
		 * content index is clamped so that an index past the end shows the last page's lines.
		 */
		@SuppressWarnings("unused")
		public void showHelpPage(CommandSender sender, int nbr) {
			int max = 5;
			int sel = nbr;
			if (nbr + 1 > max) {
				sel = max - 1;
			} else if (nbr + 1 < 0) {
				sel = 0;
			}
			
			int cnbr = (nbr + 1);
			
			// %1 is the plugin version and %2 the "page/max" text.
			sender.sendMessage(arguMatch(ll.getLString(LString.helppage_nbr), getDescription().getVersion(), cnbr + "/" + max));
			switch (sel) {
			case 0:
				sender.sendMessage(ChatColor.YELLOW + "/log <number>" + ChatColor.WHITE+ ": Shows a help page with by a defined number");
				sender.sendMessage(ChatColor.YELLOW + "/log set-language [language shortcut]" + ChatColor.WHITE+ ": Defines the language to be used");
				sender.sendMessage(ChatColor.YELLOW + "/log chat <player>"+ ChatColor.WHITE + ": Shows the chat log of a player");
				sender.sendMessage(ChatColor.YELLOW + "/log chat <day> <month> <year> [<hour> <minute>]" + ChatColor.WHITE + ": Shows entries of chat log older than a specific time");
				break;
			case 1:

				sender.sendMessage(ChatColor.YELLOW + "/log spawnegg <player>"
						+ ChatColor.WHITE
						+ ": Shows the spawnegg log of a player");
				sender.sendMessage(ChatColor.YELLOW + "/log spawnegg <day> <month> <year> [<hour> <minute>]"
						+ ChatColor.WHITE
						+ ": Shows entries of spawnegg log older than a specific time");
				sender.sendMessage(ChatColor.YELLOW + "/log login <player>"
						+ ChatColor.WHITE + ": Shows the logins log of a player");
				sender.sendMessage(ChatColor.YELLOW + "/log login <day> <month> <year> [<hour> <minute>]"
						+ ChatColor.WHITE + ": Shows logins older than a specific time");
				break;
			case 2:
				sender.sendMessage(ChatColor.YELLOW + "/log command <player>"
						+ ChatColor.WHITE + ": Shows commands used by a player");
				sender.sendMessage(ChatColor.YELLOW + "/log command who <command>"
						+ ChatColor.WHITE + ": Shows a list of players which used this command");
				sender.sendMessage(ChatColor.YELLOW + "/log command <day> <month> <year> [<hour> <minute>]"
						+ ChatColor.WHITE + ": Shows commands used after a specific time");
				sender.sendMessage(ChatColor.YELLOW + "/log block <id:name>"
						+ ChatColor.WHITE + ": Shows players which placed or destroyed a specific block");
				break;
			case 3:
				sender.sendMessage(ChatColor.YELLOW + "/log ore <player>"
						+ ChatColor.WHITE + ": Shows the amounts and percentages of mined ores by a player");
				sender.sendMessage(ChatColor.YELLOW + "/log self-check"
						+ ChatColor.WHITE + ": Executes a self-test. Useful if you have troubles");
				sender.sendMessage(ChatColor.YELLOW + "/log reload-databases"
						+ ChatColor.WHITE + ": Reloads the databases");
				sender.sendMessage(ChatColor.YELLOW + "/log clean-logdb [<day> <month> <year>] [<hour> <time>]"
						+ ChatColor.WHITE + ": Cleans the map relevant database");
				break;
			case 4:
				sender.sendMessage(ChatColor.YELLOW + "/log clean-playerdb [<day> <month> <year>] [<hour> <time>]"
						+ ChatColor.WHITE + ": Cleans the player relevant database");
				sender.sendMessage(ChatColor.YELLOW + "/log player-info <player>"
						+ ChatColor.WHITE + ": Lists available informations of a player");
				break;
			default:
				break;
			}
		}
		
		/**
		 * Page shown when /log has no arguments.
		 */
		public void showHelpPage(CommandSender sender) {
			showHelpPage(sender, 0);
		}
		
		public ArrayList<String> readOutEntries(LDatabase ldb, int mode)
		{
			ArrayList<String> toshow = new ArrayList<String>();
			return toshow;
		}
	}

	/**
	 * Stops the responder thread, cancels the autoclean timer when one was created, then closes
	 * the databases and writes the config, which also persists added defaults and the removal of
	 * features.bukketLogging.
	 */
	@Override
	public void onDisable() {
		log.info(arguMatch(ll.getLString(LString.logex_will_be_shutdown), getDescription().getVersion()));
		commandResponder.interrupt();
		commandResponder = null;
		// The timer and task exist only when autoclean was enabled at startup, which this flag
		// still reflects.
		if (enableautoclean) {
			autoCleanTimer.cancel();
			autoCleanTask.cancel();
			autoCleanTimer = null;
			autoCleanTask  = null;
		}
		try {
			logdata.closeAll();
			playerdata.closeAll();
			customdata.closeAll();
			saveConfig();
		} catch (Exception e) {
			e.printStackTrace();
		}
		log.info(arguMatch(ll.getLString(LString.logex_shutdown), getDescription().getVersion()));
	}

	/**
	 * Order matters: the language loader must exist before the ll.getLString calls below, and the
	 * databases must be open before initFileConverter writes into them.
	 */
	@Override
	public void onEnable() {
		
		log = getServer().getLogger();
		api = new LogExAPI(this);
		try {
			commandResponder = new CommandReponder(this);
			commandResponder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Creates the relative "LogEx Database" folder and the plugin data folder; any failure
			// here is ignored.
			if (!LFile.logex_database_folder.getFile().exists())LFile.logex_database_folder.getFile().mkdir();
			if (!this.getDataFolder().exists())this.getDataFolder().mkdir();
		} catch (Exception e) {
		}
		
		commandlogfilter = new ArrayList<String>();
		commandlogfilter.add("login");
	
		defaults = new YamlConfiguration();	
		// Item ids are stored as strings and parsed back with Integer.parseInt further down.
		defaults.set("items.stick", String.valueOf(Material.STICK.getId()));
		defaults.set("items.bone", String.valueOf(Material.BONE.getId()));
		defaults.set("items.feather", String.valueOf(Material.FEATHER.getId()));
		defaults.set("features.blockLogging", true);
		defaults.set("features.bucketLogging", true);
		defaults.set("features.pickupItemLogging", false);
		defaults.set("features.ipLogging", true);
		defaults.set("features.chatLogging", true);
		defaults.set("features.spawnEggLogging", true);
		defaults.set("features.commandLogging", false);
		defaults.set("features.deathLogging", false);
		defaults.set("features.doorLogging", false);
		defaults.set("filters.commandLogging.commands", commandlogfilter);
		defaults.set("general.language", "en");
		defaults.set("general.autoclean.enabled", false);
		defaults.set("general.autoclean.interval", "24");
		
		// Defaults fill in any key missing from config.yml; copyDefaults(true) copies them into
		// the config itself so they are written out on save.
		this.getConfig().setDefaults(defaults);
		this.getConfig().options().copyDefaults(true);
		
		try {
			// On first run copies the bundled lang.properties resource into the data folder; an
			// existing file is left as it is, so edits to it survive restarts.
			if (!(new File(getDataFolder(), "lang.properties").exists()))
			{
				(new File(getDataFolder(), "lang.properties")).createNewFile();
				Properties buf = new Properties();
				InputStream bin = this.getResource("lang.properties");
				buf.load(bin);
				try (FileOutputStream out = new FileOutputStream(new File(getDataFolder(), "lang.properties"))) {
					// Properties.store writes the loaded pairs with this header line; the
					// resource's own comments and key order are not kept.
					buf.store(out, "English language file for LogEx");
				}
				bin.close();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		try {
			String lang = this.getConfig().getString("general.language");
			// If construction throws, ll stays null and the ll.getLString call just below throws,
			// ending onEnable at that point.
			ll =new LanguageLoader(this, lang);
			ll.setListener(languageListener);
		} catch (Exception e1) {
			log.info("Error loading language file");
			e1.printStackTrace();
		}
		
		log.info(arguMatch(ll.getLString(LString.logex_will_be_loaded), getDescription().getVersion()));
		
		// we is set only when WorldEdit is present; the lookup is repeated to obtain the plugin
		// instance.
		if (checkWorldEdit()) {
			Plugin wePlugin = getServer().getPluginManager().getPlugin(
					"WorldEdit");

			if (wePlugin != null) {
				we = (WorldEditPlugin) wePlugin;
			}
		}

		getServer().getPluginManager().registerEvents(new LListeners(this), this);
		
		// Picks the chat listener by whether this server's PlayerChatEvent class carries
		// @Deprecated: LACListener if it does, LCListener otherwise.
		if (PlayerChatEvent.class.isAnnotationPresent(Deprecated.class)) {
			this.getServer().getPluginManager().registerEvents(new LACListener(this), this);
		} else {
			this.getServer().getPluginManager().registerEvents(new LCListener(this), this);
		}
	
		try {
			// Opened before initFileConverter, which appends converted older entries to logdata
			// and playerdata.
			logdata = new LDatabase(LFile.logdata_db4.getFile(), this);
			
			playerdata = new LDatabase(LFile.playerdata_db.getFile(), this);
			
			customdata = new LDatabase(LFile.customdata_db.getFile(), this);
			

			initFileConverter();

			log.info(arguMatch(ll.getLString(LString.data_loaded_successfully), getDescription().getVersion()));
			// Config item ids become Materials through MaterialData. A non-numeric value throws,
			// and the catch below skips every setting read after it in this block, so those fields
			// keep their defaults.
			stickMat = new MaterialData(Integer.parseInt(this.getConfig().getString("items.stick"))).getItemType();
			boneMat = new MaterialData(Integer.parseInt(this.getConfig().getString("items.bone"))).getItemType();
			featherMat = new MaterialData(Integer.parseInt(this.getConfig().getString("items.feather"))).getItemType();
			
			enableBlockLogging = getConfig().getBoolean("features.blockLogging");
			
			// The alternate key "features.bukketLogging" takes precedence when present and is then
			// removed, so the next saveConfig keeps only bucketLogging.
			if (this.getConfig().contains("features.bukketLogging"))
			{
				enableBucketLogging = this.getConfig().getBoolean("features.bukketLogging");
				this.getConfig().set("features.bukketLogging", null);
			}
			else
			{
				enableBucketLogging = this.getConfig().getBoolean("features.bucketLogging");
			}
			
			
			enableautoclean = this.getConfig().getBoolean("general.autoclean.enabled");
			// Read as a string with fallback "24" and parsed, so "12" gives 12 hours; a
			// non-numeric value throws into the catch below.
			adinterval = Integer.parseInt(this.getConfig().getString("general.autoclean.interval","24"));
			
			enablePickupItemLogging = getConfig().getBoolean("features.pickupItemLogging");
			enableIPLogging = getConfig().getBoolean("features.ipLogging");
			enableChatLogging = getConfig().getBoolean("features.chatLogging");
			enableSpawnEggLogging = getConfig().getBoolean("features.spawnEggLogging");
			enableCommandLogging = getConfig().getBoolean("features.commandLogging");
			enablePlayerDeathLogging = getConfig().getBoolean("features.deathLogging");
			enablePlayerDoorLogging = getConfig().getBoolean("features.doorLogging");
			
			// Replaces the seeded filter with the list stored in the config.
			commandlogfilter = (ArrayList<String>) getConfig().get("filters.commandLogging.commands");
			
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		log.info(arguMatch(ll.getLString(LString.logex_loaded), getDescription().getVersion()));

		// Reads a properties file from the update server; its vcode is compared with this plugin's
		// vcode and its version text is kept for getNewestVersion. A network failure or a missing
		// or non-numeric vcode is printed and leaves updav false.
		try {
		URL url = new URL("http://plugin-updates.example/dev-repo/LogEx/plugin.properties");
		Properties up = new Properties();
		try (InputStream in = url.openStream()) {
			up.load(in);
		}
		int newVersionCode = Integer.parseInt(up.getProperty("vcode"));
		newestVersion = up.getProperty("version");
		if (newVersionCode > vcode)
		{
			updav = true;
		} else {
			updav = false;
		}
		if (!isUpToDate()) {
			log.info(arguMatch(ll.getLString(LString.new_version_found_1), newestVersion));
		}
		} catch (IOException | NumberFormatException e1) {
			e1.printStackTrace();
		}
		
		// Runs the clean after one interval and then every interval on a java.util.Timer thread,
		// not the server thread.
		if (enableautoclean)
		{
			autoCleanTask = new TimerTask() {
				
				@Override
				public void run() {
					Server s = getServer();
					s.broadcastMessage("" + ChatColor.LIGHT_PURPLE + "LogEx: Cleaning databases...");
					try {
						Calendar c = Calendar.getInstance();
						// Passes today's date; Calendar months start at 0, hence the +1 to match
						// the 1-based months in stored dates.
						logdata.clean(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH)+1, c.get(Calendar.YEAR));
						playerdata.clean(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH)+1, c.get(Calendar.YEAR));
						customdata.clean(c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH)+1, c.get(Calendar.YEAR));
						s.broadcastMessage("" + ChatColor.LIGHT_PURPLE + "LogEx: Databases cleaned!");
					} catch (Exception ex)
					{
						s.broadcastMessage("" + ChatColor.LIGHT_PURPLE + "LogEx: Error occured while cleaning databases!");
						ex.printStackTrace();
					}
				}
			};
			autoCleanTimer = new Timer();
			// Hours to milliseconds: 24 gives 86,400,000. The product is an int, so intervals
			// above 596 hours overflow to a negative value, and Timer.schedule rejects negative
			// delays and a period of 0 with an exception.
			autoCleanTimer.schedule(autoCleanTask, adinterval * 3600000, adinterval * 3600000);
		}
	}
	

	
	/**
	 * Only queues the call and returns true at once, so the server never prints its own usage
	 * text; replies come later from the responder thread.
	 */
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		commandResponder.ctickets.add(new Object[] { sender, command, commandLabel, args });
		return true;
	}
	
	/**
	 * True unless the startup check found a higher remote vcode.
	 */
	public boolean isUpToDate() {
		if (this.updav)
		{
			return false;
		} else {
			return true;
		}
	}

	String getNewestVersion() {
		return newestVersion;
	}
	
	
	/**
	 * Players need the permission node, the console is always allowed, and any other sender type,
	 * such as a command block, is refused.
	 */
	public boolean hasPerms(CommandSender sender, String perm) {
		if ((sender instanceof Player && sender.hasPermission(perm)) || (sender instanceof ConsoleCommandSender)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Unlike hasPerms, asks the sender directly, whatever its type.
	 */
	boolean isPermitted(CommandSender sender, String perm) {
		return sender.hasPermission(perm);
	}

	boolean isPlayer(CommandSender sender) {
		if (sender instanceof Player) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * True when the plugin manager knows a plugin named WorldEdit; an exception during the lookup
	 * counts as absent.
	 */
	boolean checkWorldEdit() {
		boolean res = true;
		try {
			Plugin wePlugin = getServer().getPluginManager().getPlugin(
					"WorldEdit");
			if (wePlugin == null) {
				res = false;
			}
		} catch (Exception e) {
			res = false;
		}
		return res;
	}

	/**
	 * Preconditions: WorldEdit was found, so we is set, and sender is a Player, otherwise the
	 * dereference or the cast throws. Only a cuboid selection counts as set.
	 */
	boolean isSelectionSet(CommandSender sender) {
		boolean res = true;
		Selection sel = we.getSelection((Player) sender);
		if (sel == null) {
			res = false;
		} else {
			if (!(sel instanceof CuboidSelection)) {
				res = false;
			}
		}
		return res;
	}

	/**
	 * Returns the selection only when it is a cuboid; instanceof is false for null, so a missing
	 * selection also yields null.
	 */
	Selection getSelection(CommandSender sender) {
		Selection sel = we.getSelection((Player) sender);
		if (!(sel instanceof CuboidSelection) || sel == null) {
			return null;
		}
		return sel;
	}
	
	
	/**
	 * Replaces every "%1" with the first argument, "%2" with the second and so on. Example:
	 * arguMatch("%1 is enabled", "Block logging") gives "Block logging is enabled"; placeholders
	 * without a matching argument stay in the text.
	 */
	String arguMatch(String in, String... args) {
		int cnt = 1;
		String buf = in;
		for (String s : args) {
			String search = "%"+cnt;
			buf = buf.replace(search, s);
			cnt++;
		}
		return buf;
	}
	/**
	 * Compares the r-prefixed moment with the second one field by field from year down to minute
	 * and returns false only when the r-prefixed moment is earlier; equal moments give true and
	 * seconds are ignored. Example: r 14:29 against 14:30 on the same day gives false, against
	 * 14:29 gives true.
	 */
	boolean isYoungerThan(int ryear, int rmonth, int rday, int rhour,
			int rminute, int year, int month, int day, int hour, int minute) {
		boolean res = true;
		if (ryear == year) {
			if (rmonth == month) {
				if (rday == day) {
					if (rhour == hour) {
						if (rminute < minute) {
							res = false;
						}
					} else if (rhour < hour) {
						res = false;
					}
				} else if (rday < day) {
					res = false;
				}
			} else if (rmonth < month) {
				res = false;
			}
		} else if (ryear < year) {
			res = false;
		}
		return res;
	}
	
	void cleanDatabase(LDatabase ldb, int[] date) {
		
	}
	
	/**
	 * Numeric means whatever Integer.parseInt accepts: "-3" and "+7" are, "3.5", "" and values
	 * beyond the int range are not.
	 */
	boolean isNumeric(String s) {
		boolean res;
		try {
			Integer.parseInt(s);
			res = true;
		} catch (Throwable t) {
			res = false;
		}
		return res;
	}
	
	/**
	 * Moves entries from older data files into the current databases, one file per try block, so a
	 * failure in one does not stop the others. Each converted line is written and flushed at once;
	 * the old file is closed and deleted only after its last line, so after a failure it stays on
	 * disk while the lines already written remain in the target.
	 */
	@SuppressWarnings("unused")
	private void initFileConverter() {
		try {
			// Old modification lines are date;time;x;y;z;player;state;block;world and are
			// rewritten with player and state moved ahead of the coordinates, the layout the block
			// and ore queries read.
			if (LFile.logdata_db3.getFile().exists()) {
				LDatabase old = new LDatabase(LFile.logdata_db3.getFile(), this);
				for (String l : old.getLines()) {
					StringTokenizer st = new StringTokenizer(l, ";");

					String date = st.nextToken();
					String time = st.nextToken();
					String loc = st.nextToken() + ";" + st.nextToken() + ";"
							+ st.nextToken();
					String name = st.nextToken();
					String mod = st.nextToken();
					String block = st.nextToken();
					String map = st.nextToken();

					String t = date + ";" + time + ";" + name + ";" + mod
							+ ";" + loc + ";" + block + ";" + map;

					logdata.write(t);
					logdata.flush();
				}
				old.closeAll();
				old.getFile().delete();
			}

		} catch (Exception e) {
			log.info(ll.getLString(LString.error_intro));
			e.printStackTrace();
		}
		try {
			if (LFile.logins_db4.getFile().exists()) {
				LDatabase old = new LDatabase(LFile.logins_db4.getFile(), this);
				for (String l : old.getLines()) {
					StringTokenizer st = new StringTokenizer(l, ";");

					String date = st.nextToken();
					String time = st.nextToken();
					
					String name = st.nextToken();
					String ip = st.nextToken();
					
					// Login, chat, spawn-egg and command entries gain the type tag as their fourth
					// field, written as the PlayerDataType's string form between the player name
					// and the payload.
					String t = date + ";" + time + ";" + name + ";" + PlayerDataType.Login +";"+ip;

					playerdata.write(t);
					playerdata.flush();
				}
				old.closeAll();
				old.getFile().delete();
			}

		} catch (Exception e) {
			log.info(ll.getLString(LString.error_intro));
			e.printStackTrace();
		}
		try {
			if (LFile.chatdata_db3.getFile().exists()) {
				LDatabase old = new LDatabase(LFile.chatdata_db3.getFile(), this);
				for (String l : old.getLines()) {
					StringTokenizer st = new StringTokenizer(l, ";");

					String date = st.nextToken();
					String time = st.nextToken();
					String name = st.nextToken();
					// Four fields are read; any further tokens in an old chat line are not copied.
					String msg = st.nextToken();

					String t = date + ";" + time + ";" + name +";" + PlayerDataType.Chat + ";" + msg;

					playerdata.write(t);
					playerdata.flush();
				}
				old.closeAll();
				old.getFile().delete();
			}

		} catch (Exception e) {
			log.info(ll.getLString(LString.error_intro));
			e.printStackTrace();
		}
		
		try {
			if (LFile.spawnegg_data_db3.getFile().exists()) {
				LDatabase old = new LDatabase(LFile.spawnegg_data_db3.getFile(), this);
				for (String l : old.getLines()) {
					StringTokenizer st = new StringTokenizer(l, ";");

					String date = st.nextToken();
					String time = st.nextToken();
					String name = st.nextToken();
					String mob = st.nextToken();
					String loc = st.nextToken() +";"+st.nextToken() +";"+ st.nextToken();
					String map = st.nextToken();
					
					String t = date + ";" + time + ";" + name + ";" + PlayerDataType.Spawnegg +";"+ mob + ";" + loc + ";" + map;

					playerdata.write(t);
					playerdata.flush();
				}
				old.closeAll();
				old.getFile().delete();
			}

		} catch (Exception e) {
			log.info(ll.getLString(LString.error_intro));
			e.printStackTrace();
		}
		
		try {
			if (LFile.commanddata_db.getFile().exists()) {
				LDatabase old = new LDatabase(LFile.commanddata_db.getFile(), this);
				for (String l : old.getLines()) {
					StringTokenizer st = new StringTokenizer(l, ";");

					String date = st.nextToken();
					String time = st.nextToken();
					String name = st.nextToken();
					String cmd = st.nextToken();
					// Every remaining token is joined back with ';', so the arguments keep their
					// own fields: old "give;x;5" stays "give;x;5" after the name and type.
					String args = "";
					while (st.hasMoreTokens())
						args += ";"+st.nextToken();
					
					String t = date + ";" + time + ";" + name + ";" + PlayerDataType.Command +";"+ cmd +args;

					playerdata.write(t);
					playerdata.flush();
				}
				old.closeAll();
				old.getFile().delete();
			}

		} catch (Exception e) {
			log.info(ll.getLString(LString.error_intro));
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Day/month/year without zero padding, so 5 March 2013 gives "5/3/2013"; Calendar's MONTH
	 * starts at 0, hence the +1. The query handlers split this format back on '/'.
	 */
	String getDate() {
		now = Calendar.getInstance();
		String day = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
		String month = String.valueOf(now.get(Calendar.MONTH) + 1);
		String year = String.valueOf(now.get(Calendar.YEAR));
		return day + "/" + month + "/" + year;
	}
	
	/**
	 * 24-hour clock without zero padding: 9:05:07 gives "9:5:7", or "9:5" without seconds. The
	 * query handlers read three ':' fields from stored times, so entries need the form with
	 * seconds.
	 */
	String getTime(boolean seconds) {
		this.now = Calendar.getInstance();
		String hour = String.valueOf(this.now.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(this.now.get(Calendar.MINUTE));
		String second = String.valueOf(this.now.get(Calendar.SECOND));
		if (seconds) {
			return hour + ":" + minute + ":" + second;
		}
		return hour + ":" + minute;
	}
	
	/**
	 * Defaults to the three-field form that the query handlers parse.
	 */
	String getTime() {
		return getTime(true);
	}

}
