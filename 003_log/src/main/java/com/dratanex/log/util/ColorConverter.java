/*
 * Maps in-text tokens of the form "@name-" to Bukkit ChatColor codes. from looks up a single
 * token, and paintText replaces every token in a string with its colour code.
 */
package com.dratanex.log.util;

import org.bukkit.ChatColor;

public enum ColorConverter {

	GREEN("@green-", ChatColor.GREEN), 
	AQUA("@aqua-", ChatColor.AQUA), 
	UNDERLINE("@underline-", ChatColor.UNDERLINE), 
	GRAY("@gray-", ChatColor.GRAY), 
	BLACK("@black-", ChatColor.BLACK), 
	DARK_PURPLE("@darkpurple-", ChatColor.DARK_PURPLE), 
	DARK_GREEN("@darkgreen-", ChatColor.DARK_GREEN), 
	BLUE("@blue-", ChatColor.BLUE), 
	RED("@red-", ChatColor.RED), 
	RESET("@reset-", ChatColor.RESET), 
	DARK_RED("@darkred-", ChatColor.DARK_RED), 
	LIGHT_PURPLE("@lightpurple-", ChatColor.LIGHT_PURPLE), 
	DARK_AQUA("@darkaqua-", ChatColor.DARK_AQUA), 
	DARK_GRAY("@darkgray-", ChatColor.DARK_GRAY), 
	GOLD("@gold-", ChatColor.GOLD), 
	ITALIC("@italic-", ChatColor.ITALIC), 
	YELLOW("@yellow-", ChatColor.YELLOW), 
	DARK_BLUE("@darkblue-", ChatColor.DARK_BLUE), 
	MAGIC("@magic-", ChatColor.MAGIC), 
	WHITE("@white-", ChatColor.WHITE), 
	STRIKETHROUGH("@strike-", ChatColor.STRIKETHROUGH), 
	BOLD("@bold-", ChatColor.BOLD);

	private String text;
	private ChatColor chatColor;

	private ColorConverter(String text, ChatColor chatColor) {
		this.text = text;
		this.chatColor = chatColor;
	}

	@Override
	public String toString() {
		return text;
	}

	public ChatColor toChatColor() {
		return chatColor;
	}

	public static ColorConverter from(String s) {
		for (ColorConverter cc : ColorConverter.values()) {
			if (cc.toString().equalsIgnoreCase(s)) {
				return cc;
			}
		}
		return null;
	}

	public static String paintText(String in) {
		String buf = in;
		for (ColorConverter cc : ColorConverter.values()) {
			buf = buf.replace(cc.toString(), cc.toChatColor() + "");
		}
		return buf;
	}
}
