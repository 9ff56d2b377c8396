package com.galrivio.ap.components.filemanager.model;

/**
 * One entry of a folder listing: its id (the path relative to the document root), its type (file
 * or folder) and its attributes.
 */
public class FileData {

	/**
	 * These values also serve as the type filter of actionReadFolder, compared case-insensitively.
	 */
	public static final String TYPE_FILE = "file";
	public static final String TYPE_FOLDER = "folder";

	/**
	 * Always slash-separated, even on Windows, e.g. sub/app.log.
	 */
	private String id;

	private String type;

	private FileAttributes attributes;

	public FileData() {
	}

	public FileData(String id, String type, FileAttributes attributes) {
		this.id = id;
		this.type = type;
		this.attributes = attributes;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public FileAttributes getAttributes() {
		return attributes;
	}

	public void setAttributes(FileAttributes attributes) {
		this.attributes = attributes;
	}

	/**
	 * Name, size in bytes and last modification in seconds since the epoch.
	 */
	public static class FileAttributes {

		private String name;

		/**
		 * Boxed so folders can carry null; files carry their length in bytes.
		 */
		private Long size;

		/**
		 * File.lastModified milliseconds divided by 1000, e.g. 12345 ms gives 12; 0 when the time
		 * cannot be read.
		 */
		private long modified;

		public FileAttributes() {
		}

		public FileAttributes(String name, Long size, long modified) {
			this.name = name;
			this.size = size;
			this.modified = modified;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Long getSize() {
			return size;
		}

		public void setSize(Long size) {
			this.size = size;
		}

		public long getModified() {
			return modified;
		}

		public void setModified(long modified) {
			this.modified = modified;
		}

	}

}
