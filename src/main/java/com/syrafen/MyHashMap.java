/*
 * Extends HashMap with a reverse lookup that scans the keys linearly.
 */
package com.syrafen;

import java.util.HashMap;
import java.util.Iterator;

public class MyHashMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	public K getKeyByValue(V v) {
		Iterator<?> iterator = keySet().iterator();
		Object o;
		while (iterator.hasNext()) {
			V value = get(o = iterator.next());
			// A null argument matches a null value, and null is returned when nothing matches;
			// among several matching keys, iteration order decides.
			if (value == null ? v == null : value.equals(v))
				return (K) o;
		}
		return null;
	}

}
