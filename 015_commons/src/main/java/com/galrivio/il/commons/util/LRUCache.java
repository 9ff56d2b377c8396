package com.galrivio.il.commons.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for definition of simple LRU (Least Recently Used) cache.
 * 
 * Based on the java.util.LinkedHashMap a LRU cache (Least Recently Used)
 * containing up to a certain number of entries. Thread safe.
 * 
 */
public class LRUCache {

	private LRUCache() {
		// private constructor
	}

	/**
	 * @param maxSize maximum number of entries kept
	 * @return synchronized access-ordered map dropping the eldest entry beyond maxSize
	 */
	public static <K, V> Map<K, V> create(final int maxSize) {
		// Capacity is min(maxSize*5/3, 100), so 30 gives 50, with load factor 1.0. The true flag
		// makes get() count as use.
		return Collections.synchronizedMap(new LinkedHashMap<K, V>(Math.min(maxSize * 5 / 3, 100), 1.0f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected synchronized boolean removeEldestEntry(final Map.Entry<K, V> eldest) {
				// This check runs after each put, so size stays at most maxSize. With 0, even the
				// new entry is dropped.
				return size() > maxSize;
			}
		});
	}

	/**
	 * @param maxSize maximum number of elements kept
	 * @return synchronized set dropping the eldest element beyond maxSize
	 */
	public static <T> Set<T> lruHashSet(final int maxSize) {
		// The set keeps insertion order, so reads and re-adds do not refresh an element and the
		// oldest added goes first.
		return Collections.newSetFromMap(Collections.synchronizedMap(new LinkedHashMap<T, Boolean>() {
			private static final long serialVersionUID = -220001648983160713L;

			@Override
			protected synchronized boolean removeEldestEntry(final Map.Entry<T, Boolean> eldest) {
				return size() > maxSize;
			}
		}));
	}
}
