/*
 * Maps two-character '&' codes to Bukkit ChatColor values and converts text between the two forms.
 * Each constant pairs its code with one ChatColor. toString exposes the code, and from, paintText
 * and unpaintText all search the full constant list through it.
 */
package com.dratanex.log.util;

import org.bukkit.ChatColor;

public enum ColorConverter {

	GREEN("&a", ChatColor.GREEN),
	AQUA("&b", ChatColor.AQUA),
	UNDERLINE("&n", ChatColor.UNDERLINE),
	GRAY("&7", ChatColor.GRAY),
	BLACK("&0", ChatColor.BLACK),
	DARK_PURPLE("&5", ChatColor.DARK_PURPLE),
	DARK_GREEN("&2", ChatColor.DARK_GREEN),
	BLUE("&9", ChatColor.BLUE),
	RED("&c", ChatColor.RED),
	RESET("&r", ChatColor.RESET),
	DARK_RED("&4", ChatColor.DARK_RED),
	LIGHT_PURPLE("&d", ChatColor.LIGHT_PURPLE),
	DARK_AQUA("&3", ChatColor.DARK_AQUA),
	DARK_GRAY("&8", ChatColor.DARK_GRAY),
	GOLD("&6", ChatColor.GOLD),
	ITALIC("&o", ChatColor.ITALIC),
	YELLOW("&e", ChatColor.YELLOW),
	DARK_BLUE("&1", ChatColor.DARK_BLUE),
	MAGIC("&k", ChatColor.MAGIC),
	WHITE("&f", ChatColor.WHITE),
	STRIKETHROUGH("&m", ChatColor.STRIKETHROUGH),
	BOLD("&l", ChatColor.BOLD);
	
	private String LString;
	private ChatColor c;
	
	private ColorConverter(String LValue, ChatColor cValue) {
		LString = LValue;
		c = cValue;
	}
	
	@Override
	//Returns a String based on this enum
	public String toString() {
		return LString;
	}
	
	//Converts this to a bukkit ChatColor
	public ChatColor toChatColor() {
		return c;
	}
	
	//Matches an enum value for a given String
	public static ColorConverter from(String s) {
		for(ColorConverter cc: values()) {
			if(cc.toString().equalsIgnoreCase(s)) {
				return cc;
			}
		}
		return null;
	}
	
	//Paints a String
	public static String paintText(String in) {
		String buf = in;
		for(ColorConverter cc: values()) {
			buf = buf.replace(cc.toString(), cc.toChatColor()+"");
		}
		return buf;
	}
	
	//Turns ChatColors back into their & codes
	public static String unpaintText(String in) {
		String buf = in;
		for(ColorConverter cc: values()) {
			buf = buf.replace(cc.toChatColor()+"", cc.toString());
		}
		return buf;
	}
}
