/*
 * Mutable key and version pair, listed in AboutInfoDTO's version list.
 */
package com.galrivio.ap.services.settings.dto;

/**
 * Version of one component, by key.
 */
public class VersionDTO {

	/**
	 * The component key the version belongs to.
	 */
	private String key;

	private String version;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "VersionDTO [key=" + key + ", version=" + version + "]";
	}

}
