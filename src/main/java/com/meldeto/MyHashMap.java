/*
 * Adds a reverse lookup to HashMap: scans the entries and returns a key whose value equals the
 * argument, or null when none matches.
 */
package com.meldeto;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class MyHashMap<K, V> extends HashMap<K, V>
{
	private static final long serialVersionUID = 1L;

	public K getKeyByValue(V v)
	{
		Set<K> keys = keySet();
		K k;
		for (Iterator<K> i = keys.iterator(); i.hasNext();)
		{
			k = i.next();
			V val = get(k);
			if (val.equals(v))
				return k;
		}
		return null;
	}
}
