/*
 * Loads a language's properties resource from the plugin jar and copies its keys into string
 * fields that other code reads for messages. The constructor and setLanguage both load and then
 * call refresh, so the fields change together. setLanguage also records the language code under
 * general.language in the plugin config. It then notifies the single registered listener and
 * passes on the sender.
 */
package com.dratanex.log.languages;

import com.dratanex.log.LogPlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.bukkit.command.CommandSender;

public class  LanguageLoader {
	Properties properties;
	LanguageLoaderListener listener;
	LogPlugin plugin;
	private LogExLanguage currentLanguage;
	
	/**
	 * Invoked only by setLanguage, not after the constructor's first load.
	 */
	public interface LanguageLoaderListener{
		public void onLanguageLoaded(CommandSender sender,LogExLanguage language);
	}
	
	public static enum LogExLanguage{
		English("en","lang","English"),German("de","lang_de","Deutsch"),Luxembourgish("lu","lang_lu","Letzebuergesch");
		
		/**
		 * code is what the config stores and what fromLanguage parses, fileName is the resource
		 * name without .properties, and name is the display name.
		 */
		private String code;
		private String fileName;
		private String name;
		private LogExLanguage(String code,String fileName,String name){
			this.code = code;
			this.fileName = fileName;
			this.name = name;
		}
		
		public String getLanguage(){
			return this.code;
		}
		
		public String getFileName() {
			return fileName;
		}

		public String getName() {
			return name;
		}
		
		public static LogExLanguage fromLanguage(String code){
			// Matches without regard to case, so "DE" gives German. Any other code, known or not,
			// falls back to English, and a null code throws.
			if(code.equalsIgnoreCase("de")) return German;
			else if(code.equalsIgnoreCase("lu")) return LogExLanguage.Luxembourgish;
			
			else return English;
		}
	}
	
	public LanguageLoader(LogPlugin plugin,LogExLanguage language) throws IOException {
		this.plugin = plugin;
		this.currentLanguage = language;
		properties = new Properties();
		// The resource name comes from the enum, so German resolves to lang_de.properties.
		InputStream propertiesStream = plugin.getResource(language.getFileName()+".properties");
		properties.load(propertiesStream);
		refresh();
		propertiesStream.close();
	}
	
	public void setLanguage(LogExLanguage language,CommandSender sender) throws IOException{
		InputStream propertiesStream = plugin.getResource(language.getFileName()+".properties");
		properties.load(propertiesStream);
		refresh();
		propertiesStream.close();
		// Current language and config change only after the load succeeds, so an IOException
		// leaves both as they were.
		this.currentLanguage = language;
		// Sets the value in memory only; nothing here saves the config.
		plugin.getConfig().set("general.language", language.getLanguage());
		if(listener!=null) listener.onLanguageLoaded(sender,language);
	}
	
	/**
	 * Keeps one listener, so a later call replaces the earlier one. Passing null turns
	 * notification off.
	 */
	public void setListener(LanguageLoaderListener listener){
		this.listener = listener;
	}
	
	public LogExLanguage getCurrentLocale(){
		return this.currentLanguage;
	}
	
	public void refresh(){
		// getProperty returns null for a missing key, so a field whose key is absent from the file
		// ends up null.
		destroyed_by = properties.getProperty("destroyed_by");
		emptied_by = properties.getProperty("emptied_by");
		placed_by = properties.getProperty("placed_by");
		no_matches = properties.getProperty("no_matches");
		unknown_relation_with = properties.getProperty("unknown_relation_with");
		block_changes = properties.getProperty("block_changes");
		on = properties.getProperty("on");
		filled_by = properties.getProperty("filled_by");
		pickedup_by = properties.getProperty("pickedup_by");
		modification_data_could_were_not_found = properties.getProperty("modification_data_could_were_not_found");
		language_name = properties.getProperty("language_name");
		logex_will_be_shutdown = properties.getProperty("logex_will_be_shutdown");
		language_changed_to = properties.getProperty("language_changed_to");
		logex_shutdown = properties.getProperty("logex_shutdown");
		logex_will_be_loaded = properties.getProperty("logex_will_be_loaded");
		data_convertation_successfull = properties.getProperty("data_convertation_successfull");
		data_loaded_successfully = properties.getProperty("data_loaded_successfully");
		logex_loaded = properties.getProperty("logex_loaded");
		author = properties.getProperty("author");
	}

	/**
	 * These placeholders last only until the constructor calls refresh, because field initializers
	 * run before the constructor body.
	 */
	private String author = "^";
	public String logex_loaded = "_";
	public String data_loaded_successfully = "_";
	public String data_convertation_successfull = "_";
	public String destroyed_by = "_";
	public String emptied_by = "_";
	public String placed_by = "_";
	public String no_matches = "_";
	public String unknown_relation_with = "_";
	public String block_changes = "_";
	public String on = "_";
	public String filled_by = "_";
	public String pickedup_by = "_";
	public String modification_data_could_were_not_found = "_";
	private String language_name = "_";
	public String logex_will_be_shutdown = "_";
	public String language_changed_to = "_";
	public String logex_shutdown = "_";
	public String logex_will_be_loaded = "_";
	
	public String getAuthor(){
		return author;
	}
}
