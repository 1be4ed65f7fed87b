/*
 * Bukkit plugin core that records player activity in semicolon-separated LDatabase files and
 * answers /log queries about it. onEnable creates folders, merges the default config, loads
 * language strings, opens the databases, folds legacy files into them, reads the feature flags,
 * starts the LCR worker thread, checks for updates and may schedule an hourly cleaner. onCommand
 * either queues each command as a ticket that the LCR thread polls, or runs it at once;
 * handleCommand then dispatches on the first argument and prints localized results. The flags,
 * databases and language loader are shared by the server thread, the LCR thread and the cleaner
 * timer, and onDisable stops the latter two before closing the databases.
 */
package com.dratanex.log;

import com.dratanex.log.Modification.ModificationState;
import com.dratanex.log.languages.LanguageLoader;
import com.dratanex.log.languages.LanguageLoader.LString;
import com.dratanex.log.languages.LanguageLoader.LanguageLoaderListener;
import com.dratanex.log.util.CountMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.material.MaterialData;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class LogPlugin extends JavaPlugin {
	
	/**
	 * Fixed database locations, relative to the server's working directory except apikeys_db,
	 * which sits under plugins/LogEx. Each constant builds its File once, when the enum is first
	 * used. In this file, logdata_db3, logins_db4, chatdata_db3, spawnegg_data_db3 and
	 * commanddata_db are read only by initFileConverter, which migrates and then deletes them;
	 * logdata_db4, playerdata_db and customdata_db are the files onEnable opens as live databases.
	 */
	enum LFile {
		commanddata_db("./LogEx Database/commanddata.db"),
		apikeys_db("./plugins/LogEx/apikeys.db"),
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
		 * getPath keeps the name as given, so path stays relative, for example ./LogEx
		 * Database/playerdata.db, with only the separator adapted by File.
		 */
		private LFile(String fileName) {
			file = new File(fileName);
			path = file.getPath();
		}
		
		public File getFile() {
			return file;
		}
		
		public String getPath() {
			return path;
		}
	}
	
	/**
	 * Tells MethodProvider.readRaw how to read the trailing query arguments. handleCommand passes
	 * BY_PLAYER with one player name, BY_DATE with day, month and year, and BY_DATE_AND_TIME with
	 * those three plus hour and minute.
	 */
	public enum ListMethod {
		BY_PLAYER,BY_DATE,BY_DATE_AND_TIME,SPECIAL_1
	}
	
	//triggers
	boolean enableBlockLogging = true;
	/**
	 * These initial values hold only until onEnable copies the matching config keys; if an
	 * exception ends that loading block early, every flag not yet read keeps the value written
	 * here.
	 */
	boolean enableBucketLogging = true;
	boolean enablePickupItemLogging = false;
	boolean enableIPLogging = true;
	boolean enableChatLogging = true;
	boolean enableSpawnEggLogging = true;
	boolean enableCommandLogging = false;
	boolean enablePlayerDeathLogging = false;
	boolean enableGameModeLogging = true;
	boolean enableWorldSwitchLogging = true;
	boolean enablePlayerDoorLogging = false;
	/**
	 * Decides at enable time whether commands are queued for the LCR thread. onCommand and
	 * onDisable read it again later, so it has to stay in step with whether the thread was
	 * actually started.
	 */
	boolean enableMultithreading = true;
	/**
	 * When true, onEnable creates cleanerTimer and cleanerTask; onDisable cancels them only under
	 * the same flag, because otherwise both remain null.
	 */
	boolean enableautoclean = false;
	boolean enableAutoUpdateCheck = true;
	/**
	 * Read from config as a string and parsed. The hourly cleaner moves its cutoff this many hours
	 * back from the current time, so the default 48 gives a cutoff two days before each run.
	 */
	int autoCleanerHoursToKeep;
	
	/**
	 * Created in onEnable even when multithreading is off, because onCommand then calls its
	 * runCommand directly on the server thread.
	 */
	private LCR commandRunner;
	private TimerTask cleanerTask;
	private Timer cleanerTimer;
	
	//updater
	public final int vcode = 6;
	int nvcode = -1;
	/**
	 * Filled by checkUpdates from the remote version property; it stays empty until a check
	 * succeeds.
	 */
	String newestVersion = "";
	/**
	 * Set by checkUpdates when the remote version code is greater than vcode; isUpToDate returns
	 * its negation.
	 */
	boolean updav;
	//debug
	static final boolean debug = false;
	//others and utilities
	ArrayList<String> commandlogfilter;
	/**
	 * Server logger, assigned first in onEnable so every later startup message and onDisable can
	 * use it.
	 */
	Logger log;
	/**
	 * Rewritten by each getDate and getTime call just before they read its fields.
	 */
	static Calendar now;
	LogExAPI api;
	/**
	 * Stays null until hasPerms finds Vault installed and setupVaultPermissions fetches the
	 * registered provider.
	 */
	Permission permission = null;
	YamlConfiguration defaults;
	LanguageLoader ll;
	/**
	 * logdata holds block modifications as date;time;player;state;x;y;z;block[:data];world, the
	 * layout the block and statistics commands parse. playerdata holds typed player events as
	 * date;time;player;type;payload. customdata is opened, cleaned, reloaded and checked here like
	 * the other two.
	 */
	LDatabase logdata;
	LDatabase playerdata;
	LDatabase customdata;
	LDatabase apikeys;
	/**
	 * Built right after the three databases; the query commands use its readRaw and getOreData.
	 */
	MethodProvider methodProvider;
	
	/**
	 * Fallback item types. onEnable replaces each one with the material whose numeric id is stored
	 * under items.stick, items.bone or items.feather.
	 */
	protected Material stickMat = Material.STICK;
	protected Material boneMat = Material.BONE;
	protected Material featherMat = Material.FEATHER;
	
	/**
	 * Shutdown runs in reverse of startup: it stops the LCR loop and the cleaner timer first,
	 * because both read and write the databases that are closed afterwards.
	 */
	public void onDisable() {
		//display message
		log.info(arguMatch(ll.getLString(LString.logex_will_be_shutdown), getDescription().getVersion()));
		//kill the LCR
		if(enableMultithreading == true) {
			// Clearing running first makes the loop exit at its next check; the interrupt cuts a
			// pending 50 ms sleep short, and the resulting InterruptedException is caught inside
			// run.
			commandRunner.running = false;
			commandRunner.interrupt();
		}
		commandRunner = null;
		//kill the AutoCleaner
		if(enableautoclean == true) {
			// Cancelling the Timer stops future runs; the task is cancelled too and both
			// references are dropped.
			cleanerTimer.cancel();
			cleanerTask.cancel();
			cleanerTimer = null;
			cleanerTask = null;
		}
		//close database streams
		try {
			// All closes share one try, so a failure in any of them skips every later close and
			// saveConfig. api.save runs before apikeys is closed.
			logdata.closeAll();
			playerdata.closeAll();
			customdata.closeAll();
			api.save();
			apikeys.closeAll();
			// Writes the in-memory config, including the defaults copied in onEnable and the
			// removal of the legacy keys there.
			saveConfig();
		}catch(Exception e) {e.printStackTrace();}
		//finish
		log.info(arguMatch(ll.getLString(LString.logex_shutdown), getDescription().getVersion()));
	}

	/**
	 * Order matters: the language loader has to exist before the getLString calls that follow, the
	 * databases before initFileConverter writes into them, and the flags before the LCR thread and
	 * the cleaner are set up.
	 */
	public void onEnable() {
		//define the logger
		log = getServer().getLogger();
		//prepare database files
		try {
			// Errors while creating either folder are swallowed here without any log entry.
			if(!(LFile.logex_database_folder.getFile().exists()))
				LFile.logex_database_folder.getFile().mkdir();
			if(!getDataFolder().exists())
				getDataFolder().mkdir();
		}catch(Exception e) {}
		//prepare the command filter list
		commandlogfilter = new ArrayList<String>();
			// Default for filters.commandLogging.commands; later in onEnable the list is replaced
			// by whatever that key holds in the loaded config.
			commandlogfilter.add("login");
		//default config
			defaults = new YamlConfiguration();
			// Item ids are stored as strings. They are parsed later with Integer.parseInt, so a
			// non-numeric value throws there and ends the whole second loading block.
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
			defaults.set("features.gameModeLogging", true);
			defaults.set("features.worldSwitchLogging", true);
			defaults.set("filters.commandLogging.commands", commandlogfilter);
			defaults.set("general.language", "en");
			defaults.set("general.autoclean.enabled", false);
			// Stored as a string to match the later parse, which also falls back to the text 48
			// when the key is missing.
			defaults.set("general.autoclean.hours_to_keep", "48");
			defaults.set("general.enableMultithreading", true);
			defaults.set("general.autoUpdateCheck", true);
		//copy default config if does not exists
		getConfig().setDefaults(defaults);
		// With copyDefaults on, every missing key shows up in the live config, so the getBoolean
		// and getString calls below see the default values; those keys reach disk when saveConfig
		// runs in onDisable.
		getConfig().options().copyDefaults(true);
		//copy default language if does not exists
		try {
			// The bundled lang.properties is copied only when the data folder has none. The copy
			// goes through Properties load and store, so the written file gets a header comment
			// and timestamp, and its key order may differ from the bundled one.
			if(!(new File(getDataFolder(), "lang.properties").exists())) {
				new File(getDataFolder(), "lang.properties").createNewFile();
				Properties buf = new Properties();
				InputStream bin = getResource("lang.properties");
				buf.load(bin);
				FileOutputStream bout = new FileOutputStream(new File(getDataFolder(), "lang.properties"));
				buf.store(bout, "English language file for LogEx");
				bout.close();
				bin.close();
			}
		}catch(Exception e) {e.printStackTrace();}
		//load and resets the langauge loader
		try {
			// The configured code chooses the language. Registering languageListener lets its
			// onLanguageLoaded reach the sender who later runs set-language.
			String lang = getConfig().getString("general.language");
			ll = new LanguageLoader(this, lang);
			ll.setListener(languageListener);
		}catch(Exception e) {log.info("Error loading language file");e.printStackTrace();}
		//carry out first loading steps
		log.info(arguMatch(ll.getLString(LString.logex_will_be_loaded), getDescription().getVersion()));
		//register event listeners
		getServer().getPluginManager().registerEvents(new LListeners(this), this);
		//JSONAPI interface loading
		if(isJSONAPIEnabled() == true)
			new LogExJSONAPI(this);
		//carry out the second loading steps
		try {
			// The three live databases must be open before initFileConverter, which appends
			// converted legacy lines to logdata and playerdata.
			logdata = new LDatabase(LFile.logdata_db4.getFile(), this);
			playerdata = new LDatabase(LFile.playerdata_db.getFile(), this);
			customdata = new LDatabase(LFile.customdata_db.getFile(), this);
			api = new LogExAPI(this);
			methodProvider = new MethodProvider(this);
			initFileConverter();
			log.info(arguMatch(ll.getLString(LString.data_loaded_successfully), getDescription().getVersion()));
			// Each stored id is parsed and mapped to a Material through MaterialData.getItemType;
			// with the default for items.stick, which is the stick's own id, the result is
			// Material.STICK again.
			stickMat = new MaterialData(Integer.parseInt(getConfig().getString("items.stick"))).getItemType();
			boneMat = new MaterialData(Integer.parseInt(getConfig().getString("items.bone"))).getItemType();
			featherMat = new MaterialData(Integer.parseInt(getConfig().getString("items.feather"))).getItemType();
			// Runs only when debug is true. It prints each item key read as int and as string next
			// to the resolved material's id and name.
			if(debug == true) {
				log.info("Stick - Config: (int)"+getConfig().getInt("items.stick")+"(str)"+getConfig().getString("items.stick")+" Mat:"+stickMat.getId()+" Type:"+stickMat.name());
				log.info("Bone - Config: (int)"+getConfig().getInt("items.bone")+"(str)"+getConfig().getString("items.bone")+" Mat:"+boneMat.getId()+" Type:"+boneMat.name());
				log.info("Feather - Config: (int)"+getConfig().getInt("items.feather")+"(str)"+getConfig().getString("items.feather")+" Mat:"+featherMat.getId()+" Type:"+featherMat.name());
			}
			//load global variables
			enableBlockLogging = getConfig().getBoolean("features.blockLogging");
			// Older configs used the key features.bukketLogging. When it is present its value
			// wins, and the key is removed so the next save keeps only bucketLogging.
			if(getConfig().contains("features.bukketLogging") == true) {
				enableBucketLogging = getConfig().getBoolean("features.bukketLogging");
				getConfig().set("features.bukketLogging", null);
			}else {
				enableBucketLogging = getConfig().getBoolean("features.bucketLogging");
			}
				// The same migration for general.enableMultitasking: a missing key reads as true
				// and falls through to enableMultithreading, while an explicit false forces
				// multithreading off and deletes the old key.
				boolean enableMultitasking = getConfig().getBoolean("general.enableMultitasking", true);
				if(enableMultitasking == false) {
					enableMultithreading = false;
					getConfig().set("general.enableMultitasking", null);
				}else {
					enableMultithreading = getConfig().getBoolean("general.enableMultithreading");
				}
			enableautoclean = getConfig().getBoolean("general.autoclean.enabled");
			// A value that is not a whole number throws NumberFormatException here, which skips
			// every flag read after this line, so those keep their field defaults.
			autoCleanerHoursToKeep = Integer.parseInt(getConfig().getString("general.autoclean.hours_to_keep", "48"));
			enableAutoUpdateCheck = getConfig().getBoolean("general.autoUpdateCheck");
			enablePickupItemLogging = getConfig().getBoolean("features.pickupItemLogging");
			enableIPLogging = getConfig().getBoolean("features.ipLogging");
			enableChatLogging = getConfig().getBoolean("features.chatLogging");
			enableSpawnEggLogging = getConfig().getBoolean("features.spawnEggLogging");
			enableCommandLogging = getConfig().getBoolean("features.commandLogging");
			enablePlayerDeathLogging = getConfig().getBoolean("features.deathLogging");
			enablePlayerDoorLogging = getConfig().getBoolean("features.doorLogging");
			enableGameModeLogging = getConfig().getBoolean("features.gameModeLogging");
			enableWorldSwitchLogging = getConfig().getBoolean("features.worldSwitchLogging");
			//old methods
			getConfig().set("general.autoclean.interval", null);
			// Replaces the default filter list with the one stored under
			// filters.commandLogging.commands.
			commandlogfilter = (ArrayList<String>) getConfig().get("filters.commandLogging.commands");
		}catch(Exception e) {e.printStackTrace();}
		//start the LCR
		try {
			// The LCR object always exists so onCommand can use it; the thread itself is started
			// only in multithreaded mode, which is also the only mode in which tickets are queued.
			commandRunner = new LCR(this);
			if(enableMultithreading == true)
				commandRunner.start();
		}catch(Exception e) {e.printStackTrace();}
		//display finish message
		log.info(arguMatch(ll.getLString(LString.logex_loaded), getDescription().getVersion()));	
		//auto-update checker
		checkUpdates();
		//prepare the auto cleaner
		if(enableautoclean == true) {
			if(debug == true) log.info("AutoCleaner is setting up...");
			// Each run broadcasts a start and an end message to all players, computes a cutoff
			// autoCleanerHoursToKeep hours back and hands the same date array to all three
			// databases.
			cleanerTask = new TimerTask() {

				@Override
				public void run() {
					if(debug == true)
						log.info("Cleaning...");
					getServer().broadcastMessage(ChatColor.LIGHT_PURPLE+"LogEx: "+ll.getLString(LString.cleaning_databases)+"...");
					try {
						Calendar c = Calendar.getInstance();
								// Calendar.add rolls days, months and years as needed; for
								// example, 48 hours before the second day of a month at 10:15
								// lands on the last day of the previous month at 10:15.
								c.add(Calendar.HOUR, -(autoCleanerHoursToKeep));
						// The array holds year, month converted from Calendar's zero-based value
						// to 1 to 12, day, hour from 0 to 23, and minute, in that order.
						int[] date = {c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1,c.get(Calendar.DAY_OF_MONTH),c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE)};
						logdata.clean(date);
						playerdata.clean(date);
						customdata.clean(date);
						getServer().broadcastMessage(ChatColor.LIGHT_PURPLE+"LogEx: "+ll.getLString(LString.databases_cleaned)+"!");
					}catch(Exception ex) {
						getServer().broadcastMessage(ChatColor.LIGHT_PURPLE+"LogEx: "+ll.getLString(LString.cleaning_error)+"!");
						ex.printStackTrace();
						if(debug == true)
							log.info("Cleaning failed!");
					}
				}
				
			};
			cleanerTimer = new Timer();
			// The first run comes 10 seconds after enable, then every 3,600,000 ms, one hour, on
			// the Timer's own background thread.
			cleanerTimer.schedule(cleanerTask, 10000, 3600000); //every hour 
			if(debug == true) log.info("AutoCleaner started!");
		}
	}

	public LogExAPI getApi() {
		return api;
	}
	
	/**
	 * Worker thread that handles command tickets in arrival order. As a non-static inner class it
	 * reads the plugin's flags, databases and helpers directly; lp serves its log and getServer.
	 */
	public class LCR extends Thread {
		
		/**
		 * Each ticket is {sender, command, label, args}, as built by onCommand. The list is
		 * synchronized because onCommand appends from the server thread while run reads and
		 * removes here.
		 */
		public List<Object[]> ctickets;
		LogPlugin lp;
		/**
		 * onDisable clears this to end the loop in run.
		 */
		boolean running = true;
		
		public LCR(LogPlugin lp) {
			this.lp = lp;
			ctickets = Collections.synchronizedList(new ArrayList<Object[]>());
		}
		
		//main methods
		public void run() {
			if(debug == true) lp.log.info("LogEx: LCR started!");
			while(running) {
				// While the queue is empty it sleeps in 50 ms steps; an interrupted sleep is
				// printed and the loop checks running again.
				while(ctickets.size() == 0 && running) {
					try {
						if(running == true)
							sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(!running)
					break;
				if(debug == true) lp.log.info("LogEx: Ticket received in LCR!");
				// The head ticket is read, executed and only then removed. Only this thread
				// removes entries and onCommand only appends, so index 0 is still the same ticket
				// when it is removed.
				Object[] ticket = ctickets.get(0);
				runCommand((CommandSender)ticket[0], (Command)ticket[1], ticket[2].toString(), (String[])ticket[3]);
				ctickets.remove(0);
			}
		}
		
		//sub methods and daughter methods
		private void runCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
			// Any false result, whether from bad syntax, a missing permission or a caught
			// exception, leads to the short usage hint.
			if(handleCommand(sender, command, commandLabel, args) == false) {
				sender.sendMessage(ll.getLString(LString.how_to_get_commands)+":");
				sender.sendMessage("/log <number>");
			}
		}
		
		/**
		 * Returns true once a branch has handled the request, even when it found no matches or
		 * reported a reload error. It returns false for another command, an unknown subcommand, a
		 * wrong argument count, a refused permission or an exception, and runCommand turns that
		 * into the usage hint. Branches are tried in order on args[0], ignoring case; where the
		 * permission check sits in the branch condition, a refused sender falls through to the
		 * later branches and finally to false.
		 */
		private boolean handleCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
			try {
			if(!(command.getName().equalsIgnoreCase("log")))
				return false;
			if(args.length == 0) {
				showHelpPage(sender);
				return true;
			}
			// A numeric first argument selects a help page; users count from 1, so /log 2 shows
			// page index 1.
			if(isNumeric(args[0]) == true) {
				showHelpPage(sender, Integer.parseInt(args[0])-1);
				return true;
			}
			//lang set command
			if(args[0].equalsIgnoreCase("set-language")) {
				// set-language takes exactly one more argument, the language code.
				if(args.length != 2)
					return false;
				if(hasPerms(sender, "log.admin.setlanguage") == false)
					return false;
				ll.setLanguage(args[1], sender);
				return true;
			}
			// All three databases are closed before any of them is reset. A failure is reported to
			// the sender and still counts as handled.
			if((args[0].equalsIgnoreCase("reload-databases")) && (hasPerms(sender, "log.admin.reloaddb") == true)) {
				try {
					logdata.closeAll();
					playerdata.closeAll();
					customdata.closeAll();
					logdata.resetAll();
					playerdata.resetAll();
					customdata.resetAll();
					sender.sendMessage(ll.getLString(LString.db_reload_success));
					return true;
				}catch(Exception e) {sender.sendMessage(ll.getLString(LString.error_watch_console));e.printStackTrace();return true;}
			}
			// Prints one green or red line for each listed feature flag, then one for readability
			// and one for writability of each of the three databases.
			if((args[0].equalsIgnoreCase("self-check")) && (hasPerms(sender, "log.admin.selfcheck") == true)) {
				sender.sendMessage(ll.getLString(LString.starting_self_check)+"...");
				if(enableBlockLogging == true)
					sender.sendMessage(ChatColor.GREEN+arguMatch(ll.getLString(LString.is_enabled), "Block logging"));
				else
					sender.sendMessage(ChatColor.RED+arguMatch(ll.getLString(LString.is_disabled), "Block logging"));
				if(enableBucketLogging == true)
					sender.sendMessage(ChatColor.GREEN+arguMatch(ll.getLString(LString.is_enabled), "Bucket logging"));
				else
					sender.sendMessage(ChatColor.RED+arguMatch(ll.getLString(LString.is_disabled), "Bucket logging"));
				if(enablePickupItemLogging == true)
					sender.sendMessage(ChatColor.GREEN+arguMatch(ll.getLString(LString.is_enabled), "Item pick up logging"));
				else
					sender.sendMessage(ChatColor.RED+arguMatch(ll.getLString(LString.is_disabled), "Item pick up logging"));
				if(enableIPLogging == true)
					sender.sendMessage(ChatColor.GREEN+arguMatch(ll.getLString(LString.is_enabled), "IP logging"));
				else
					sender.sendMessage(ChatColor.RED+arguMatch(ll.getLString(LString.is_disabled), "IP logging"));
				if(enableChatLogging == true)
					sender.sendMessage(ChatColor.GREEN+arguMatch(ll.getLString(LString.is_enabled), "Chat logging"));
				else
					sender.sendMessage(ChatColor.RED+arguMatch(ll.getLString(LString.is_disabled), "Chat logging"));
				if(enableSpawnEggLogging == true)
					sender.sendMessage(ChatColor.GREEN+arguMatch(ll.getLString(LString.is_enabled), "Spawn egg logging"));
				else
					sender.sendMessage(ChatColor.RED+arguMatch(ll.getLString(LString.is_disabled), "Spawn egg logging"));
				if(enableCommandLogging == true)
					sender.sendMessage(ChatColor.GREEN+arguMatch(ll.getLString(LString.is_enabled), "Command logging"));
				else
					sender.sendMessage(ChatColor.RED+arguMatch(ll.getLString(LString.is_disabled), "Command logging"));
				if(logdata.isReadable() == true)
					sender.sendMessage(ChatColor.GREEN+arguMatch(ll.getLString(LString.is_readable), "Modification database"));
				else
					sender.sendMessage(ChatColor.RED+arguMatch(ll.getLString(LString.is_unreadable), "Modification database"));
				if(playerdata.isReadable() == true)
					sender.sendMessage(ChatColor.GREEN+arguMatch(ll.getLString(LString.is_readable), "Player database"));
				else
					sender.sendMessage(ChatColor.RED+arguMatch(ll.getLString(LString.is_unreadable), "Player database"));
				if(customdata.isReadable() == true)
					sender.sendMessage(ChatColor.GREEN+arguMatch(ll.getLString(LString.is_readable), "Custom database"));
				else
					sender.sendMessage(ChatColor.RED+arguMatch(ll.getLString(LString.is_unreadable), "Custom database"));
				if(logdata.isWriteable() == true)
					sender.sendMessage(ChatColor.GREEN+arguMatch(ll.getLString(LString.is_writeable), "Modification database"));
				else
					sender.sendMessage(ChatColor.RED+arguMatch(ll.getLString(LString.is_unwriteable), "Modification database"));
				if(playerdata.isWriteable() == true)
					sender.sendMessage(ChatColor.GREEN+arguMatch(ll.getLString(LString.is_writeable), "Player database"));
				else
					sender.sendMessage(ChatColor.RED+arguMatch(ll.getLString(LString.is_unwriteable), "Player database"));
				if(customdata.isWriteable() == true)
					sender.sendMessage(ChatColor.GREEN+arguMatch(ll.getLString(LString.is_writeable), "Custom database"));
				else
					sender.sendMessage(ChatColor.RED+arguMatch(ll.getLString(LString.is_unwriteable), "Custom database"));
				sender.sendMessage(ll.getLString(LString.self_check_finished_1)+"!");
				sender.sendMessage(ll.getLString(LString.self_check_finished_2)+"!");
				return true;
			}
			//chat command
			if(args[0].equalsIgnoreCase("chat")) {
				if(hasPerms(sender, "log.watch.chat") == false)
					return false;
				if(enableChatLogging == false)
					sendFeatureDisabledMessage(sender);
					// The chat, spawnegg, login, death, gamemode and world branches share one
					// pattern: 2, 4 or 6 arguments choose BY_PLAYER, BY_DATE or BY_DATE_AND_TIME
					// and any other count returns false. When the feature flag is off, only the
					// warning is added and the query still runs over stored data.
					int id = PlayerDataType.Chat.getValue();
					ArrayList<String[]> toshow;
					if(args.length == 2)
						toshow = methodProvider.readRaw(id, ListMethod.BY_PLAYER, args[1]);
					else if(args.length == 4)
						toshow = methodProvider.readRaw(id, ListMethod.BY_DATE, args[1], args[2], args[3]);
					else if(args.length == 6)
						toshow = methodProvider.readRaw(id, ListMethod.BY_DATE_AND_TIME, args[1], args[2], args[3], args[4], args[5]);
					else return false;
					// An empty result prints a single no-matches line and still counts as handled.
					if(toshow.size() == 0) {
						sender.sendMessage(ChatColor.DARK_RED+ll.getLString(LString.no_matches));
						return true;
					}
					sender.sendMessage(ChatColor.DARK_PURPLE+arguMatch(ll.getLString(LString.minor_log), "Chat")+":");
					for(String[] z : toshow) {
						ChatColor op = ChatColor.BLUE;
						// The player name is shown red when that player is an operator and blue
						// otherwise; getOfflinePlayer also resolves players who are not online.
						if(getServer().getOfflinePlayer(z[2]).isOp())
							op = ChatColor.RED;
						// Each row shows the time field, then the date field, then the player; the
						// &r0 sequence in the message is turned back into a semicolon, the field
						// separator of stored lines.
						sender.sendMessage("["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] "+op+z[2]+ChatColor.WHITE+": "+z[4].replace("&r0", ";"));
					}
					return true;
			}
			//block commando
			if(args[0].equalsIgnoreCase("block")) {
				if(hasPerms(sender, "log.watch.block") == false)
					return false;
					// The second argument may be a numeric id or a material name. A name matches
					// case-insensitively, and material names that merely start with it are
					// gathered as suggestions; for example, dia matches no name exactly, but every
					// material beginning with DIAMOND is listed.
					int bid = -1;
					ArrayList<String> sug = new ArrayList<String>();
					if(!isNumeric(args[1])) {
						for(Material m : Material.values()) {
							if(m.name().equalsIgnoreCase(args[1])) { bid = m.getId(); break; }
							if(m.name().toUpperCase().startsWith(args[1].toUpperCase()))
								sug.add(m.name());
						}
					}else bid = Integer.parseInt(args[1]);
					
					// bid stays -1 only when no material name matched exactly; suggestions are
					// offered first, otherwise a plain no-matches line.
					if(bid == -1) {
						if(sug.size() > 0) {
							sender.sendMessage(ChatColor.RED+ll.getLString(LString.no_results_found_suggestions));
							for(String s : sug)
								sender.sendMessage(ChatColor.GREEN+" * "+ChatColor.YELLOW+s);
							return true;
						}
						sender.sendMessage(ChatColor.RED+ll.getLString(LString.no_matches));
						return true;
					}
					ArrayList<Object[]> res = new ArrayList<Object[]>();
					// Scans every logdata line. The tokens are date, time, player, state code,
					// three coordinates, block id with optional :data, and world; the coordinates
					// are joined with commas only for display.
					for(String l : logdata.getLines()) {
						StringTokenizer t = new StringTokenizer(l, ";");
						String date = t.nextToken();
						String time = t.nextToken();
						String player = t.nextToken();
						Modification.ModificationState modState = Modification.ModificationState.parseFromInt(Integer.parseInt(t.nextToken()));
						String loc = t.nextToken()+", "+t.nextToken()+", "+t.nextToken();
						// Only the id before a colon counts, so a stored block token 35:14
						// compares as 35.
						int blockID = Integer.parseInt(t.nextToken().split(":")[0]);
						String world = t.nextToken();
						if(blockID == bid)
							res.add(new Object[]{date, time, player, modState, loc, blockID, world});
					}
					sender.sendMessage(ChatColor.DARK_PURPLE+ll.getLString(LString.block_changes)+":");
					if(res.size() == 0) {
						sender.sendMessage(ChatColor.DARK_RED+"- "+ll.getLString(LString.no_matches)+".");
						return true;
					}
					for(Object[] o : res) {
						String date = o[0].toString();
						String time = o[1].toString();
						String player = o[2].toString();
						Modification.ModificationState modState = (Modification.ModificationState) o[3];
						String location = o[4].toString();
						int blockID = (Integer) o[5];
						String world = o[6].toString();
						String s = "Block [";
								s += blockID;
								s += ", "+Material.getMaterial(blockID).name();
								ChatColor color = null;
								s += "] ";
						// Each of the five known states picks its own verb and colour; any other
						// state prints as an unknown relation in white.
						if(modState.equals(Modification.ModificationState.Breaked)) {
							color = ChatColor.RED;
							s += color+ll.getLString(LString.destroyed_by)+" ";
						}else if(modState.equals(Modification.ModificationState.Placed)) {
							color = ChatColor.GREEN;
							s += color+ll.getLString(LString.placed_by)+" ";
						}else if(modState.equals(Modification.ModificationState.BukketEmptied)) {
							color = ChatColor.BLUE;
							s += color+ll.getLString(LString.emptied_by)+" ";
						}else if(modState.equals(Modification.ModificationState.BukketFilled)) {
							color = ChatColor.DARK_RED;
							s += color+ll.getLString(LString.filled_by)+" ";
						}else if(modState.equals(Modification.ModificationState.ItemPickedUp)) {
							color = ChatColor.DARK_GREEN;
							s+= color+ll.getLString(LString.pickedup_by)+" ";
						}else {
							color = ChatColor.WHITE;
							s += color+ll.getLString(LString.unknown_relation_with)+" ";
						}
						// Every line ends with the player and the date and time in yellow,
						// followed by the state's colour again.
						s+= ChatColor.YELLOW+player+color+" "+ll.getLString(LString.on)+" ";
						s+= ChatColor.YELLOW+date+" "+time+color+".";
						sender.sendMessage(color+"- "+s);
					}
					return true;
			}
			//spawnegg command
			if(args[0].equalsIgnoreCase("spawnegg")) {
				if(hasPerms(sender, "log.watch.spawneggs") == false)
					return false;
				if(enableSpawnEggLogging == false)
					sendFeatureDisabledMessage(sender);
					int id = PlayerDataType.Spawnegg.getValue();
					ArrayList<String[]> toshow;
					if(args.length == 2)
						toshow = methodProvider.readRaw(id, ListMethod.BY_PLAYER, args[1]);
					else if(args.length == 4)
						toshow = methodProvider.readRaw(id, ListMethod.BY_DATE, args[1], args[2], args[3]);
					else if(args.length == 6)
						toshow = methodProvider.readRaw(id, ListMethod.BY_DATE_AND_TIME, args[1], args[2], args[3], args[4], args[5]);
					else return false;
					if(toshow.size() == 0) {
						sender.sendMessage(ChatColor.DARK_RED+ll.getLString(LString.no_matches));
						return true;
					}
					sender.sendMessage(ChatColor.DARK_PURPLE+arguMatch(ll.getLString(LString.minor_log), "Spawnegg")+":");
					for(String[] z : toshow) {
						ChatColor op = ChatColor.BLUE;
						if(getServer().getOfflinePlayer(z[2]).isOp())
							op = ChatColor.RED;
						// Payload fields are the mob at index 4, x, y and z at 5 to 7, cut to
						// whole numbers by the int cast so -12.7 shows as -12, and the world at 8;
						// they fill %1 to %4 of the localized template together with the coloured
						// player name.
						sender.sendMessage("["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] "+arguMatch(ll.getLString(LString.herobrine_spawned_that_at), op+z[2]+ChatColor.WHITE, ChatColor.BLUE+z[4]+ChatColor.WHITE, ChatColor.BLUE+"X:"+(int)Double.parseDouble(z[5])+" Y:"+(int)Double.parseDouble(z[6])+" Z:"+(int)Double.parseDouble(z[7])+ChatColor.WHITE, ChatColor.BLUE+z[8]+ChatColor.WHITE));
					}
					return true;
			}
			//login command
			if(args[0].equalsIgnoreCase("login")) {
				if(hasPerms(sender, "log.watch.logins") == false)
					return false;
				if(enableIPLogging == false)
					sendFeatureDisabledMessage(sender);
				int id = PlayerDataType.Login.getValue();
				ArrayList<String[]> toshow;
				if(args.length == 2)
					toshow = methodProvider.readRaw(id, ListMethod.BY_PLAYER, args[1]);
				else if(args.length == 4)
					toshow = methodProvider.readRaw(id, ListMethod.BY_DATE, args[1], args[2], args[3]);
				else if(args.length == 6)
					toshow = methodProvider.readRaw(id, ListMethod.BY_DATE_AND_TIME, args[1], args[2], args[3], args[4], args[5]);
				else return false;
				if(toshow.size() == 0) {
					sender.sendMessage(ChatColor.DARK_RED+ll.getLString(LString.no_matches));
					return true;
				}
				sender.sendMessage(ChatColor.DARK_PURPLE+arguMatch(ll.getLString(LString.minor_log), "Login")+":");
				for(String[] z : toshow) {
					ChatColor op = ChatColor.BLUE;
					if(getServer().getOfflinePlayer(z[2]).isOp())
						op = ChatColor.RED;
					// %1 receives the coloured player name and %2 the stored address field at
					// index 4.
					sender.sendMessage("["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] "+arguMatch(ll.getLString(LString.herobrine_logged_in_as), op+z[2]+ChatColor.WHITE, ChatColor.BLUE+z[4]+ChatColor.WHITE));
				}
				return true;
			}
			//command command
			if(args[0].equalsIgnoreCase("command")) {
				if(hasPerms(sender, "log.watch.commands") == false)
					return false;
				if(enableCommandLogging == false)
					sendFeatureDisabledMessage(sender);
				ArrayList<String[]> toshow = new ArrayList<String[]>();
				int id = PlayerDataType.Command.getValue();
				// Picks the same three query forms by argument count; toshow starts empty, but
				// every other count returns false before it is used.
				switch(args.length) {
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
				if(toshow.size() == 0) {
					sender.sendMessage(ChatColor.DARK_RED+ll.getLString(LString.no_matches));
					return true;
				}
				sender.sendMessage(ChatColor.DARK_PURPLE+arguMatch(ll.getLString(LString.minor_log), "Command")+":");
				for(String[] z : toshow) {
					ChatColor op = ChatColor.BLUE;
					if(getServer().getOfflinePlayer(z[2].toString()).isOp())
						op = ChatColor.RED;
					// The command name sits at index 4, and every later field is one stored
					// argument, appended with a space and with &r0 turned back into a semicolon.
					String t = "["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] "+op+z[2]+ChatColor.WHITE+": /"+ChatColor.BLUE+z[4].replace("&r0", ";")+ChatColor.GRAY;
					if(z.length > 5) {
						for(int cnt = 5; cnt < z.length; cnt++) {
							t += " "+z[cnt].replace("&r0", ";");
						}
					}
					sender.sendMessage(t);
				}
				return true;
			}
			//command-who command
			if(args[0].equalsIgnoreCase("command-who")) {
				if(hasPerms(sender, "log.watch.commands") == false)
					return false;
				if(enableCommandLogging == false)
					sendFeatureDisabledMessage(sender);
				ArrayList<String[]> toshow = new ArrayList<String[]>();
				int id = PlayerDataType.Command.getValue();
				if(args.length == 2) {
					// Reads playerdata.getLines for the Command type id directly and keeps each
					// row whose command field at index 4 equals the argument, ignoring case; /log
					// command-who spawn, for example, lists every stored use of spawn.
					for(String l : playerdata.getLines(id)) {
						String[] q = l.split(";");
						if(q[4].equalsIgnoreCase(args[1]))
							toshow.add(q);
					}
				}else return false;
				if(toshow.size() == 0) {
					sender.sendMessage(ChatColor.DARK_RED+ll.getLString(LString.no_matches));
					return true;
				}
				sender.sendMessage(ChatColor.DARK_PURPLE+arguMatch(ll.getLString(LString.minor_log), "Command")+":");
				for(String[] z : toshow) {
					ChatColor op = ChatColor.BLUE;
					if(getServer().getOfflinePlayer(z[2].toString()).isOp())
						op = ChatColor.RED;
					String t = "["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] "+op+z[2]+ChatColor.WHITE+": /"+ChatColor.BLUE+z[4].replace("&r0", ";")+ChatColor.GRAY;
					if(z.length > 5) {
						for(int cnt = 5; cnt < z.length; cnt++) {
							t += " "+z[cnt].replace("&r0", ";");
						}
					}
					sender.sendMessage(t);
				}
				return true;
			}
			//death command
			if(args[0].equalsIgnoreCase("death")) {
				if(hasPerms(sender, "log.watch.death") == false)
					return false;
				if(enablePlayerDeathLogging == false)
					sendFeatureDisabledMessage(sender);
				int id = PlayerDataType.Death.getValue();
				ArrayList<String[]> toshow;
				if(args.length == 2)
					toshow = methodProvider.readRaw(id, ListMethod.BY_PLAYER, args[1]);
				else if(args.length == 4)
					toshow = methodProvider.readRaw(id, ListMethod.BY_DATE, args[1], args[2], args[3]);
				else if(args.length == 6)
					toshow = methodProvider.readRaw(id, ListMethod.BY_DATE_AND_TIME, args[1], args[2], args[3], args[4], args[5]);
				else return false;
				if(toshow.size() == 0) {
					sender.sendMessage(ChatColor.DARK_RED+ll.getLString(LString.no_matches));
					return true;
				}
				sender.sendMessage(ChatColor.DARK_PURPLE+arguMatch(ll.getLString(LString.minor_log), "Death")+":");
				for(String[] z : toshow) {
					ChatColor op = ChatColor.BLUE;
					if(getServer().getOfflinePlayer(z[2]).isOp())
						op = ChatColor.RED;
					// %1 receives the coloured player name and %2 the text stored at index 4.
					sender.sendMessage("["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] "+arguMatch(ll.getLString(LString.player_killed_by), op+z[2]+ChatColor.WHITE, ChatColor.BLUE+z[4]));
				}
				return true;
			}
			//game mode command
			if(args[0].equalsIgnoreCase("gamemode")) {
				if(hasPerms(sender, "log.watch.gamemode") == false)
					return false;
				if(enableGameModeLogging == false)
					sendFeatureDisabledMessage(sender);
				int id = PlayerDataType.GameMode.getValue();
				ArrayList<String[]> toshow;
				if(args.length == 2)
					toshow = methodProvider.readRaw(id, ListMethod.BY_PLAYER, args[1]);
				else if(args.length == 4)
					toshow = methodProvider.readRaw(id, ListMethod.BY_DATE, args[1], args[2], args[3]);
				else if(args.length == 6)
					toshow = methodProvider.readRaw(id, ListMethod.BY_DATE_AND_TIME, args[1], args[2], args[3], args[4], args[5]);
				else return false;
				if(toshow.size() == 0) {
					sender.sendMessage(ChatColor.DARK_RED+ll.getLString(LString.no_matches));
					return true;
				}
				sender.sendMessage(ChatColor.DARK_PURPLE+arguMatch(ll.getLString(LString.minor_log), "Gamemode")+":");
				for(String[] z : toshow) {
					ChatColor op = ChatColor.BLUE;
					if(getServer().getOfflinePlayer(z[2]).isOp())
						op = ChatColor.RED;
					// Indices 4 and 5 hold the old and new mode as numbers, mapped back through
					// GameMode.getByValue; 0 and 1, for example, print SURVIVAL and CREATIVE.
					GameMode old = GameMode.getByValue(Integer.parseInt(z[4]));
					GameMode neww = GameMode.getByValue(Integer.parseInt(z[5]));
					sender.sendMessage("["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] "+arguMatch(ll.getLString(LString.player_switched_from_to), 
							op+z[2]+ChatColor.WHITE, ChatColor.BLUE+old.name()+ChatColor.WHITE, ChatColor.BLUE+neww.name()));
				}
				return true;
				
			}
			//world or world switch command
			if(args[0].equalsIgnoreCase("world")) {
				if(hasPerms(sender, "log.watch.world") == false)
					return false;
				if(enableWorldSwitchLogging == false)
					sendFeatureDisabledMessage(sender);
				int id = PlayerDataType.World.getValue();
				ArrayList<String[]> toshow;
				if(args.length == 2)
					toshow = methodProvider.readRaw(id, ListMethod.BY_PLAYER, args[1]);
				else if(args.length == 4)
					toshow = methodProvider.readRaw(id, ListMethod.BY_DATE, args[1], args[2], args[3]);
				else if(args.length == 6)
					toshow = methodProvider.readRaw(id, ListMethod.BY_DATE_AND_TIME, args[1], args[2], args[3], args[4], args[5]);
				else return false;
				if(toshow.size() == 0) {
					sender.sendMessage(ChatColor.DARK_RED+ll.getLString(LString.no_matches));
					return true;
				}
				sender.sendMessage(ChatColor.DARK_PURPLE+arguMatch(ll.getLString(LString.minor_log), "World")+":");
				for(String[] z : toshow) {
					ChatColor op = ChatColor.BLUE;
					if(getServer().getOfflinePlayer(z[2]).isOp())
						op = ChatColor.RED;
					// Uses the same template as gamemode, with the old and new world names printed
					// exactly as stored.
					sender.sendMessage("["+ChatColor.BLUE+z[1]+" "+z[0]+ChatColor.WHITE+"] "+arguMatch(ll.getLString(LString.player_switched_from_to), 
							op+z[2]+ChatColor.WHITE, ChatColor.BLUE+z[4]+ChatColor.WHITE, ChatColor.BLUE+z[5]));
				}
				return true;
			}
			//ore command
			if(args[0].equalsIgnoreCase("ore")) {
				if(hasPerms(sender, "log.watch.ore") == false)
					return false;
				if(args.length != 2)
					return false;
				String player = args[1];
				// Each of the eight keys read below must be present in the map, since unboxing a
				// missing value throws, and the outer catch then reports an error.
				HashMap<String, Double> hm = methodProvider.getOreData(player);
				double emerald = hm.get("emerald");
				double diamond = hm.get("diamond");
				double gold = hm.get("gold");
				double iron = hm.get("iron");
				double rs = hm.get("redstone");
				double lapis = hm.get("lapis");
				double coal = hm.get("coal");
				double total = hm.get("total");
				double bfr = 0;
				// bfr turns hit counts into percentages: with a total of 40 it is 2.5, so 6
				// diamond hits show 15.0%. A zero total leaves bfr at 0, and every share prints
				// 0.0% with no division.
				if(total > 0)
					bfr = 100.0 / total;
				sender.sendMessage("Ore results ("+player+"):");
				sender.sendMessage(ChatColor.DARK_GREEN+"Emerald: "+(int)emerald+" hits ("+(emerald*bfr)+"%)");
				sender.sendMessage(ChatColor.AQUA+"Diamond: "+(int)diamond+" hits ("+(diamond*bfr)+"%)");
				sender.sendMessage(ChatColor.GOLD+"Gold: "+(int)gold+" hits ("+(gold*bfr)+"%)");
				sender.sendMessage(ChatColor.GRAY+"Iron: "+(int)iron+" hits ("+(iron*bfr)+"%)");
				sender.sendMessage(ChatColor.DARK_RED+"Redstone: "+(int)rs+" hits ("+(rs*bfr)+"%)");
				sender.sendMessage(ChatColor.DARK_BLUE+"Lapis: "+(int)lapis+" hits ("+(lapis*bfr)+"%)");
				sender.sendMessage(ChatColor.DARK_GRAY+"Coal: "+(int)coal+" hits ("+(coal*bfr)+"%)");
				sender.sendMessage(ChatColor.DARK_PURPLE+"Total: "+(int)total+" hits");
				return true;
			}
			//clean commands
			if((args[0].startsWith("clean-")) && (hasPerms(sender, "log.admin.clean") == true)) {
				// The target database is named by the text after clean-: playerdb, logdb or
				// customdb; anything else returns false.
				String sn = args[0].substring(6);
				LDatabase ldb;
				int day = 0, month = 0, year = 0;
				int hour = 0, minute = 0;
				if(sn.equalsIgnoreCase("playerdb"))
					ldb = playerdata;
				else if(sn.equalsIgnoreCase("logdb"))
					ldb = logdata;
				else if(sn.equalsIgnoreCase("customdb"))
					ldb = customdata;
				else return false;
				// With no further arguments the whole database is erased and its reader reset.
				if(args.length == 1) {
					ldb.erase();
					ldb.resetReader();
					sender.sendMessage(arguMatch(ll.getLString(LString.database_cleared_successfully), ldb.toString()));
					return true;
				}
				// Lengths 2 and 3 return false; 4 or more clean by day, month and year, and
				// exactly 6 then cleans again with hour and minute. These overloads take the day
				// first, unlike the year-first array the timer passes.
				if(args.length >= 4) {
					day = Integer.parseInt(args[1]);
					month = Integer.parseInt(args[2]);
					year = Integer.parseInt(args[3]);
					ldb.clean(day, month, year);
				}else return false;
				if(args.length == 6) {
					hour = Integer.parseInt(args[4]);
					minute = Integer.parseInt(args[5]);
					ldb.clean(day, month, year, hour, minute);
				}
				sender.sendMessage(arguMatch(ll.getLString(LString.database_cleared_successfully), ldb.toString()));
				return true;
			}
			//change log command
			if((args[0].equalsIgnoreCase("changelog")) && (hasPerms(sender, "log.watch.changelog") == true)) {
				showChangeLog(sender);
				return true;
			}
			//statistics command
			if(args[0].equalsIgnoreCase("statistics")) {
				if(hasPerms(sender, "log.watch.statistics") == false)
					return false;
				// Counts modifications per world and breaks and placements per player over all
				// logdata lines; each top entry is printed only when getHighestCount returns one.
				CountMap<String> worldC = new CountMap<String>();
				CountMap<String> playerDC = new CountMap<String>();
				CountMap<String> playerBC = new CountMap<String>();
				CountMap<Integer> dirC = new CountMap<Integer>();
				//gather and update information from the data
				for(String l : logdata.getLines()) {
					String[] q = l.split(";");
					String player = q[2];
					ModificationState ms = ModificationState.parseFromInt(Integer.parseInt(q[3]));
					Integer x = Integer.parseInt(q[4]);
					Integer y = Integer.parseInt(q[5]);
					Integer z = Integer.parseInt(q[6]);
					String world = q[8];
					worldC.count(world, 1);
					if(ms == ModificationState.Breaked) {
						playerDC.count(player, 1);
					}else if(ms == ModificationState.Placed) {
						playerBC.count(player, 1);
					}
					// Direction buckets: 0 when z is positive and above x, 1 when x is positive
					// and above z, 2 when z is negative and below x, 3 when x is negative and
					// below z. For example, x=5, z=12 goes to 0, x=-20, z=-3 goes to 3, and x
					// equal to z leaves the line uncounted.
					if((z > 0) && (z > x)) {
						dirC.count(0, 1);
					}else if((x > 0) && (x > z)) {
						dirC.count(1, 1);
					}else if((z < 0) && (z < x)) {
						dirC.count(2, 1);
					}else if((x < 0) && (x < z)) {
						dirC.count(3, 1);
					}
				}
				
				sender.sendMessage(ChatColor.LIGHT_PURPLE+ll.getLString(LString.statistics)+":");
				if(worldC.getHighestCount() != null)
					sender.sendMessage(ChatColor.BLUE+arguMatch(ll.getLString(LString.most_modified_world), worldC.getHighestCount().getKey()));
				if(playerDC.getHighestCount() != null)
					sender.sendMessage(ChatColor.BLUE+arguMatch(ll.getLString(LString.destructor), playerDC.getHighestCount().getKey(), ""+playerDC.getHighestCount().getValue()));
				if(playerBC.getHighestCount() != null)
					sender.sendMessage(ChatColor.BLUE+arguMatch(ll.getLString(LString.builder), playerBC.getHighestCount().getKey(), ""+playerBC.getHighestCount().getValue()));
				return true;
			}
			//if another case does not match up, send command reference
			}catch(Exception e) {sender.sendMessage(ChatColor.RED+ll.getLString(LString.error_watch_console)); e.printStackTrace(); return false;}
			// Reached when no branch claimed the subcommand, including the branches skipped
			// because their permission check failed.
			return false;
		}

		private Server getServer() {
			return lp.getServer();
		}
		
		/**
		 * Clamps the zero-based page to 0 to 4 for the content, while the header shows the raw
		 * number: /log 9 prints 9/5 above the fifth page, and /log 0 prints 0/5 above the first.
		 */
		public void showHelpPage(CommandSender sender, int nbr) {
			int max = 5;
			int sel = nbr;
			if(nbr+1 > max)
				sel = max-1;
			else if(nbr < 0)
				sel = 0;
			int cnbr = nbr+1;
			// %1 receives the plugin version and %2 the page counter.
			sender.sendMessage(arguMatch(ll.getLString(LString.helppage_nbr), getDescription().getVersion(), cnbr+"/"+max));
			switch(sel) {
			// Five pages of five lines each; index 4 is the last page.
			case 0:
				sender.sendMessage(ChatColor.YELLOW+"/log <number>"+ChatColor.WHITE+": Shows a help page with by a defined number");
				sender.sendMessage(ChatColor.YELLOW+"/log set-language [language shortcut]"+ChatColor.WHITE+": Defines the language to be used");
				sender.sendMessage(ChatColor.YELLOW+"/log chat <player>"+ChatColor.WHITE+": Shows the chat log of a player");
				sender.sendMessage(ChatColor.YELLOW+"/log chat <day> <month> <year> [<hour> <minute>]"+ChatColor.WHITE+": Shows entries of chat log older than a specific time");
				sender.sendMessage(ChatColor.YELLOW+"/log spawnegg <player>"+ChatColor.WHITE+": Shows the spawnegg log of a player");
				break;
			case 1:
				sender.sendMessage(ChatColor.YELLOW+"/log spawnegg <day> <month> <year> [<hour> <minute>]"+ChatColor.WHITE+": Shows entries of spawnegg log older than a specific time");
				sender.sendMessage(ChatColor.YELLOW+"/log login <player>"+ChatColor.WHITE+": Shows the logins log of a player");
				sender.sendMessage(ChatColor.YELLOW+"/log login <day> <month> <year> [<hour> <minute>]"+ChatColor.WHITE+": Shows logins older than a specific time");
				sender.sendMessage(ChatColor.YELLOW+"/log command <player>"+ChatColor.WHITE+": Shows commands used by a player");
				sender.sendMessage(ChatColor.YELLOW+"/log command-who <command>"+ChatColor.WHITE+": Shows a list of players which used this command");
				break;
			case 2:
				sender.sendMessage(ChatColor.YELLOW+"/log command <day> <month> <year> [<hour> <minute>]"+ChatColor.WHITE+": Shows commands used after a specific time");
				sender.sendMessage(ChatColor.YELLOW+"/log death <player>"+ChatColor.WHITE+": Shows deaths by a player");
				sender.sendMessage(ChatColor.YELLOW+"/log death <day> <month> <year> [<hour> <minute>]"+ChatColor.WHITE+": Shows deaths after a specific time");
				sender.sendMessage(ChatColor.YELLOW+"/log gamemode <player>"+ChatColor.WHITE+": Shows gamemode switches by a player");
				sender.sendMessage(ChatColor.YELLOW+"/log gamemode <day> <month> <year> [<hour> <minute>]"+ChatColor.WHITE+": Shows gamemode switches after a specific time");
				break;
			case 3:
				sender.sendMessage(ChatColor.YELLOW+"/log world <player>"+ChatColor.WHITE+": Shows world switches by a player");
				sender.sendMessage(ChatColor.YELLOW+"/log world <day> <month> <year> [<hour> <minute>]"+ChatColor.WHITE+": Shows world switches after a specific time");
				sender.sendMessage(ChatColor.YELLOW+"/log block <id:name>"+ChatColor.WHITE+": Shows players which placed or destroyed a specific block");
				sender.sendMessage(ChatColor.YELLOW+"/log ore <player>"+ChatColor.WHITE+": Shows the amounts and percentages of mined ores by a player");
				sender.sendMessage(ChatColor.YELLOW+"/log self-check"+ChatColor.WHITE+": Executes a self-test. Useful if you have troubles");
				break;
			case 4:
				sender.sendMessage(ChatColor.YELLOW+"/log reload-databases"+ChatColor.WHITE+": Reloads the databases");
				sender.sendMessage(ChatColor.YELLOW+"/log clean-logdb [<day> <month> <year>] [<hour> <time>]"+ChatColor.WHITE+": Cleans the map relevant database");
				sender.sendMessage(ChatColor.YELLOW+"/log clean-playerdb [<day> <month> <year>] [<hour> <time>]"+ChatColor.WHITE+": Cleans the player relevant database");
				sender.sendMessage(ChatColor.YELLOW+"/log changelog"+ChatColor.WHITE+": Shows the changelog of this version ("+ChatColor.YELLOW+getDescription().getVersion()+ChatColor.WHITE+")");
				sender.sendMessage(ChatColor.YELLOW+"/log statistics"+ChatColor.WHITE+": Shows some statistics");
				break;
			}
		}
		
		/**
		 * Shows the first page.
		 */
		public void showHelpPage(CommandSender sender) {
			showHelpPage(sender, 0);
		}
		
		/**
		 * Fixed text, printed under the running plugin version.
		 */
		public void showChangeLog(CommandSender sender) {
			sender.sendMessage("Changelog "+getDescription().getVersion()+":");
			sender.sendMessage("-Bug with custom spawnegg event fixed");
			sender.sendMessage("-Cleaner code");
			sender.sendMessage("-Event priorities changed to HIGH");
			sender.sendMessage("-Automatic update check can now be turned off due to the wish from the bukkit staff");
		}
		
	}

	/**
	 * Always reports success to Bukkit, so the server never prints the command's own usage; usage
	 * hints come from runCommand instead. In multithreaded mode the work and its replies happen
	 * later, on the LCR thread.
	 */
	public boolean onCommand(CommandSender sender, Command command, String commandLabel, String[] args) {
		if(enableMultithreading == true)
			commandRunner.ctickets.add(new Object[]{sender, command, commandLabel, args});
		else commandRunner.runCommand(sender, command, commandLabel, args);
		if(debug == true) {
			log.info("LogEx: Command received!");
			if(commandRunner.isAlive() == false)
				log.info("LogEx: LCR isn't alive anymore!");
		}
		return true;
	}
	
	//checks if a newer version has been found
	public boolean isUpToDate() {
		if(updav == true)
			return false;
		return true;
	}
	
	//returns the newest version
	String getNewestVersion() {
		return newestVersion;
	}
	
	//set up vault permissions
	private boolean setupVaultPermissions() {
        // Looks up Vault's Permission service; the result is true only when a provider was
        // registered.
        RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(net.milkbowl.vault.permission.Permission.class);
        if (permissionProvider != null) {
            permission = permissionProvider.getProvider();
        }
        if(permission != null)
        	return true;
        return false;
    }
	
	//VAULT-type perms check
	public boolean hasPerms(CommandSender sender, String perm) {
		// Grants access to the console, to a player who holds the node through Bukkit's own check,
		// or, with Vault loaded, to any sender Vault's provider approves. The provider is fetched
		// on the first check that finds Vault loaded; without Vault, a sender that is neither a
		// player nor the console is always refused.
		boolean vaultEnabled = (getServer().getPluginManager().getPlugin("Vault") != null);
		if(vaultEnabled == true) {
			if(permission == null)
				setupVaultPermissions();
			if(((sender instanceof Player) && (sender.hasPermission(perm))) || (permission != null && permission.has(sender, perm)) || (sender instanceof ConsoleCommandSender))
				return true;
			return false;
		}else {
			if(((sender instanceof Player) && (sender.hasPermission(perm))) || (sender instanceof ConsoleCommandSender))
				return true;
			return false;
		}
	}
	
	boolean isPermitted(CommandSender sender, String perm) {
		return (sender.hasPermission(perm));
	}
	
	boolean isPlayer(CommandSender sender) {
		return (sender instanceof Player);
	}
	
	boolean checkWorldEdit() {
		try {
			// Checks only that a plugin named WorldEdit is registered, not whether it is enabled.
			Plugin wePlugin = getServer().getPluginManager().getPlugin("WorldEdit");
			if(wePlugin == null)
				return false;
			return true;
		}catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * Replaces %1 with the first argument, %2 with the second, and so on, each at every
	 * occurrence: %1 is enabled with Chat logging becomes Chat logging is enabled. Replacement
	 * runs in order, so %1 also matches the first two characters of %10.
	 */
	String arguMatch(String in, String... args) {
		int cnt = 1;
		String buf = in;
		for(String arg : args) {
			buf = buf.replace("%"+cnt, arg);
			cnt++;
		}
		return buf;
	}
	
	void checkUpdates() {
		// Runs synchronously inside onEnable, so startup waits for the download. Every failure,
		// including a missing or non-numeric vcode, is printed and leaves updav unchanged.
		if(enableAutoUpdateCheck == true) {
			try {
				//open the stream to the version URL and download the propetries file
				URL url = new URL("http://plugin-updates.example/dev-repo/LogEx/plugin.properties");
				InputStream in = url.openStream();
				Properties up = new Properties();
				//load the properties
				try {
					// The stream is closed in finally even when loading the properties fails.
					up.load(in);
				}finally {in.close();}
				//get the newest version code  
				int nvcode = Integer.parseInt(up.getProperty("vcode"));
				//get the newest version name
				newestVersion = up.getProperty("version");
				//check if there is a newer version available
				if(nvcode > this.vcode) {
					// Only a strictly larger remote code counts as newer: remote 7 against vcode 6
					// sets updav, while 6 against 6 clears it.
					updav = true;
				}else updav = false;
				//finishing
				if(isUpToDate() == false)
					log.info(arguMatch(ll.getLString(LString.new_version_found_1), newestVersion));
			}catch(Throwable e) {e.printStackTrace();}
		}
	}
	
	void sendFeatureDisabledMessage(CommandSender sender) {
		// Only prints the warning; callers decide whether to go on.
		sender.sendMessage(ChatColor.YELLOW+ll.getLString(LString.feature_disabled_warning));
	}
	
	/**
	 * Compares the r-prefixed timestamp with the reference field by field, year first, and returns
	 * false only when it is strictly earlier, so an equal timestamp counts as younger. For
	 * example, rday 4 at rhour 23 against day 5 at hour 0 of the same month gives false, because
	 * the day decides before the hour.
	 */
	boolean isYoungerThan(int ryear, int rmonth, int rday, int rhour, int rminute, int year, int month, int day, int hour, int minute) {
		boolean res = true;
		if(ryear == year) {
			if(rmonth == month) {
				if(rday == day) {
					if(rhour == hour) {
						if(rminute < minute)
							res = false;
					}else if(rhour < hour)
						res = false;
				}else if(rday < day)
					res = false;
			}else if(rmonth < month)
				res = false;
		}else if(ryear < year)
			res = false;
		return res;
	}
	
	boolean isNumeric(String s) {
		boolean res;
		try {
			// True exactly when Integer.parseInt accepts the text: -3 passes, while 3.5 or
			// 99999999999, which exceeds the int range, fail.
			Integer.parseInt(s);
			res = true;
		}catch(Throwable t) {
			res = false;
		}
		return res;
	}
	
	boolean isJSONAPIEnabled() {
		// The message is logged before the check, so it also appears when JSONAPI is absent.
		log.info("loading JSONAPI methods...");
		if(getServer().getPluginManager().getPlugin("JSONAPI") != null)
			return true;
		else return false;
	}
	
	//file converter. will be executed at startup
	private void initFileConverter() {
		//modification database converter
		try {
		// Each legacy file that exists is read line by line, rewritten in the current field order,
		// appended to the live database, then closed and deleted. Each converter has its own try,
		// so a failure in one is logged and the next still runs, while the failing file is left in
		// place.
		if(LFile.logdata_db3.getFile().exists()) {
			LDatabase old = new LDatabase(LFile.logdata_db3.getFile(), this);
			for(String l : old.getLines()) {
				StringTokenizer st = new StringTokenizer(l, ";");
				String date = st.nextToken();
				String time = st.nextToken();
				// Old modification lines put the location before the player; the rebuilt line is
				// date;time;player;state;x;y;z;block;world, the order the block and statistics
				// commands read.
				String loc = st.nextToken()+";"+st.nextToken()+";"+st.nextToken();
				String name = st.nextToken();
				String mod = st.nextToken();
				String block = st.nextToken();
				String map = st.nextToken();
				String t = date+";"+time+";"+name+";"+mod+";"+loc+";"+block+";"+map;
				logdata.write(t);
				logdata.flush();
			}
			old.closeAll();
			// The old file is deleted only after closeAll has released it.
			old.getFile().delete();
		}
		}catch(Exception e) {log.info(ll.getLString(LString.error_intro));e.printStackTrace();}
		//login database converter
		try {
			if(LFile.logins_db4.getFile().exists()) {
				LDatabase old = new LDatabase(LFile.logins_db4.getFile(), this);
				for(String l : old.getLines()) {
					StringTokenizer st = new StringTokenizer(l, ";");
					String date = st.nextToken();
					String time = st.nextToken();
					String name = st.nextToken();
					String ip = st.nextToken();
					// The type field is filled from the PlayerDataType constant's string form,
					// followed by the address.
					String t = date+";"+time+";"+name+";"+PlayerDataType.Login+";"+ip;
					playerdata.write(t);
					playerdata.flush();
				}
				old.closeAll();
				old.getFile().delete();
			}
		}catch(Exception e) {log.info(ll.getLString(LString.error_intro));e.printStackTrace();}
		//chat log converter
		try {
			if(LFile.chatdata_db3.getFile().exists()) {
				LDatabase old = new LDatabase(LFile.chatdata_db3.getFile(), this);
				for(String l : old.getLines()) {
					StringTokenizer st = new StringTokenizer(l, ";");
					String date = st.nextToken();
					String time = st.nextToken();
					String name = st.nextToken();
					String msg = st.nextToken();
					String t = date+";"+time+";"+name+";"+PlayerDataType.Chat+";"+msg;
					playerdata.write(t);
					playerdata.flush();
				}
				old.closeAll();
				old.getFile().delete();
			}
		}catch(Exception e) {log.info(ll.getLString(LString.error_intro));e.printStackTrace();}
		//spawn egg database converter
		try {
			if(LFile.spawnegg_data_db3.getFile().exists()) {
				LDatabase old = new LDatabase(LFile.spawnegg_data_db3.getFile(), this);
				for(String l : old.getLines()) {
					StringTokenizer st = new StringTokenizer(l, ";");
					String date = st.nextToken();
					String time = st.nextToken();
					String name = st.nextToken();
					String mob = st.nextToken();
					// The coordinates stay three separate fields, which gives the mob at index 4,
					// x, y and z at 5 to 7 and the world at 8, as the spawnegg query reads them.
					String loc = st.nextToken()+";"+st.nextToken()+";"+st.nextToken();
					String map = st.nextToken();
					String t = date+";"+time+";"+name+";"+PlayerDataType.Spawnegg+";"+mob+";"+loc+";"+map;
					playerdata.write(t);
					playerdata.flush();
				}
				old.closeAll();
				old.getFile().delete();
			}
		}catch(Exception e) {log.info(ll.getLString(LString.error_intro));e.printStackTrace();}
		//command database converter
		try {
			if(LFile.commanddata_db.getFile().exists()) {
				LDatabase old = new LDatabase(LFile.commanddata_db.getFile(), this);
				for(String l : old.getLines()) {
					StringTokenizer st = new StringTokenizer(l, ";");
					String date = st.nextToken();
					String time = st.nextToken();
					String name = st.nextToken();
					String cmd = st.nextToken();
					String args = "";
					// Every remaining token becomes its own argument field after the command: an
					// old line date;time;p;give;diamond;5 keeps diamond and 5 as separate fields
					// from index 5.
					while(st.hasMoreTokens())
						args += ";"+st.nextToken();
					String t = date+";"+time+";"+name+";"+PlayerDataType.Command+";"+cmd+args;
					playerdata.write(t);
					playerdata.flush();
				}
				old.closeAll();
				old.getFile().delete();
			}
		}catch(Exception e) {log.info(ll.getLString(LString.error_intro));e.printStackTrace();}
	}
	
	/**
	 * Builds day/month/year with no zero padding and a 1-based month, so the fifth day of the
	 * third month starts with 5/3.
	 */
	public static String getDate() {
		now = Calendar.getInstance();
		String day = String.valueOf(now.get(Calendar.DATE));
		String month = String.valueOf(now.get(Calendar.MONTH) + 1);
		String year = String.valueOf(now.get(Calendar.YEAR));
		return day + "/" + month + "/" + year;
	}
	
	/**
	 * The hour is in 24-hour form and nothing is padded, so nine hours, five minutes and seven
	 * seconds prints as 9:5:7, or 9:5 without seconds.
	 */
	public static String getTime(boolean seconds) {
		now = Calendar.getInstance();
		String hour = String.valueOf(now.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(now.get(Calendar.MINUTE));
		String second = String.valueOf(now.get(Calendar.SECOND));
		if (seconds == true) {
			return hour + ":" + minute + ":" + second;
		} else {
			return hour + ":" + minute;
		}
	}
	
	public static String getTime() {
		// Includes the seconds.
		return getTime(true);
	}
	
    /**
     * Set on the loader in onEnable. It tells the requesting sender the new language's name and
     * shortcut through the %1 and %2 slots of language_changed_to.
     */
    protected LanguageLoaderListener languageListener = new LanguageLoaderListener() {
    	
		@Override
		public void onLanguageLoaded(CommandSender sender, LanguageLoader l) {
			sender.sendMessage(arguMatch(ll.getLString(LString.language_changed_to), l.getName(), l.getShortcut()));
		}
	};

}
