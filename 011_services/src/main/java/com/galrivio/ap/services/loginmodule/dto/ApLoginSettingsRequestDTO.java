/*
 * Holds login settings as a map of string keys to string values, with a plain getter and setter
 * and a toString that lists every entry for logging.
 */
package com.galrivio.ap.services.loginmodule.dto;

import java.util.Map;

/**
 * DTO class for transferring ApLoginSettings
 *
 */
public class ApLoginSettingsRequestDTO {

	private static final long serialVersionUID = 7236517008290913457L;

	private Map<String, String> settingEntryMap;

	@Override
	public String toString() {
		StringBuilder mapAsString = new StringBuilder();
		// The map must be set before toString is called; each entry becomes one line of the form
		// [key=a, value=b followed by a newline.
		for (String key : settingEntryMap.keySet()) {
			mapAsString.append("[key=").append(key).append(", value=").append(settingEntryMap.get(key)).append("\n");
		}
		return "ApLoginSettings " + mapAsString.toString();
	}

	/**
	 * @return the settingEntryMap
	 */
	public Map<String, String> getSettingEntryMap() {
		return settingEntryMap;
	}

	/**
	 * @param settingEntryMap
	 *                        the settingEntryMap to set
	 */
	public void setSettingEntryMap(Map<String, String> settingEntryMap) {
		this.settingEntryMap = settingEntryMap;
	}

}
