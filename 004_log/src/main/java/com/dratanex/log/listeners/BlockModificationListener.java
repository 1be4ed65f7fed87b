/*
 * Declares the callback for BlockModificationEvent objects. It also counts as a LogExListener.
 */
package com.dratanex.log.listeners;

import com.dratanex.log.events.BlockModificationEvent;

public interface BlockModificationListener extends LogExListener{
	public void onBlockModificated(BlockModificationEvent blockModificationEvent);
}
