/*
 * Loads translated messages keyed by the LString names. The constructor reads the bundled English
 * resource into defaults, then calls setLanguage. setLanguage picks a file in the plugin's data
 * folder, fetches a missing or outdated non-English file from a remote language pack repository,
 * loads it into properties, records the code in the config and, if asked, tells the listener.
 * getLString reads properties first and defaults second.
 */
package com.dratanex.log.languages;

import com.dratanex.log.LogPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import org.bukkit.command.CommandSender;

/**
 * Keys missing from the chosen language file fall back to the bundled English defaults held in defaults.
 */
public class LanguageLoader {
	/**
	 * properties holds the selected language file; defaults holds the bundled English resource and
	 * is loaded only once, in the constructor.
	 */
	Properties properties, defaults;
	LanguageLoaderListener l;
	LogPlugin m;
	private String shortc;
	/**
	 * Each constant's name is the key looked up in both property sets.
	 */
	public enum LString{database_cleared_successfully,
		helppage_nbr,
		herobrine_logged_in_as,
		herobrine_spawned_that_at,
		error_watch_console,
		upgrade_success,
		upgrading_file,
		author,
		logex_loaded,
		data_loaded_successfully,
		data_convertation_successfull,
		destroyed_by,
		emptied_by,
		placed_by,
		no_matches,
		unknown_relation_with,
		block_changes,
		on,
		filled_by,
		pickedup_by,
		modification_data_could_were_not_found,
		language_name,
		logex_will_be_shutdown,
		language_changed_to,
		logex_shutdown,
		logex_will_be_loaded,
		moving_to_new_location,
		moving_successfull,
		error_intro,
		new_version_found_1,
		new_version_found_2,
		how_to_get_commands,
		starting_self_check,
		is_enabled,
		is_disabled,
		is_readable,
		is_unreadable,
		is_writeable,
		is_unwriteable,
		self_check_finished_1,
		self_check_finished_2,
		lang_file_not_installed,
		lang_file_downloaded,
		lang_file_not_available,
		lang_file_try_update,
		db_reload_success,
		no_results_found_suggestions,
		player_killed_by,
		player_switched_from_to,
		feature_disabled_warning,
		statistics,most_modified_world,highest_destructor,highest_builder,cleaning_databases,databases_cleaned_wc,cleaning_error,material_count_placed,material_count_breaked,world_edited,statistics_we,error_on_line,unknown_player,unknown_world,build_count,destroy_count,coordinates,player_must_be_online,murder_history,chat_history,spawnegg_history,login_history,command_history, gamemode_history, world_swap_history
	}
	
	public LanguageLoader(LogPlugin m, String shortc) throws IOException{
		this.m = m;
		properties = new Properties();
		defaults = new Properties();
		// Defaults load first because setLanguage reports through getLString, and properties is still
		// empty here.
		InputStream def = m.getResource("lang.properties");
		defaults.load(def);
		def.close();
		// notify is false here, so the initial load tells no listener; the listener is also still
		// null at this point.
		setLanguage(shortc,m.getServer().getConsoleSender(),false);
	}
	
	public void setLanguage(String shortc,CommandSender sender) throws IOException{
		setLanguage(shortc,sender,true);
	}
	
	public void setLanguage(String shortc,CommandSender sender,boolean notify) throws IOException{
		File langfile;
		// English is read straight from the data folder with no download step, so that file must
		// already exist there or opening it throws.
		if(shortc.equalsIgnoreCase("en")){
			langfile = new File(m.getDataFolder(),"lang.properties");
		} else {
			
			langfile = new File(m.getDataFolder(),"lang_"+shortc+".properties");
			// A code whose path parts resolve outside the data folder is refused, and English is
			// loaded instead.
			if(!isInsideDataFolder(langfile)){
				sender.sendMessage(getLString(LString.lang_file_not_available)+"...");
				// The two-argument overload passes notify true, so this fallback notifies the
				// listener even when the caller passed false.
				setLanguage("en",sender);
				return;
			}
			if(!langfile.exists()){
				sender.sendMessage(getLString(LString.lang_file_not_installed)+"...");
				URL url = new URL("http://langpacks.example/dev-repo/LogEx/languagepacks/lang_"+shortc+".properties");
				if(doesUrlExists(url)){
					InputStream in = url.openStream();
					Properties buf = new Properties();
					buf.load(in);
					// The downloaded properties are stored in the data folder, so later loads read
					// the local copy.
					try(FileOutputStream out = new FileOutputStream(langfile)){ buf.store(out, "Language file downloaded using LogEx"); }
					in.close();
					sender.sendMessage(getLString(LString.lang_file_downloaded)+"!");
				} else {
					sender.sendMessage(getLString(LString.lang_file_not_available)+"...");
					setLanguage("en",sender);
					return;
				}
			}
		}
		InputStream pf = new FileInputStream(langfile);
		// properties is cleared first, so keys the new file lacks fall back to the English defaults.
		properties.clear();
		properties.load(pf);
		// language files older than version code 8 are refreshed
		if(Integer.parseInt(properties.getProperty("vcode","0"))<8){
			sender.sendMessage(getLString(LString.lang_file_try_update)+"...");
			boolean success = true;
			// English is refreshed from the bundled resource; other languages are downloaded again
			// and marked failed if the new copy is still below version 8.
			if(shortc.equalsIgnoreCase("en")){
				Properties buf = new Properties();
				InputStream bin = m.getResource("lang.properties");
				buf.load(bin);
				try(FileOutputStream out = new FileOutputStream(new File(m.getDataFolder(),"lang.properties"))){ buf.store(out, "English language file for LogEx"); }
				bin.close();
			} else {
				URL url = new URL("http://langpacks.example/dev-repo/LogEx/languagepacks/lang_"+shortc+".properties");
				if(doesUrlExists(url)){
					InputStream in = url.openStream();
					Properties buf = new Properties();
					buf.load(in);
					try(FileOutputStream out = new FileOutputStream(langfile)){ buf.store(out, "Language file downloaded using LogEx"); }
					if(Integer.parseInt(buf.getProperty("vcode", "0"))<8){
						success = false;
					}
					in.close();
					sender.sendMessage(getLString(LString.lang_file_downloaded)+"!");
				} else {
					success = false;
				}
			}
			// The file is reloaded without clearing properties, so new values overwrite old ones
			// and keys that only the old file had stay in place.
			pf.close();
			pf = new FileInputStream(langfile);
			properties.load(pf);
			if(!success){
				sender.sendMessage("LogEx was unable to get a newer version for your language file!");
				sender.sendMessage("Missed messages will be replaced by english ones...");
			}
		}
		pf.close();
		// Stores the code under general.language in the plugin configuration.
		m.getConfig().set("general.language", shortc);
		this.shortc = shortc;
		if(l!=null && notify){
			l.onLanguageLoaded(sender,this);
		}
	}

	public void setListener(LanguageLoaderListener l){
		this.l = l;
	}
	
	public String getShortcut(){
		return shortc;
	}
	
	public String getLString(LString var){
		// Falls back to the English default for a key the language file lacks, and returns null if
		// neither has it.
		return properties.getProperty(var.name(),defaults.getProperty(var.name()));
	}
	
	public String getAuthor(){
		return getLString(LString.author);
	}
	
	public String getName(){
		return getLString(LString.language_name);
	}
	
	private boolean isInsideDataFolder(File f) throws IOException{
		// The trailing separator stops a sibling folder whose name merely starts with the data
		// folder's name from passing the prefix test.
		String base = m.getDataFolder().getCanonicalPath() + File.separator;
		return f.getCanonicalPath().startsWith(base);
	}
	
	private boolean doesUrlExists(URL url) throws IOException{
		HttpURLConnection huc = (HttpURLConnection) url.openConnection();
		huc.setRequestMethod("GET");
		huc.connect();
		int code = huc.getResponseCode();
		// Only a 404 counts as missing; any other status code is treated as present.
		if(code==404) return false;
		return true;
	}
	
	public interface LanguageLoaderListener{
		public void onLanguageLoaded(CommandSender sender, LanguageLoader l);
	}
}
