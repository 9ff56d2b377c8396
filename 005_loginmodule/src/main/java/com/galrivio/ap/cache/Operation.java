package com.galrivio.ap.cache;

/**
 * The change an entry of an ApLRUCache was kept for, so that change can be undone.
 */
public enum Operation {
	/**
	 * Entries kept without an operation use null, which is distinct from all three.
	 */
	CREATE, UPDATE, DELETE
}
