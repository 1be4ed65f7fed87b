/*
 * Stores triples in three parallel lists whose positions stay aligned. The put method appends to
 * all three and remove deletes the same index from each, so a lookup resolves a key to its index
 * and reads the value there.
 */
package com.dratanex.log.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class TresMap<A, B, C> {

	private ArrayList<A> keys = new ArrayList<A>();
	private ArrayList<B> values1 = new ArrayList<B>();
	private ArrayList<C> values2 = new ArrayList<C>();

	public void put(A key, B val1, C val2) {
		keys.add(key);
		values1.add(val1);
		values2.add(val2);

	}

	public B getValue1(A key) {
		// indexOf finds the first match, so with duplicate keys the later triples are shadowed. An
		// absent key gives -1, and get then throws IndexOutOfBoundsException.
		return values1.get(keys.indexOf(key));
	}

	public C getValue2(A key) {
		return values2.get(keys.indexOf(key));
	}

	public void remove(A key) {
		int idx = keys.indexOf(key);
		keys.remove(idx);
		values1.remove(idx);
		values2.remove(idx);
	}

	public boolean containsKey(A key) {
		if (keys.contains(key))
			return true;
		return false;
	}

	public Set<A> getKeys() {
		Set<A> res = new HashSet<A>();
		for (A bb : keys)
			res.add(bb);
		return res;
	}

}
