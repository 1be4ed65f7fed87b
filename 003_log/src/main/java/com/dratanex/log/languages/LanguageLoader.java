/*
 * Loads one of the enum's bundled .properties resources through the plugin and copies its entries
 * into public string fields that other code reads directly. The constructor loads the default
 * language's file and calls refresh. setLanguage later loads another file into the same Properties
 * object, calls refresh again, stores the language code in the plugin config under
 * general.language and then notifies the listener, if one is set. The fields only pick up values
 * from the properties when refresh runs.
 */
package com.dratanex.log.languages;

import com.dratanex.log.LogPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.bukkit.command.CommandSender;

public class LanguageLoader {

	/**
	 * code is the language code stored under general.language; fileName is a resource base name
	 * that gets ".properties" appended.
	 */
	public static enum LogExLanguage {
		/**
		 * Each constant pairs a code with a resource base name, so fromLanguage("DE") gives German
		 * and the loader reads "lang_de.properties".
		 */
		English("en", "lang", "English"), German("de", "lang_de", "Deutsch"), Luxembourgish(
				"lu", "lang_lu", "Letzebuergesch");

		private String code, fileName, name;

		private LogExLanguage(String code, String fileName, String name) {
			this.code = code;
			this.fileName = fileName;
			this.name = name;
		}

		public String getLanguage() {
			return this.code;
		}

		public String getFileName() {
			return this.fileName;
		}

		public String getName() {
			return this.name;
		}

		/**
		 * Matching ignores case, and any code other than "de" or "lu" falls back to English. A
		 * null code throws NullPointerException.
		 */
		public static LogExLanguage fromLanguage(String code) {
			if (code.equalsIgnoreCase("de"))
				return German;
			else if (code.equalsIgnoreCase("lu"))
				return Luxembourgish;
			else
				return English;
		}
	}

	/**
	 * Called only at the end of setLanguage, after the new strings are in the fields. It is not
	 * called from the constructor.
	 */
	public static interface LanguageLoaderListener {
		public void onLanguageLoaded(CommandSender sender, LogExLanguage lang);
	}

	/**
	 * A single Properties object is reused for every language. load adds entries without clearing
	 * old ones, so a key missing from the new file keeps the previous language's text.
	 */
	Properties properties;
	LanguageLoaderListener listener;
	LogPlugin plugin;
	private LogExLanguage currentLanguage;

	public LanguageLoader(LogPlugin plugin, LogExLanguage defaultLanguage)
			throws IOException {
		this.plugin = plugin;
		this.currentLanguage = defaultLanguage;
		properties = new Properties();
		// For English this requests "lang.properties" from the plugin's resources.
		InputStream is = plugin.getResource(defaultLanguage.getFileName()
				+ ".properties");
		properties.load(is);
		refresh();
		is.close();
	}

	/**
	 * If loading throws IOException, nothing after it runs, so currentLanguage, the config entry
	 * and the listener stay untouched.
	 */
	public void setLanguage(LogExLanguage language, CommandSender sender)
			throws IOException {
		InputStream is = plugin.getResource(language.getFileName()
				+ ".properties");
		properties.load(is);
		refresh();
		is.close();
		this.currentLanguage = language;
		// Stores the short code, such as "de", which fromLanguage maps back to the same constant.
		plugin.getConfig().set("general.language", language.getLanguage());
		// The listener receives the sender who asked for the change, so it can report the result
		// using the already refreshed strings.
		if (listener != null) {
			listener.onLanguageLoaded(sender, language);
		}
	}

	public void setListener(LanguageLoaderListener listener) {
		this.listener = listener;
	}

	public LogExLanguage getCurrentLocale() {
		return currentLanguage;
	}

	/**
	 * getProperty returns null for an absent key, so a file that lacks a key sets the matching
	 * field to null rather than keeping "_".
	 */
	public void refresh() {
		destroyed_by = properties.getProperty("destroyed_by");
		emptied_by = properties.getProperty("emptied_by");
		placed_by = properties.getProperty("placed_by");
		no_matches = properties.getProperty("no_matches");
		unknown_relation_with = properties
				.getProperty("unknown_relation_with");
		block_changes = properties.getProperty("block_changes");
		on = properties.getProperty("on");
		filled_by = properties.getProperty("filled_by");
		pickedup_by = properties.getProperty("pickedup_by");
		modification_data_could_were_not_found = properties
				.getProperty("modification_data_could_were_not_found");
		language_name = properties.getProperty("language_name");
		logex_will_be_shutdown = properties
				.getProperty("logex_will_be_shutdown");
		language_changed_to = properties.getProperty("language_changed_to");
		logex_shutdown = properties.getProperty("logex_shutdown");
		logex_will_be_loaded = properties.getProperty("logex_will_be_loaded");
		data_convertation_successfull = properties
				.getProperty("data_convertation_successfull");
		data_loaded_successfully = properties
				.getProperty("data_loaded_successfully");
		logex_loaded = properties.getProperty("logex_loaded");
		author = properties.getProperty("author");
		moving_to_new_location = properties.getProperty(
				"moving_to_new_location");
		moving_successfull = properties.getProperty(
				"moving_successfull");
		error_intro = properties.getProperty("error_intro");
		upgrading_file = properties.getProperty("upgrading_file");
		upgrade_success = properties.getProperty("upgrade_success");
		error_watch_console = properties.getProperty("error_watch_console");
		minor_log = properties.getProperty("minor_log");
	}

	/**
	 * Field initializers run before the constructor body, so these "_" placeholders are always
	 * overwritten by the constructor's refresh call. The last four fields start as null.
	 */
	private String author = "^";
	// logex_loaded
	public String logex_loaded = "_";
	// data_loaded_successfully
	public String data_loaded_successfully = "_";
	// data_convertation_successfull
	public String data_convertation_successfull = "_";
	// destroyed_by
	public String destroyed_by = "_";
	// emptied_by
	public String emptied_by = "_";
	// placed_by
	public String placed_by = "_";
	// no_matches
	public String no_matches = "_";
	// unknown_relation_with
	public String unknown_relation_with = "_";
	// block_changes
	public String block_changes = "_";
	// on
	public String on = "_";
	// filled_by
	public String filled_by = "_";
	// pickedup_by
	public String pickedup_by = "_";
	// modification_data_could_were_not_found
	public String modification_data_could_were_not_found = "_";
	// language_name
	private String language_name = "_";
	// logex_will_be_shutdown
	public String logex_will_be_shutdown = "_";
	// language_changed_to
	public String language_changed_to = "_";
	// logex_shutdown
	public String logex_shutdown = "_";
	// logex_will_be_loaded
	public String logex_will_be_loaded = "_";
	// moving_to_new_location
	public String moving_to_new_location = "_";
	// moving_successfull
	public String moving_successfull = "_";
	// error_intro
	public String error_intro = "_";
	// upgrading_file
	public String upgrading_file;
	// upgrade_success
	public String upgrade_success;
	// error_watch_console
	public String error_watch_console;
	// minor_log
	public String minor_log;
	
	/**
	 * author is private and changes only through refresh, so this getter is its only reader.
	 */
	public String getAuthor() {
		return author;
	}
}
