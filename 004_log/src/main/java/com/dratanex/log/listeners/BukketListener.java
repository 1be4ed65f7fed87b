/*
 * Declares the callback for BukketEvent objects. It does not extend LogExListener.
 */
package com.dratanex.log.listeners;

import com.dratanex.log.events.BukketEvent;

public interface BukketListener {
	public void onBukketAction(BukketEvent bukketEvent);
}
