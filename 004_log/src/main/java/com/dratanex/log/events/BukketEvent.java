/*
 * Carries one logged Bukket action and reports whether it emptied, keeping all of its data in the
 * LogExEvent base.
 */
package com.dratanex.log.events;

import com.dratanex.log.Modification;
import com.dratanex.log.Position;

import org.bukkit.World;

public class BukketEvent extends LogExEvent {

	public BukketEvent(Modification.ModificationState modificationState, Position position, String who, String date, World world) {
		super(modificationState, position, who, date, world);
	}

	public boolean isEmptied() {
		// Reads the inherited field directly. A null state makes equals throw.
		return modificationState.equals(Modification.ModificationState.BukketEmptied);
	}
}
