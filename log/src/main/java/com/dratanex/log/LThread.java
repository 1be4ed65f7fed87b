/*
 * Runs the plugin's viewing work: events raised by tool clicks and the /log, /logex and /l command
 * family. When the plugin's enableMultithreading flag is set, that work is appended to two
 * synchronized queues that this thread drains; otherwise it runs at once on the caller's thread.
 * queueEvent and queueCommand are the entry points, and run polls every 100 ms while both queues
 * are empty, then handles all queued events before all queued commands. executeEvent and
 * handleCommand read the modification log, the player database, the dictionary and the config
 * flags through the shared plugin reference, and answer the requesting sender with colored chat
 * messages. The tm subcommand stops the plugin's current worker and installs a fresh, unstarted
 * one.
 */
package com.dratanex.log;

import com.dratanex.log.PlayerEvent.PlayerEventType;
import com.dratanex.log.events.LogExMaterialEvent;
import com.dratanex.log.languages.LanguageLoader;
import com.dratanex.log.languages.LanguageLoader.LString;
import com.dratanex.log.util.CommandBundle;
import com.dratanex.log.util.CountMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Extends Thread, so the queue-draining loop only runs after start(). A Thread can be started
 * once, which is why switching multithreading off replaces the instance instead of reusing it.
 */
public class LThread extends Thread {
	/**
	 * Owning plugin. It supplies every config flag, database, dictionary, permission check and
	 * message helper used here, and holds the active worker reference lp.l.
	 */
	LogPlugin lp;
	/**
	 * Events waiting for the worker. It is wrapped by Collections.synchronizedList because
	 * producer threads add to it while run reads and removes the head.
	 */
	private List<Event> eventQueue;
	/**
	 * Commands waiting for the worker. It is synchronized for the same reason as eventQueue and is
	 * drained only after eventQueue is empty.
	 */
	private List<CommandBundle> commandQueue;
	/**
	 * Loop flag for run. Once it is cleared, the sleep loop exits, anything already queued is
	 * drained in that final pass, and the thread ends.
	 */
	boolean running = true;
	/**
	 * Creates empty queues without starting the thread, so queued items are only processed once
	 * start() is called, as the tm branch does.
	 */
	LThread(LogPlugin lp)
	{
		super();
		this.lp = lp;
		this.eventQueue = Collections.synchronizedList(new ArrayList<Event>());
		this.commandQueue = Collections.synchronizedList(new ArrayList<CommandBundle>());
	}
	/**
	 * Alternates between waiting and draining. It idles in 100 ms sleeps until either queue has an
	 * entry or running is cleared, empties the event queue, then the command queue, and repeats.
	 * Events queued during command handling wait for the next pass.
	 */
	public void run()
	{
		while(this.running)
		{
			while(this.eventQueue.size() == 0 && this.commandQueue.size() == 0 && this.running)
			{
				try
				{
					// The running check skips the last 100 ms delay when stopping. An interrupt
					// only cuts one sleep short, because the exception is ignored and the loop
					// re-checks its condition.
					if(this.running)Thread.sleep(100);
				}
				catch(InterruptedException e) { }
			}
			while(this.eventQueue.size() > 0)
			{
				try
				{
					// The head is handled before it is removed, so producers appending through
					// queueEvent never shift the entry being worked on. A failure is swallowed and
					// the entry is removed all the same.
					executeEvent(this.eventQueue.get(0));
					this.eventQueue.remove(0);
				}
				catch(Exception e) { this.eventQueue.remove(0); }
			}
			while(this.commandQueue.size() > 0)
			{
				try
				{
					// As with events, the head command is executed before it is removed from the
					// queue.
					executeCommand(this.commandQueue.get(0));
					this.commandQueue.remove(0);
				}
				catch(Exception e) { }
			}
		}
	}
	/**
	 * Lets branches that open inventories or read the sender's own world exit early for the
	 * console, which has no player object.
	 */
	boolean isConsoleSender(CommandSender s)
	{
		return s instanceof ConsoleCommandSender;
	}
	/**
	 * Entry point for event producers. With multithreading on, the event only joins the queue and
	 * this returns at once; otherwise executeEvent runs on the calling thread and its IOException
	 * reaches the caller.
	 */
	@SuppressWarnings("deprecation")
	public void queueEvent(Event e) throws IOException
	{
		if(this.lp.enableMultithreading) this.eventQueue.add(e);
		else executeEvent(e);
	}
	/**
	 * Handles LogExMaterialEvent only; any other event is ignored. getType selects the mode: 2
	 * prints information about the clicked block with optional statistics, 0 and 1 list recorded
	 * modifications at the clicked coordinates, and 3 or any other value does nothing.
	 */
	@SuppressWarnings("deprecation")
	private void executeEvent(Event raw) throws IOException
	{
		if(raw instanceof LogExMaterialEvent)
		{
			LogExMaterialEvent e = (LogExMaterialEvent) raw;
			/* check for material mode */
			switch(e.getType())
			{
				case 2: {
					/* block info and statistics */
					Block b = e.getClickedLocation().getBlock();
					// Counts cover the whole log: every entry whose material id equals the clicked
					// block's id, wherever it was recorded. Both stay 0 when statistics are
					// disabled.
					int build = 0;
					int destroyed = 0;
								if(this.lp.enableStatistics)
								{
									for(String l : this.lp.logdata.getLines())
									{
										try
										{
											// Field 7 holds the block id, optionally followed by
											// ':' and a data value, so '12:3' gives mat 12; field
											// 3 is the modification state code. A line that is too
											// short or not numeric throws and is skipped by the
											// empty catch.
											String[] s = l.split(";");
											int mat = Integer.parseInt(s[7].split(":")[0]);
											Modification.ModificationState st = Modification.ModificationState.parseFromInt(Integer.parseInt(s[3]));
											if(mat == b.getType().getId())
											{
												// States other than Breaked and Placed match the
												// material but add to neither count.
												if(st.equals(Modification.ModificationState.Breaked)) destroyed++;
												else if(st.equals(Modification.ModificationState.Placed)) build++;
											}
										}
										catch(Exception e1)
										{}
									}
								}
								// The block id and data value are printed together as id:data,
								// with the material's enum name in brackets.
								e.getPlayer().sendMessage(ChatColor.AQUA+"Block-ID: "+ChatColor.YELLOW+String.valueOf(b.getTypeId())+":"+Byte.valueOf(b.getData()).toString()+ChatColor.AQUA+" [" + ChatColor.YELLOW + b.getType().toString() + ChatColor.AQUA + "]");
								// Coordinates are cast to int, dropping the fractional part of the
								// block location.
								e.getPlayer().sendMessage(ChatColor.AQUA+"Location: X"+ChatColor.YELLOW+(int)b.getLocation().getX()+ChatColor.AQUA+" Y"+ChatColor.YELLOW+(int)b.getLocation().getY()+ChatColor.AQUA+" Z"+ChatColor.YELLOW+(int)b.getLocation().getZ());
								e.getPlayer().sendMessage(ChatColor.AQUA+"World: "+ChatColor.YELLOW+b.getLocation().getWorld().getName());
								// build and destroyed are wrapped in color codes and inserted into
								// the localized templates through arguMatch.
								if(this.lp.enableStatistics) e.getPlayer().sendMessage(ChatColor.GREEN+this.lp.arguMatch(LString.build_count, new StringBuilder().append(ChatColor.YELLOW).append(build).append(ChatColor.GREEN).toString()));
								if(this.lp.enableStatistics) e.getPlayer().sendMessage(ChatColor.RED+this.lp.arguMatch(LString.destroy_count, new StringBuilder().append(ChatColor.YELLOW).append(destroyed).append(ChatColor.RED).toString()));
								break;
						}
				case 3:
						// Mode 3 is accepted but produces no output.
						break;
				default:
					{
					// Only types 0 and 1 act here; any other unlisted type falls into the default
					// branch and does nothing.
					if(e.getType() == 0 || e.getType() == 1)
					{
						Block b = e.getClickedLocation().getBlock();
						// A null block ends the event without any message.
						if(b == null) break;
						Player p = e.getPlayer();
						// The header is sent before the log is read, so the player sees it even
						// when the scan finds nothing and the no-match line follows.
						p.sendMessage(ChatColor.DARK_PURPLE + LString.block_changes.toString() + ":");
						int rx = b.getX();
						int ry = b.getY();
						int rz = b.getZ();
						// Matches are collected from every log line. linecount is 1-based and
						// names the failing line in both the per-line and the whole-scan error
						// messages.
						ArrayList<Modification> mod = new ArrayList<Modification>();
						int linecount = 0;
						try
						{
							for(String s : this.lp.logdata.getLines())
							{
								linecount++;
								try
								{
									// Each line is read in the order date;time;player
									// id;state;x;y;z;block id[:data];world. A missing token or a
									// bad number throws, and the line is reported as corrupted.
									StringTokenizer token = new StringTokenizer(s, ";");
									String datedata = token.nextToken();
									String timedata = token.nextToken();
									String whodata = this.lp.dictionary.getPlayerName(Integer.parseInt(token.nextToken()));
									Modification.ModificationState statedata = Modification.ModificationState.parseFromInt(Integer.parseInt(token.nextToken()));
									int xdata = Integer.parseInt(token.nextToken());
									int ydata = Integer.parseInt(token.nextToken());
									int zdata = Integer.parseInt(token.nextToken());
									String blockiddata = token.nextToken();
									byte data = 0;
									String[] bis = blockiddata.split(":");
									// A block field of '12:3' yields data 3. A field without ':'
									// keeps data 0, while bis[0] still holds the id.
									if(bis.length == 2) data = Byte.parseByte(bis[1]);
									String worldstr = token.nextToken();
							        // The world is looked up by name on the server. An unknown
							        // name gives no world that can equal the block's world, so
							        // that entry is dropped.
							        World world = this.lp.getServer().getWorld(worldstr);
									// The coordinates must match exactly and the world must also
									// match, so the same x, y, z in another world is excluded.
									if(rx == xdata && ry == ydata && rz == zdata)
									{
										Modification mdata = new Modification(whodata,statedata,Integer.parseInt(bis[0]),datedata,timedata,worldstr,xdata,ydata,zdata);
										mdata.setData(data);
										if(b.getWorld().equals(world)) mod.add(mdata);
									}
								}
								catch(Exception ex)
								{
									// Only this line is skipped; the scan continues with the next
									// one.
									this.lp.log.info("Ignoring corrupted entry at line "+linecount+"...");
								}
							}
						}
						catch(Exception ex)
						{
							// Reached when reading the log itself fails rather than a single line.
							// Entries already gathered are still shown below.
							this.lp.log.info("LogEx: "+LString.modification_data_could_were_not_found+": ");
							ex.printStackTrace();
							this.lp.log.info("LogEx: "+this.lp.arguMatch(LString.error_on_line, new StringBuilder().append(linecount).toString(), "logdata"));
						}
						// An empty result prints a no-match line and leaves the switch.
						if(mod.size() == 0)
						{
							p.sendMessage(ChatColor.DARK_RED+"- "+LString.no_matches+".");
							break;
						}
						for(int i=0;i<mod.size();i++)
						{
							Modification m = mod.get(i);
							// Element 1 of getBlockModificationText is the text that is sent; the
							// block subcommand uses element 0 as a ChatColor.
							p.sendMessage(this.lp.getBlockModificationText(m)[1].toString());
						}
					}
					}
			}
		}
	}
	/**
	 * Follows the same dispatch rule as queueEvent: queued for the worker when multithreading is
	 * on, otherwise run on the calling thread.
	 */
	public void queueCommand(CommandBundle b)
	{
		if(this.lp.enableMultithreading) this.commandQueue.add(b);
		else executeCommand(b);
	}
	/**
	 * Any false result from handleCommand sends the sender a short usage hint. That covers bad
	 * argument counts, an unknown subcommand, a failed permission check and a caught exception.
	 */
	private void executeCommand(CommandBundle b)
	{
		if(!handleCommand(b.sender, b.command, b.commandLabel, b.args))
		{
			b.sender.sendMessage(LString.how_to_get_commands+":");
			b.sender.sendMessage("/log <number>");
		}
	}
	/**
	 * Dispatches on the command name and then on args[0]. Every subcommand after set-language
	 * tests its permission inside the else-if condition, so a denied permission moves on to the
	 * next test and usually ends at the final return false. Exceptions from any branch, such as a
	 * missing args index or a bad number, are caught at the end: the sender gets an error notice,
	 * the stack trace is printed, and false is returned.
	 */
	@SuppressWarnings("deprecation")
	private boolean handleCommand(CommandSender sender, Command command,String commandLabel, String[] args)
	{
		try
		{
			if(command.getName().equalsIgnoreCase("log") || command.getName().equalsIgnoreCase("logex") || command.getName().equalsIgnoreCase("l"))
			{
				// '/log' alone shows help page 0. A numeric first argument n shows page n - 1, so
				// '/log 2' opens index 1.
				if(args.length == 0)
				{
					this.lp.showHelpPage(sender, "/" + command.getName().toLowerCase(), 0);
					return true;
				}
				else if(this.lp.isNumeric(args[0]))
				{
					this.lp.showHelpPage(sender, "/" + command.getName().toLowerCase(), Integer.parseInt(args[0]) - 1);
					return true;
				}
				if(args[0].equalsIgnoreCase("set-language"))
				{
					// Needs exactly one language argument; the change itself and any reply are
					// left to LanguageLoader.
					if(args.length != 2) return false;
					if(!this.lp.hasPerms(sender, "log.admin.setlanguage")) return false;
					LanguageLoader.latestInstance.setLanguage(args[1], sender);
					return true;
				}
				else if(args[0].equalsIgnoreCase("reload-databases") && this.lp.hasPerms(sender, "log.admin.reloaddb"))
				{
					try
					{
						// Both databases are closed before either is reset, so neither is reset
						// while still open.
						this.lp.logdata.closeAll();
						this.lp.playerdata.closeAll();
						this.lp.logdata.resetAll();
						this.lp.playerdata.resetAll();
						sender.sendMessage(LString.db_reload_success.toString());
					}
					catch(Exception e)
					{
						sender.sendMessage(LString.error_watch_console.toString());
						e.printStackTrace();
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("self-check") && this.lp.hasPerms(sender, "log.admin.selfcheck"))
				{
					// Reports each of seven logging flags as enabled or disabled, then the
					// readability and writeability of both databases. It changes nothing.
					sender.sendMessage(LString.starting_self_check+"...");
					if(this.lp.enableBlockLogging) sender.sendMessage(ChatColor.GREEN+this.lp.arguMatch(LString.is_enabled, "Block logging"));
					else sender.sendMessage(ChatColor.RED+this.lp.arguMatch(LString.is_disabled, "Block logging"));
					if(this.lp.enableBucketLogging) sender.sendMessage(ChatColor.GREEN+this.lp.arguMatch(LString.is_enabled, "Bucket logging"));
					else sender.sendMessage(ChatColor.RED+this.lp.arguMatch(LString.is_disabled, "Bucket logging"));
					if(this.lp.enablePickupItemLogging) sender.sendMessage(ChatColor.GREEN+this.lp.arguMatch(LString.is_enabled, "Item pick up logging"));
					else sender.sendMessage(ChatColor.RED+this.lp.arguMatch(LString.is_disabled, "Item pick up logging"));
					if(this.lp.enableIPLogging) sender.sendMessage(ChatColor.GREEN+this.lp.arguMatch(LString.is_enabled, "IP logging"));
					else sender.sendMessage(ChatColor.RED+this.lp.arguMatch(LString.is_disabled, "IP logging"));
					if(this.lp.enableChatLogging) sender.sendMessage(ChatColor.GREEN+this.lp.arguMatch(LString.is_enabled, "Chat logging"));
					else sender.sendMessage(ChatColor.RED+this.lp.arguMatch(LString.is_disabled, "Chat logging"));
					if(this.lp.enableSpawnEggLogging) sender.sendMessage(ChatColor.GREEN+this.lp.arguMatch(LString.is_enabled, "Spawn egg logging"));
					else sender.sendMessage(ChatColor.RED+this.lp.arguMatch(LString.is_disabled, "Spawn egg logging"));
					if(this.lp.enableCommandLogging) sender.sendMessage(ChatColor.GREEN+this.lp.arguMatch(LString.is_enabled, "Command logging"));
					else sender.sendMessage(ChatColor.RED+this.lp.arguMatch(LString.is_disabled, "Command logging"));
					if(this.lp.logdata.isReadable()) sender.sendMessage(ChatColor.GREEN+this.lp.arguMatch(LString.is_readable, "Modification database"));
					else sender.sendMessage(ChatColor.RED+this.lp.arguMatch(LString.is_unreadable, "Modification database"));
					if(this.lp.playerdata.isReadable()) sender.sendMessage(ChatColor.GREEN+this.lp.arguMatch(LString.is_readable, "Player database"));
					else sender.sendMessage(ChatColor.RED+this.lp.arguMatch(LString.is_unreadable, "Player database"));
					if(this.lp.logdata.isWriteable()) sender.sendMessage(ChatColor.GREEN+this.lp.arguMatch(LString.is_writeable, "Modification database"));
					else sender.sendMessage(ChatColor.RED+this.lp.arguMatch(LString.is_unwriteable, "Modification database"));
					if(this.lp.playerdata.isWriteable()) sender.sendMessage(ChatColor.GREEN+this.lp.arguMatch(LString.is_writeable, "Player database"));
					else sender.sendMessage(ChatColor.RED+this.lp.arguMatch(LString.is_unwriteable, "Player database"));
					sender.sendMessage(LString.self_check_finished_1+"!");
					sender.sendMessage(LString.self_check_finished_2+"!");
					return true;
				}
				else if(args[0].equalsIgnoreCase("chat") && this.lp.hasPerms(sender, "log.watch.chat"))
				{
					// The disabled notice is only informational: the branch still reads and shows
					// whatever history exists.
					if(!this.lp.enableChatLogging)
					{
						this.lp.sendFeatureDisabledMessage(sender);
					}
					// The argument count selects the readRaw mode. Two arguments give mode 0 with
					// one filter, four give mode 1 with three, and six give mode 2 with five. Any
					// other count returns false, so executeCommand prints the usage hint.
					int id = PlayerEventType.Chat.getValue();
					ArrayList<String[]> toshow;
					if(args.length == 2) toshow = this.lp.methodProvider.readRaw(id, 0, args[1]);
					else if(args.length == 4) toshow = this.lp.methodProvider.readRaw(id, 1, args[1], args[2], args[3]);
					else if(args.length == 6) toshow = this.lp.methodProvider.readRaw(id, 2, args[1], args[2], args[3], args[4], args[5]);
					else return false;
					if(toshow.size() == 0)
					{
						sender.sendMessage(ChatColor.DARK_RED+LString.no_matches.toString());
						return true;
					}
					sender.sendMessage(ChatColor.DARK_PURPLE+LString.chat_history.toString()+":");
					for(String[] z : toshow)
					{
						ChatColor op = ChatColor.BLUE;
						// The name in field 2 is shown in red when that player is an operator,
						// otherwise in blue.
						if(this.lp.getServer().getOfflinePlayer(z[2]).isOp()) op = ChatColor.RED;
						// Field 1 is printed before field 0 inside the brackets. '&r0' is turned
						// back into ';', because ';' separates the stored fields and cannot appear
						// in the text itself.
						sender.sendMessage("["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] " + op + z[2] + ChatColor.WHITE + ": " + z[4].replace("&r0",";"));
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("block") && this.lp.hasPerms(sender, "log.watch.block"))
				{
					// bid stays -1 when the name matched nothing exactly. A numeric argument is
					// taken directly as an id.
					int bid = -1;
					ArrayList<String> sug = new ArrayList<String>();
					if(!this.lp.isNumeric(args[1]))
					{
						// A case-insensitive exact name match wins and stops the search. Until
						// that happens, every name starting with the argument is kept as a
						// suggestion, so a prefix shared by several materials lists each of them
						// in enum order.
						for(Material m : Material.values())
						{
							if(m.name().equalsIgnoreCase(args[1]))
							{
								bid = m.getId();
								break;
							}
							else if(m.name().toUpperCase().startsWith(args[1].toUpperCase()))
							{
								sug.add(m.name());
							}
						}
					}
					else bid = Integer.parseInt(args[1]);
					// With no exact match, the suggestions are listed if there are any; otherwise
					// a no-match line is sent. Both paths return true, so no usage hint follows.
					if(bid == -1)
					{
						if(sug.size() > 0)
						{
							sender.sendMessage(ChatColor.RED+LString.no_results_found_suggestions.toString());
							for(String s : sug)
							{
								sender.sendMessage(ChatColor.GREEN+" * "+ChatColor.YELLOW+s);
							}
							return true;
						}
						sender.sendMessage(ChatColor.RED+LString.no_matches.toString());
						return true;
					}
					// The first pass collects matching log entries, with the player still the
					// stored id string. The second pass resolves names and builds the output. A
					// bad line in either pass is skipped silently without affecting the rest.
					ArrayList<Object[]> res = new ArrayList<Object[]>();
					for(String l : this.lp.logdata.getLines())
					{
						try
						{
							StringTokenizer t = new StringTokenizer(l, ";");
							String date = t.nextToken();
							String time = t.nextToken();
							String player = t.nextToken();
							Modification.ModificationState modState = Modification.ModificationState.parseFromInt(Integer.parseInt(t.nextToken()));
							int x = Integer.parseInt(t.nextToken());
							int y = Integer.parseInt(t.nextToken());
							int z = Integer.parseInt(t.nextToken());
							// Only the part of field 7 before ':' is compared, so entries that
							// differ only in data value all match.
							int blockID = Integer.parseInt(t.nextToken().split(":")[0]);
							String world = t.nextToken();
							if(blockID == bid)
							{
								res.add(new Object[] { date, time, player, modState, x, y, z, blockID, world });
							}
						}
						catch(Exception e)
						{
						}
					}
					sender.sendMessage(ChatColor.DARK_PURPLE+LString.block_changes.toString()+":");
					if(res.size() == 0)
					{
						sender.sendMessage(ChatColor.DARK_RED+"- "+LString.no_matches+".");
						return true;
					}
					for(Object[] o : res)
					{
						try
						{
							String date = o[0].toString();
							String time = o[1].toString();
							String player = this.lp.dictionary.getPlayerName(Integer.parseInt(o[2].toString()));
							Modification.ModificationState modState = (Modification.ModificationState)o[3];
							int x = (Integer)o[4];
							int y = (Integer)o[5];
							int z = (Integer)o[6];
							int blockID = (Integer)o[7];
							String world = o[8].toString();
							// The world is looked up by name to build the Location, but the raw
							// world name is what appears in the printed position.
							Modification m = new Modification(player, modState, blockID, date, time, new Location(Bukkit.getWorld(world), x, y, z));
							Object[] mt = this.lp.getBlockModificationText(m);
							// Element 0 of the modification text is the color for that entry. It
							// is reused after each yellow coordinate so the rest of the line keeps
							// that color.
							ChatColor color = (ChatColor)mt[0];
							sender.sendMessage(mt[1].toString() + " (" + this.lp.arguMatch(LString.position_xyz, ChatColor.YELLOW + new StringBuilder().append(x).append(color).toString(), ChatColor.YELLOW + new StringBuilder().append(y).append(color).toString(), ChatColor.YELLOW + new StringBuilder().append(z).append(color).toString(), ChatColor.YELLOW + world + color) + ")");
						}
						catch(Exception e) { }
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("spawnegg") && this.lp.hasPerms(sender, "log.watch.spawneggs"))
				{
					if(!this.lp.enableSpawnEggLogging)
					{
						this.lp.sendFeatureDisabledMessage(sender);
					}
					int id = PlayerEventType.Spawnegg.getValue();
					ArrayList<String[]> toshow;
					if(args.length == 2) toshow = this.lp.methodProvider.readRaw(id, 0, args[1]);
					else if(args.length == 4) toshow = this.lp.methodProvider.readRaw(id, 1, args[1], args[2], args[3]);
					else if(args.length == 6) toshow = this.lp.methodProvider.readRaw(id, 2, args[1], args[2], args[3], args[4], args[5]);
					else return false;
					if(toshow.size() == 0)
					{
						sender.sendMessage(ChatColor.DARK_RED+LString.no_matches.toString());
						return true;
					}
					sender.sendMessage(ChatColor.DARK_PURPLE+LString.spawnegg_history.toString()+":");
					for(String[] z : toshow)
					{
						ChatColor op = ChatColor.BLUE;
						if(this.lp.getServer().getOfflinePlayer(z[2]).isOp()) op = ChatColor.RED;
						// Fields 5 to 7 are parsed as doubles and truncated toward zero, so '12.7'
						// prints 12 and '-3.9' prints -3. Fields 4 and 8 are inserted as stored.
						sender.sendMessage("["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] " + this.lp.arguMatch(LString.herobrine_spawned_that_at, op+z[2]+ChatColor.WHITE, ChatColor.DARK_GREEN+z[4]+ChatColor.WHITE, ChatColor.DARK_GREEN+"X:"+(int)Double.parseDouble(z[5])+" Y:"+(int)Double.parseDouble(z[6])+" Z:"+(int)Double.parseDouble(z[7])+ChatColor.WHITE, ChatColor.DARK_GREEN+z[8]+ChatColor.WHITE));
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("login") && this.lp.hasPerms(sender, "log.watch.logins"))
				{
					if(!this.lp.enableIPLogging)
					{
						this.lp.sendFeatureDisabledMessage(sender);
					}
					int id = PlayerEventType.Login.getValue();
					ArrayList<String[]> toshow;
					if(args.length == 2) toshow = this.lp.methodProvider.readRaw(id, 0, args[1]);
					else if(args.length == 4) toshow = this.lp.methodProvider.readRaw(id, 1, args[1], args[2], args[3]);
					else if(args.length == 6) toshow = this.lp.methodProvider.readRaw(id, 2, args[1], args[2], args[3], args[4], args[5]);
					else return false;
					if(toshow.size() == 0)
					{
						sender.sendMessage(ChatColor.DARK_RED+LString.no_matches.toString());
						return true;
					}
					sender.sendMessage(ChatColor.DARK_PURPLE+LString.login_history.toString()+":");
					for(String[] z : toshow)
					{
						ChatColor op = ChatColor.BLUE;
						if(this.lp.getServer().getOfflinePlayer(z[2]).isOp()) op = ChatColor.RED;
						// Field 4 is inserted as stored, next to the colored player name.
						sender.sendMessage("["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] " + this.lp.arguMatch(LString.herobrine_logged_in_as, op+z[2]+ChatColor.WHITE, ChatColor.DARK_GREEN+z[4]+ChatColor.WHITE));
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("command") && this.lp.hasPerms(sender, "log.watch.commands"))
				{
					if(!this.lp.enableCommandLogging)
					{
						this.lp.sendFeatureDisabledMessage(sender);
					}
					// The empty initial list is always replaced, because the default case returns
					// false.
					ArrayList<String[]> toshow = new ArrayList<String[]>();
					int id = PlayerEventType.Command.getValue();
					switch(args.length)
					{
						case 2:
							{
								toshow = this.lp.methodProvider.readRaw(id, 0, args[1]);
								break;
							}
						case 4:
							{
								toshow = this.lp.methodProvider.readRaw(id, 1, args[1], args[2], args[3]);
								break;
							}
						case 6:
							{
								toshow = this.lp.methodProvider.readRaw(id, 2, args[1], args[2], args[3], args[4], args[5]);
								break;
							}
						default :
							{
								return false;
							}
					}
					if(toshow.size() == 0)
					{
						sender.sendMessage(ChatColor.DARK_RED+LString.no_matches.toString());
						return true;
					}
					sender.sendMessage(ChatColor.DARK_PURPLE+LString.command_history.toString()+":");
					for(String[] z : toshow)
					{
						// A row that fails while formatting is skipped silently; later rows still
						// print.
						try
						{
							ChatColor op = ChatColor.BLUE;
							if(this.lp.getServer().getOfflinePlayer(z[2].toString()).isOp()) op = ChatColor.RED;
							String t = "["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] " + op + z[2] + ChatColor.WHITE + ": /" + ChatColor.DARK_GREEN + z[4].replace("&r0",";") + ChatColor.GRAY;
							// Any fields after index 4 are appended with spaces between them, each
							// with '&r0' restored to ';', which rebuilds the rest of the logged
							// command line.
							if(z.length > 5)
							{
								for(int cnt=5;cnt<z.length;cnt++)
								{
									t += " "+z[cnt].replace("&r0",";");
								}
							}
							sender.sendMessage(t);
						}
						catch(Exception e)
						{
							
						}
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("command-who") && this.lp.hasPerms(sender, "log.watch.commands"))
				{
					if(!this.lp.enableCommandLogging)
					{
						this.lp.sendFeatureDisabledMessage(sender);
					}
					ArrayList<String[]> toshow = new ArrayList<String[]>();
					int id = PlayerEventType.Command.getValue();
					// Unlike the other history views, this one takes exactly one argument and
					// scans the raw database lines itself instead of calling readRaw.
					if(args.length != 2) return false;
					for(String l : this.lp.playerdata.getLines(id))
					{
						try
						{
							String[] q = l.split(";");
							// Field 4 must equal the argument, ignoring case, so prefixes do not
							// match. Rows too short to have field 4 are skipped.
							if(q[4].equalsIgnoreCase(args[1])) toshow.add(q);
						}
						catch(Exception e) { }
					}
					if(toshow.size() == 0)
					{
						sender.sendMessage(ChatColor.DARK_RED+LString.no_matches.toString());
						return true;
					}
					sender.sendMessage(ChatColor.DARK_PURPLE + LString.command_history.toString()+":");
					for(String[] z : toshow)
					{
						ChatColor op = ChatColor.BLUE;
						// Field 2 holds a player id here, so it is resolved through the dictionary
						// both for the operator check and for the printed name. A bad id throws
						// past this loop, which has no per-row catch, to the outer catch.
						if(this.lp.getServer().getOfflinePlayer(this.lp.dictionary.getPlayerName(Integer.parseInt(z[2]))).isOp()) op = ChatColor.RED;
						String t = "["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] " + op + this.lp.dictionary.getPlayerName(Integer.parseInt(z[2])) + ChatColor.WHITE + ": /" + ChatColor.BLUE + z[4].replace("&r0",";") + ChatColor.GRAY;
						if(z.length > 5)
						{
							for(int cnt=5;cnt<z.length;cnt++)
							{
							        t += " "+z[cnt].replace("&r0",";");
							}
						}
						sender.sendMessage(t);
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("death") && this.lp.hasPerms(sender, "log.watch.death"))
				{
					if(!this.lp.enablePlayerDeathLogging)
					{
						this.lp.sendFeatureDisabledMessage(sender);
					}
					int id = PlayerEventType.Death.getValue();
					ArrayList<String[]> toshow;
					if(args.length == 2) toshow = this.lp.methodProvider.readRaw(id, 0, args[1]);
					else if(args.length == 4) toshow = this.lp.methodProvider.readRaw(id, 1, args[1], args[2], args[3]);
					else if(args.length == 6) toshow = this.lp.methodProvider.readRaw(id, 2, args[1], args[2], args[3], args[4], args[5]);
					else return false;
					if(toshow.size() == 0)
					{
						sender.sendMessage(ChatColor.DARK_RED+LString.no_matches.toString());
						return true;
					}
					sender.sendMessage(ChatColor.DARK_PURPLE+LString.murder_history.toString()+":");
					for(String[] z : toshow)
					{
						try
						{
							ChatColor op = ChatColor.BLUE;
							if(this.lp.getServer().getOfflinePlayer(z[2]).isOp()) op = ChatColor.RED;
							// Field 4 is a player id resolved through the dictionary. Any failure
							// in a row, even a Throwable, is caught and only that row is skipped.
							sender.sendMessage("["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] " + this.lp.arguMatch(LString.player_killed_by, op+z[2]+ChatColor.WHITE, ChatColor.DARK_GREEN+this.lp.dictionary.getPlayerName(Integer.parseInt(z[4]))+ChatColor.WHITE));
						}
						catch(Throwable e) { }
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("gamemode") && this.lp.hasPerms(sender, "log.watch.gamemode"))
				{
					if(!this.lp.enableGameModeLogging)
					{
						this.lp.sendFeatureDisabledMessage(sender);
					}
					int id = PlayerEventType.GameMode.getValue();
					ArrayList<String[]> toshow;
					if(args.length == 2) toshow = this.lp.methodProvider.readRaw(id, 0, args[1]);
					else if(args.length == 4) toshow = this.lp.methodProvider.readRaw(id, 1, args[1], args[2], args[3]);
					else if(args.length == 6) toshow = this.lp.methodProvider.readRaw(id, 2, args[1], args[2], args[3], args[4], args[5]);
					else return false;
					if(toshow.size() == 0)
					{
						sender.sendMessage(ChatColor.DARK_RED+LString.no_matches.toString());
						return true;
					}
					sender.sendMessage(ChatColor.DARK_PURPLE+LString.gamemode_history.toString()+":");
					for(String[] z : toshow)
					{
						try
						{
							ChatColor op = ChatColor.BLUE;
							if(this.lp.getServer().getOfflinePlayer(z[2]).isOp()) op = ChatColor.RED;
							// Fields 4 and 5 are numeric game mode values, converted with
							// GameMode.getByValue and shown by enum name. A row that fails to
							// parse or convert is skipped.
							GameMode old = GameMode.getByValue(Integer.parseInt(z[4]));
							GameMode neww = GameMode.getByValue(Integer.parseInt(z[5]));
							sender.sendMessage("["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] " + this.lp.arguMatch(LString.player_switched_from_to, op+z[2]+ChatColor.WHITE, ChatColor.DARK_GREEN+old.name()+ChatColor.WHITE, ChatColor.DARK_GREEN+neww.name()));
						}
						catch(Throwable t) { }
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("world") && this.lp.hasPerms(sender, "log.watch.world"))
				{
					if(!this.lp.enableWorldSwitchLogging)
					{
						this.lp.sendFeatureDisabledMessage(sender);
					}
					int id = PlayerEventType.World.getValue();
					ArrayList<String[]> toshow;
					if(args.length == 2) toshow = this.lp.methodProvider.readRaw(id, 0, args[1]);
					else if(args.length == 4) toshow = this.lp.methodProvider.readRaw(id, 1, args[1], args[2], args[3]);
					else if(args.length == 6) toshow = this.lp.methodProvider.readRaw(id, 2, args[1], args[2], args[3], args[4], args[5]);
					else return false;
					if(toshow.size() == 0)
					{
						sender.sendMessage(ChatColor.DARK_RED+LString.no_matches.toString());
						return true;
					}
					sender.sendMessage(ChatColor.DARK_PURPLE+LString.world_switch_history.toString()+":");
					for(String[] z : toshow)
					{
						ChatColor op = ChatColor.BLUE;
						if(this.lp.getServer().getOfflinePlayer(z[2]).isOp()) op = ChatColor.RED;
						// Fields 4 and 5 are inserted as stored, reusing the
						// player_switched_from_to template that the game mode view also uses.
						sender.sendMessage("["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] " + this.lp.arguMatch(LString.player_switched_from_to, op+z[2]+ChatColor.WHITE, ChatColor.DARK_GREEN+z[4]+ChatColor.WHITE, ChatColor.DARK_GREEN+z[5]+ChatColor.WHITE));
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("ore") && this.lp.hasPerms(sender, "log.watch.ore"))
				{
					// Percentages use total hits as the base, unless a third argument equal to
					// 'mineable' is given.
					boolean totalmode = true;
					if(args.length < 2) return false;
					if(args.length == 3)
					{
						if(args[2].equalsIgnoreCase("mineable")) totalmode = false;
						else totalmode = true;
					}
					String player = args[1];
					// Every key read below is taken from this map. A missing key unboxes null and
					// throws NullPointerException, and the outer catch answers with the error
					// notice.
					HashMap<String,Double> hm = this.lp.methodProvider.getOreData(player);
					double emerald = hm.get("emerald");
					double diamond = hm.get("diamond");
					double gold = hm.get("gold");
					double iron = hm.get("iron");
					double rs = hm.get("redstone");
					double lapis = hm.get("lapis");
					double coal = hm.get("coal");
					double total = hm.get("total");
					double mineable = hm.get("mineable");
					// bfr turns a hit count into a percentage. With total 200 in total mode, bfr
					// is 0.5, so 5 diamond hits show 2.5%. In mineable mode with mineable 50, bfr
					// is 2 and the same hits show 10%. If total is 0, or mineable is 0 in mineable
					// mode, bfr stays 0 and every percentage is 0.0.
					double bfr = 0;
					if(total > 0)
					{
						if(totalmode) bfr = 100d/total;
						if(!totalmode && mineable > 0) bfr = 100d/mineable;
					}
					sender.sendMessage("Ore results (" + player + "):");
					sender.sendMessage(ChatColor.DARK_GREEN + "Emerald: " + (int)emerald + " hits (" + (emerald * bfr) + "%)");
					sender.sendMessage(ChatColor.AQUA + "Diamond: " + (int)diamond + " hits (" + (diamond * bfr) + "%)");
					sender.sendMessage(ChatColor.GOLD + "Gold: " + (int)gold + " hits (" + (gold * bfr) + "%)");
					sender.sendMessage(ChatColor.GRAY + "Iron: " + (int)iron + " hits (" + (iron * bfr) + "%)");
					sender.sendMessage(ChatColor.DARK_RED + "Redstone: " + (int)rs + " hits (" + (rs * bfr) + "%)");
					sender.sendMessage(ChatColor.DARK_BLUE + "Lapis: " + (int)lapis + " hits (" + (lapis * bfr) + "%)");
					sender.sendMessage(ChatColor.DARK_GRAY + "Coal: " + (int)coal + " hits (" + (coal * bfr) + "%)");
					// Extra entries from lp.mineables follow the fixed ores. Value 2 is printed
					// first, and value 1 names the entry and, lower-cased, is the key into the ore
					// map. The count is cut to int before it is multiplied by bfr.
					for(int key : this.lp.mineables.getKeys())
					{
						sender.sendMessage(this.lp.mineables.getValue2(key) + this.lp.mineables.getValue1(key) + ": " + (int)((double)hm.get(this.lp.mineables.getValue1(key).toLowerCase())) + " hits (" + (((int)((double)hm.get(this.lp.mineables.getValue1(key).toLowerCase()))) * bfr) + "%)");
					}
					sender.sendMessage(ChatColor.LIGHT_PURPLE+"Mineable: " + (int)mineable + " hits");
					sender.sendMessage(ChatColor.DARK_PURPLE+"Total: " + (int)total + " hits");
					return true;
				}
				else if(args[0].startsWith("clean-") && this.lp.hasPerms(sender, "log.admin.clean"))
				{
					// The text after 'clean-' picks the database, so 'clean-logdb' selects
					// logdata. Any other suffix returns false.
					String sn = args[0].substring(6);
					int day = 0;
					int month = 0;
					int year = 0;
					int hour = 0;
					int minute = 0;
					LDatabase ldb;
					if(sn.equalsIgnoreCase("playerdb")) ldb = this.lp.playerdata;
					else if(sn.equalsIgnoreCase("logdb")) ldb = this.lp.logdata;
					else return false;
					// With no further arguments, the whole database is erased and its reader
					// reset.
					if(args.length == 1)
					{
						ldb.erase();
						ldb.resetReader();
						sender.sendMessage(this.lp.arguMatch(LString.database_cleared_successfully, ldb.getName()));
						return true;
					}
					// Four or more arguments clean by day, month and year. With exactly six, a
					// second clean call adds hour and minute, so that case makes both calls. Two
					// or three arguments return false, and five clean by date only.
					if(args.length >= 4)
					{
						day = Integer.parseInt(args[1]);
						month = Integer.parseInt(args[2]);
						year = Integer.parseInt(args[3]);
						ldb.clean(day, month, year);
					}
					else return false;
					if(args.length == 6)
					{
						hour = Integer.parseInt(args[4]);
						minute = Integer.parseInt(args[5]);
						ldb.clean(day, month, year, hour, minute);
					}
					sender.sendMessage(this.lp.arguMatch(LString.database_cleared_successfully, ldb.getName()));
					return true;
				}
				else if(args[0].equalsIgnoreCase("changelog") && this.lp.hasPerms(sender, "log.watch.changelog"))
				{
					this.lp.showChangeLog(sender);
					return true;
				}
				else if(args[0].equalsIgnoreCase("tm") && this.lp.hasPerms(sender, "log.admin.settings"))
				{
					// Switching off clears running on the current worker, which then drains what
					// it already holds and ends, and installs a new unstarted LThread. Switching
					// on starts lp.l, which is that fresh instance after a previous switch-off.
					// Both directions also write the new value into the plugin config.
					if(this.lp.enableMultithreading)
					{
						this.lp.enableMultithreading = false;
						this.lp.l.running = false;
						this.lp.l = new LThread(this.lp);
						this.lp.getConfig().set("general.enableMultithreading", false);
						sender.sendMessage(this.lp.arguMatch(LString.q_toggled_off, "Multithreading"));
					}
					else
					{
						this.lp.enableMultithreading = true;
						this.lp.l.start();
						this.lp.getConfig().set("general.enableMultithreading", true);
						sender.sendMessage(this.lp.arguMatch(LString.q_toggled_on, "Multithreading"));
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("tt") && this.lp.hasPerms(sender, "log.admin.tooltoggle"))
				{
					// The console gets no reply. For players, the per-sender tools flag is
					// flipped.
					if(isConsoleSender(sender)) return true;
					if(this.lp.hasToolsEnabled(sender))
					{
						this.lp.setToolsEnabled(sender, false);
						sender.sendMessage(this.lp.arguMatch(LString.q_toggled_off, "Tools"));
					}
					else
					{
						this.lp.setToolsEnabled(sender, true);
						sender.sendMessage(this.lp.arguMatch(LString.q_toggled_on, "Tools"));
					}
					return true;
				}
				else if(args[0].equalsIgnoreCase("enderchest") && this.lp.hasPerms(sender, "log.watch.enderchest"))
				{
					if(args.length != 2) return false;
					if(this.isConsoleSender(sender)) return true;
					Player p;
					String target = args[1];
					if((p = this.lp.makePlayer(target)) == null)
					{
						sender.sendMessage(ChatColor.RED+LString.data_could_not_be_loaded.toString());
						return true;
					}
					// The viewer is looked up by sender name to get a Player; the console check
					// above keeps console senders out of this path.
					Player s = Bukkit.getPlayer(sender.getName());
					// The viewer is added to lp.readOnlyMode before the target's ender chest is
					// opened, and the isInReadOnlyMode check keeps the same viewer from being
					// added twice.
					if(!this.lp.isInReadOnlyMode(s)) this.lp.readOnlyMode.add(s);
					s.openInventory(p.getEnderChest());
					return true;
				}
				else if(args[0].equalsIgnoreCase("inventory") && this.lp.hasPerms(sender, "log.watch.inventory"))
				{
					if(args.length != 2) return false;
					if(this.isConsoleSender(sender)) return true;
					Player p;
					String target = args[1];
					if((p = this.lp.makePlayer(target)) == null)
					{
						sender.sendMessage(ChatColor.RED+LString.data_could_not_be_loaded.toString());
						return true;
					}
					Player s = Bukkit.getPlayer(sender.getName());
					// Same read-only registration as the ender chest view, followed by opening the
					// target's main inventory.
					if(!this.lp.isInReadOnlyMode(s)) this.lp.readOnlyMode.add(s);
					s.openInventory(p.getInventory());
					return true;
				}
				else if(args[0].equalsIgnoreCase("position") && this.lp.hasPerms(sender, "log.watch.position"))
				{
					// A wrong argument count returns true, so this subcommand never leads to the
					// usage hint.
					if(args.length != 2) return true;
					Player p = this.lp.makePlayer(args[1]);
					if(p != null)
					{
						Location loc = p.getLocation();
						sender.sendMessage(ChatColor.AQUA + this.lp.arguMatch(LString.position_xyz, new StringBuilder().append(ChatColor.YELLOW).append((int)loc.getX()).append(ChatColor.AQUA).toString(), new StringBuilder().append(ChatColor.YELLOW).append((int)loc.getY()).append(ChatColor.AQUA).toString(), new StringBuilder().append(ChatColor.YELLOW).append((int)loc.getZ()).append(ChatColor.AQUA).toString(), ChatColor.YELLOW+loc.getWorld().getName()+ChatColor.AQUA));
						return true;
					}
					sender.sendMessage(ChatColor.RED+LString.data_could_not_be_loaded.toString());
					return true;
				}
				else if(args[0].equalsIgnoreCase("worldinfo") && this.lp.hasPerms(sender, "log.watch.worldinfo"))
				{
					if(this.isConsoleSender(sender)) return true;
					// Uses the world the sending player is in. The seed and the time are cast to
					// int, so a seed beyond the int range keeps only its low 32 bits; for example,
					// 4294967297 shows as 1.
					World w = Bukkit.getPlayer(sender.getName()).getWorld();
					sender.sendMessage(ChatColor.AQUA+this.lp.arguMatch(LString.obj_name, ChatColor.YELLOW+w.getName()+ChatColor.AQUA));
					sender.sendMessage(ChatColor.GREEN+this.lp.arguMatch(LString.obj_seed, new StringBuilder().append(ChatColor.YELLOW).append((int)w.getSeed()).append(ChatColor.GREEN).toString()));
					sender.sendMessage(ChatColor.AQUA+this.lp.arguMatch(LString.obj_ticks, new StringBuilder().append(ChatColor.YELLOW).append((int)w.getTime()).append(ChatColor.AQUA).toString()));
					return true;
				}
				else if(args[0].equalsIgnoreCase("statistics") && this.lp.hasPerms(sender, "log.watch.statistics"))
				{
					if(!this.lp.enableStatistics)
					{
						sender.sendMessage(ChatColor.RED+LString.statistics_disabled.toString());
						return true;
					}
					// Counts entries per world, per player for breaks, places and WorldEdit_Block
					// entries, and per material for places and breaks. dirC tallies a direction
					// code from 0 to 3.
					CountMap<String> worldC = new CountMap<String>();
					CountMap<String> playerDC = new CountMap<String>();
					CountMap<String> playerBC = new CountMap<String>();
					CountMap<String> playerWC = new CountMap<String>();
					CountMap<Integer> dirC = new CountMap<Integer>();
					CountMap<Material> matBC = new CountMap<Material>();
					CountMap<Material> matDC = new CountMap<Material>();
					for(String l : this.lp.logdata.getLines())
					{
						try
						{
							// Log fields by index: 2 player id, 3 modification state, 4 x, 6 z, 7
							// block id with optional ":data", 8 world name.
							String[] q = l.split(";");
							String player = this.lp.dictionary.getPlayerName(Integer.parseInt(q[2]));
							Modification.ModificationState ms = Modification.ModificationState.parseFromInt(Integer.parseInt(q[3]));
							int x = Integer.parseInt(q[4]);
							int z = Integer.parseInt(q[6]);
							Material mat = Material.getMaterial(Integer.parseInt(q[7].split(":")[0]));
							String world = q[8];
							worldC.count(world, 1d);
							if(ms == Modification.ModificationState.Breaked)
							{
								playerDC.count(player, 1d);
								matDC.count(mat, 1d);
							}
							else if(ms == Modification.ModificationState.Placed)
							{
								playerBC.count(player, 1d);
								matBC.count(mat, 1d);
							}
							else if(ms == Modification.ModificationState.WorldEdit_Block)
							{
								playerWC.count(player, 1d);
							}
							// The tests run in order and the first that holds decides. x 5, z 10
							// gives 0; x 10, z 5 gives 1; x -3, z -8 gives 2; x -8, z -3 gives 3.
							// x -10, z 5 still gives 0, because the first test only needs z
							// positive and above x. Equal x and z count nothing.
							if(z > 0 && z > x) dirC.count(0, 1d); // south
							else if(x > 0 && x > z) dirC.count(1, 1d); // east
							else if(z < 0 && z < x) dirC.count(2, 1d); // north
							else if(x < 0 && x < z) dirC.count(3, 1d); // west
						}
						catch(Exception e) {}
					}
					sender.sendMessage(ChatColor.LIGHT_PURPLE + LString.statistics.toString() + ":");
					// Each report line is guarded by a null check on getHighestCount and prints
					// that result's key. The player and material lines also print its count.
					if(worldC.getHighestCount() != null) sender.sendMessage(ChatColor.AQUA + this.lp.arguMatch(LString.most_modified_world, ChatColor.YELLOW + worldC.getHighestCount().getKey()));
					if(playerDC.getHighestCount() != null) sender.sendMessage(ChatColor.BLUE + this.lp.arguMatch(LString.highest_destructor, ChatColor.YELLOW + playerDC.getHighestCount().getKey() + ChatColor.BLUE, ChatColor.YELLOW + new StringBuilder().append(playerDC.getHighestCount().getValue()).append(ChatColor.BLUE).toString()));
					if(playerBC.getHighestCount() != null) sender.sendMessage(ChatColor.DARK_AQUA + this.lp.arguMatch(LString.highest_builder, ChatColor.YELLOW + playerBC.getHighestCount().getKey() + ChatColor.DARK_AQUA, ChatColor.YELLOW + new StringBuilder().append(playerBC.getHighestCount().getValue()).append(ChatColor.DARK_AQUA).toString()));
					if(playerWC.getHighestCount() != null) sender.sendMessage(ChatColor.DARK_BLUE + this.lp.arguMatch(LString.statistics_we, ChatColor.YELLOW + playerWC.getHighestCount().getKey() + ChatColor.DARK_BLUE, ChatColor.YELLOW + new StringBuilder().append(playerWC.getHighestCount().getValue()).append(ChatColor.DARK_BLUE).toString()));
					if(matBC.getHighestCount() != null) sender.sendMessage(ChatColor.DARK_GRAY+this.lp.arguMatch(LString.material_count_placed, ChatColor.YELLOW + matBC.getHighestCount().getKey().name() + ChatColor.DARK_GRAY, ChatColor.YELLOW + new StringBuilder().append(matBC.getHighestCount().getValue()).append(ChatColor.DARK_GRAY).toString()));
					if(matDC.getHighestCount() != null) sender.sendMessage(ChatColor.DARK_GREEN+this.lp.arguMatch(LString.material_count_breaked, ChatColor.YELLOW + matDC.getHighestCount().getKey().name() + ChatColor.DARK_GREEN, ChatColor.YELLOW + new StringBuilder().append(matDC.getHighestCount().getValue()).append(ChatColor.DARK_GREEN).toString()));
					return true;
				}
			}
			else
			{
				// Command names other than log, logex and l are not handled here and return false.
				return false;
			}
		}
		catch(Exception e)
		{
			sender.sendMessage(ChatColor.RED+LString.error_watch_console.toString());
			e.printStackTrace();
			return false;
		}
		// Reached when args[0] matched no subcommand, or when the matching subcommand's permission
		// check failed.
		return false;
	}
}
