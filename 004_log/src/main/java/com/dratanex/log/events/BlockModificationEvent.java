/*
 * Carries one logged block change and reports whether its state is Breaked. All of its data lives
 * in the LogExEvent base.
 */
package com.dratanex.log.events;

import com.dratanex.log.Modification;
import com.dratanex.log.Position;

import org.bukkit.World;

public class BlockModificationEvent extends LogExEvent {

	public BlockModificationEvent(Modification.ModificationState modificationState, Position position, String who, String date, World world) {
		super(modificationState, position, who, date, world);
	}

	public boolean isBreaked() {
		// Calls equals on the stored state, so a null state throws rather than returning false.
		return this.getModificationState().equals(Modification.ModificationState.Breaked);
	}
}
