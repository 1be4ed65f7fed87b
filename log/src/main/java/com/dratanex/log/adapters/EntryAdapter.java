/*
 * Pairs a string form, from getData, with fromString, which builds an adapter from such a string.
 */
package com.dratanex.log.adapters;

public interface EntryAdapter {

	public String getData();
	
	public EntryAdapter fromString(String data);
}
