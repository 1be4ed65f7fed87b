/*
 * Keeps a running integer total per key in a HashMap and finds the entries with the largest and
 * smallest totals.
 */
package com.dratanex.log.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Map that counts the inputs per Instance
 *
 * @param <A>
 *            the key type
 */
public class CountMap<A> extends HashMap<A, Integer> {

	private static final long serialVersionUID = -6207611519015053013L;

	/**
	 * Adds value to the stored total, or stores value for a new key.
	 */
	public void count(A key, int value) {
		if (!this.containsKey(key)) {
			this.put(key, value);
		} else {
			int buf = this.get(key);
			buf += value;
			this.put(key, buf);
		}
	}

	public Map.Entry<A, Integer> getHighestCount() {
		Map.Entry<A, Integer> hc = null;
		// Starting at zero means only positive totals qualify; otherwise null is returned.
		int hci = 0;
		for (java.util.Map.Entry<A, Integer> e : this.entrySet()) {
			if (e.getValue() > hci) {
				hc = e;
				hci = e.getValue();
			}
		}

		return hc;
	}

	public Map.Entry<A, Integer> getLowestCount() {
		Map.Entry<A, Integer> lowest = this.getHighestCount();
		int lowestCount = 0;
		if (lowest != null)
			lowestCount = lowest.getValue();
		for (java.util.Map.Entry<A, Integer> e : this.entrySet()) {
			// With no positive seed, the first entry iterated is taken, then any strictly smaller
			// one.
			if (lowest == null || e.getValue() < lowestCount) {
				lowest = e;
				lowestCount = e.getValue();
			}
		}

		return lowest;
	}

}
