package com.galrivio.ap.cache;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Small least-recently-used cache of values by id, kept for undo. An entry is keyed by the id
 * and, where given, the operation it was kept for; when full, the least recently used entry is
 * dropped.
 *
 * @param <T> the type of the cached values
 */
public class ApLRUCache<T> {

	private static final int DEFAULT_MAX_ENTRIES = 100;

	private final Map<Key, T> entries;

	public ApLRUCache() {
		this(DEFAULT_MAX_ENTRIES);
	}

	public ApLRUCache(final int maxEntries) {
		// Access order makes every get and put move its entry last, so the eldest is the least
		// recently used.
		this.entries = new LinkedHashMap<Key, T>(16, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<Key, T> eldest) {
				// Runs after each put: with 100 entries allowed, adding a 101st key drops the
				// eldest.
				return size() > maxEntries;
			}
		};
	}

	public synchronized void put(Long id, T value, Operation operation) {
		// The same id under another operation, or under none, is a separate entry.
		entries.put(new Key(id, operation), value);
	}

	public synchronized void put(Long id, T value) {
		put(id, value, null);
	}

	/**
	 * @return the value kept for the id and operation, or null
	 */
	public synchronized T get(Long id, Operation operation) {
		return entries.get(new Key(id, operation));
	}

	public synchronized T get(Long id) {
		return get(id, null);
	}

	public synchronized T remove(Long id, Operation operation) {
		return entries.remove(new Key(id, operation));
	}

	public synchronized T remove(Long id) {
		return remove(id, null);
	}

	private static final class Key {
		private final Long id;
		private final Operation operation;

		Key(Long id, Operation operation) {
			this.id = id;
			this.operation = operation;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Key)) {
				return false;
			}
			Key other = (Key) obj;
			// Enum constants compare by identity; a null operation matches only null.
			return Objects.equals(id, other.id) && operation == other.operation;
		}

		@Override
		public int hashCode() {
			return Objects.hash(id, operation);
		}
	}

}
