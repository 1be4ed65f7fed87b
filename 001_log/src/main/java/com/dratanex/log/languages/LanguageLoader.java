/*
 * Loads a chosen language's message strings from a properties file in the plugin data folder, and
 * falls back to bundled English defaults key by key. setLanguage picks the file and downloads it
 * from a language-pack server when it is absent. When the file's vcode is below 4 it refreshes the
 * file, then fills the shared properties table that getLString reads. After a load that is meant
 * to notify, a registered listener is told, and the chosen code is written into the plugin config.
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

public class LanguageLoader {
	
	/**
	 * Each constant's name is the exact key looked up in the language files, so renaming a
	 * constant breaks its lookup.
	 */
	public enum LString{
		database_cleared_successfully, helppage_nbr,
		herobrine_logged_in_as,herobrine_spawned_that_at,
		minor_log, error_watch_console, upgrade_success,upgrading_file,
		author, logex_loaded, data_loaded_successfully,data_convertation_successfull,
		destroyed_by,emptied_by,placed_by,no_matches,unknown_relation_with,block_changes,on,filled_by,
		pickedup_by,modification_data_could_were_not_found,language_name,
		logex_will_be_shutdown,language_changed_to,logex_shutdown,logex_will_be_loaded,
		moving_to_new_location,moving_successfull,error_intro,
		new_version_found_1,new_version_found_2,how_to_get_commands,
		starting_self_check,is_enabled,is_disabled,is_readable,is_unreadable,
		is_writable,is_unwritable,self_check_finished_1,self_check_finished_2,lang_file_not_installed,
		lang_file_downloaded,lang_file_not_available,
		lang_file_try_update, 
		db_reload_success, no_results_found_suggestions
	}
	
	/**
	 * Holds the active language's entries; defaults holds the bundled lang.properties and is
	 * filled only once, in the constructor.
	 */
	Properties properties;
	Properties defaults;
	LanguageLoaderListener listener;
	LogPlugin plugin;
	private String shortc;
	
	public interface LanguageLoaderListener{
		public void onLanguageLoaded(CommandSender target, LanguageLoader loader);
	}

	/**
	 * Defaults are loaded before setLanguage because its status messages go through getLString,
	 * and properties is still empty then, so they come out in English. Passing false keeps the
	 * listener from being notified.
	 */
	public LanguageLoader(LogPlugin plugin, String shortc) throws IOException {
		this.plugin = plugin;
		properties = new Properties();
		defaults = new Properties();
		InputStream def = plugin.getResource("lang.properties");
		defaults.load(def);
		def.close();
		setLanguage(shortc, plugin.getServer().getConsoleSender(), false);
	}
	
	public void setLanguage(String shortc, CommandSender sender) throws IOException{
		setLanguage(shortc, sender, true);
	}
	
	public void setLanguage(String shortc, CommandSender sender, boolean notify) throws IOException{
		File langfile;
		// "en" maps to lang.properties in the data folder; any other code maps to
		// lang_<code>.properties.
		if(shortc.equalsIgnoreCase("en")){
			langfile = new File(plugin.getDataFolder(),"lang.properties");
		}
		else {
			langfile = new File(plugin.getDataFolder(),"lang_"+shortc+".properties");
			// A code whose resolved path leads outside the data folder is refused and English is
			// loaded instead. The fallbacks use the two-argument overload, so they notify the
			// listener even when notify was false.
			if(!isInsideDataFolder(langfile)){
				sender.sendMessage(getLString(LString.lang_file_not_available)+"...");
				setLanguage("en",sender); return;
			}
			if(!langfile.exists()){
				sender.sendMessage(getLString(LString.lang_file_not_installed)+"...");
				URL url = new URL("http://langpacks.example/dev-repo/LogEx/languagepacks/lang_"+shortc+".properties");
				if(!doesUrlExists(url)){
					sender.sendMessage(getLString(LString.lang_file_not_available)+"...");
					setLanguage("en",sender); return;
				}
				InputStream in = url.openStream();
				Properties buf = new Properties();
				buf.load(in);
				// The downloaded pack is parsed and rewritten with store, so the saved file is in
				// standard properties format with a fresh header comment.
				try (FileOutputStream out = new FileOutputStream(langfile)) {
					buf.store(out, "Language file downloaded using LogEx");
				}
				in.close();
				sender.sendMessage(getLString(LString.lang_file_downloaded)+"!");
			}
		}
		InputStream stream  = new FileInputStream(langfile);
		// Keys of an earlier language are dropped first, so keys this file lacks fall back to the
		// bundled English defaults.
		properties.clear();
		properties.load(stream);
		// A missing vcode reads as "0" and so triggers a refresh; a non-numeric value throws
		// NumberFormatException.
		int version = Integer.parseInt(properties.getProperty("vcode", "0"));
		
		// language files older than version 4 are refreshed
		if(version<4){
			sender.sendMessage(getLString(LString.lang_file_try_update)+"...");
			boolean success = true;
			// English is refreshed by overwriting the data-folder copy with the bundled resource.
			if(shortc.equalsIgnoreCase("en")){
				Properties buf = new Properties();
				InputStream bin = plugin.getResource("lang.properties");
				buf.load(bin);
				try (FileOutputStream out = new FileOutputStream(new File(plugin.getDataFolder(),"lang.properties"))) {
					buf.store(out, "English language file for LogEx");
				}
				bin.close();
			}
			else{
				URL url = new URL("http://langpacks.example/dev-repo/LogEx/languagepacks/lang_"+shortc+".properties");
				if(doesUrlExists(url)){
					InputStream in = url.openStream();
					Properties buf = new Properties();
					buf.load(in);
					try (FileOutputStream out = new FileOutputStream(langfile)) {
						buf.store(out, "Language file downloaded using LogEx");
					}
					int downloadedVersion = Integer.parseInt(buf.getProperty("vcode", "0"));
					// success stays true only if the downloaded file's own vcode is at least 4.
					if(downloadedVersion<4){
						success = false;
					}
					in.close();
					sender.sendMessage(getLString(LString.lang_file_downloaded)+"!");
				}
				else{
					success = false;
				}
			}
			stream.close();
			stream  = new FileInputStream(langfile);
			// The reopened file is loaded over the current entries without clearing them, so keys
			// the refreshed file lacks keep the values read before.
			properties.load(stream);
			if(!success){
				sender.sendMessage("LogEx was unable to get a newer version for your language file!");
				sender.sendMessage("Missed messages will be replaced by english ones...");
			}
		}
		stream.close();
		// The code is recorded as general.language in the plugin's in-memory config.
		plugin.getConfig().set("general.language", shortc);
		this.shortc = shortc;
		if(listener != null && notify){
			listener.onLanguageLoaded(sender, this);
		}
	}
	
	public void setListener(LanguageLoaderListener listener){
		this.listener = listener;
	}
	
	public String getShortcut(){
		return shortc;
	}
	
	public String getLString(LString name) {
		// Lookup order is active language, then bundled default; a key missing from both gives
		// null.
		return properties.getProperty(name.name(), defaults.getProperty(name.name()));
	}
	
	public String getAuthor(){
	  return getLString(LString.author);
	}
	
	public String getName(){
	  return getLString(LString.language_name);
	}
	
	/**
	 * Appending the separator stops a sibling folder whose name only starts with the data folder's
	 * name, such as "plugins/X2" beside "plugins/X", from passing the prefix test.
	 */
	private boolean isInsideDataFolder(File file) throws IOException{
		String base = plugin.getDataFolder().getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Sends a full GET. Only a 404 status counts as missing, and every other status, other errors
	 * included, counts as present.
	 */
	private boolean doesUrlExists(URL url) throws IOException{
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod("GET");
		connection.connect();
		int code = connection.getResponseCode();
		connection.disconnect();
		if (code == 404) return false;
	    return true;
	}
}
