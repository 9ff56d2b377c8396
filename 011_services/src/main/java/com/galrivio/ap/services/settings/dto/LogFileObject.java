package com.galrivio.ap.services.settings.dto;

import java.util.Comparator;

/**
 * One log file as listed by the file manager: id (its path), name, size in bytes and last
 * modification in seconds. The comparators sort by name, size or modification time.
 */
public class LogFileObject {

	/**
	 * Name order ignores case, and a file with a null name sorts before all others.
	 */
	public static final Comparator<LogFileObject> NameComparator = Comparator.comparing(LogFileObject::getName,
			Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));

	/**
	 * Size is a Long, so it can be absent, and files with a null size sort first.
	 */
	public static final Comparator<LogFileObject> SizeComparator = Comparator.comparing(LogFileObject::getSize,
			Comparator.nullsFirst(Comparator.naturalOrder()));

	/**
	 * Modification time is a primitive long, so this comparator needs no null handling.
	 */
	public static final Comparator<LogFileObject> ModifiedComparator = Comparator
			.comparingLong(LogFileObject::getModified);

	private String id;

	private String name;

	private long modified;

	private Long size;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getModified() {
		return modified;
	}

	public void setModified(long modified) {
		this.modified = modified;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	@Override
	public String toString() {
		return "LogFileObject [id=" + id + ", name=" + name + ", modified=" + modified + ", size=" + size + "]";
	}

}
