/*
 * Keeps a running double total per key on top of a HashMap. The count method adds to a key's
 * total, or starts it at the added amount when the key is absent, and the two scans pick out the
 * extreme entries.
 */
package com.dratanex.log.util;

import java.util.HashMap;

public class CountMap<A> extends HashMap<A, Double> {

	private static final long serialVersionUID = -6207611519015053013L;

	public void count(A key, double value) {
		if (!this.containsKey(key)) {
			this.put(key, value);
		} else {
			double buf = this.get(key);
			buf += value;
			this.put(key, buf);
		}
	}

	public void count(A key) {
		this.count(key, 1D);
	}

	/**
	 * Only totals above zero can win, so this returns null for an empty map or when every total is
	 * zero or negative. On ties it keeps whichever entry the hash order meets first.
	 */
	public Entry<A, Double> getHighestCount() {
		Entry<A, Double> hc = null;
		double hci = 0D;
		for (Entry<A, Double> entry : this.entrySet()) {
			if (entry.getValue() > hci) {
				hc=entry;
				hci = entry.getValue();
			}
		}
		return hc;
	}
	
	public Entry<A, Double> getLowestCount() {
		Entry<A, Double> lowest = getHighestCount();
		double lowestCount = 0D;
		// start from the highest count so that lower ones can replace it
		if(lowest != null)
			lowestCount = lowest.getValue();
		// If no positive total exists the starting bound is zero, so only a negative total can be
		// returned here.
		for (Entry<A, Double> entry : this.entrySet()) {
			if (entry.getValue() < lowestCount) {
				lowest=entry;
				lowestCount = entry.getValue();
			}
		}
		return lowest;
	}

	public void set(A key, double value) {
		this.put(key, value);		
	}

}
