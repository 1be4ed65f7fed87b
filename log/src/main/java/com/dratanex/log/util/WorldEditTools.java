/*
 * Uses reflection on WorldEdit's LocalSession to read its private history pointer and to fetch an
 * edit session from its private history list by index.
 */
package com.dratanex.log.util;

import com.sk89q.worldedit.EditSession;
import com.sk89q.worldedit.LocalSession;

import java.lang.reflect.Field;
import java.util.LinkedList;

public class WorldEditTools {

	// reads the session's private history pointer via reflection
	public static int getHistoryPointer(LocalSession ls)
			throws SecurityException, NoSuchFieldException,
			IllegalArgumentException, IllegalAccessException {
		// The name must match LocalSession's private field exactly, otherwise getDeclaredField
		// throws NoSuchFieldException.
		Field field = LocalSession.class.getDeclaredField("historyPointer");
		field.setAccessible(true);
		return field.getInt(ls);
	}

	@SuppressWarnings("unchecked")
	public static EditSession getEditSessionFromHistory(LocalSession ls,
			int pointer) throws IllegalArgumentException,
			IllegalAccessException, SecurityException, NoSuchFieldException {

		Field field = LocalSession.class.getDeclaredField("history");
		field.setAccessible(true);

		// Only the list type is checked at the cast, and element types are unchecked. An
		// out-of-range pointer makes get throw IndexOutOfBoundsException.
		LinkedList<EditSession> history = (LinkedList<EditSession>) field
				.get(ls);
		return history.get(pointer);

	}

}
