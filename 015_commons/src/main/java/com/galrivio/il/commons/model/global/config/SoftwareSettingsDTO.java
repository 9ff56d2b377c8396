/*
 * Groups the setting category list and the guest setting list into one object. Both lists are
 * stored by reference and may be null.
 */
package com.galrivio.il.commons.model.global.config;

import com.galrivio.il.commons.model.global.GuestSettingDTO;
import com.galrivio.il.commons.model.global.SettingCategoryDTO;

import java.util.List;

public class SoftwareSettingsDTO {
	
	private List<SettingCategoryDTO> softwareSettings;
	
	private List<GuestSettingDTO> guestSettings;

	public List<SettingCategoryDTO> getSoftwareSettings() {
		return softwareSettings;
	}

	public void setSoftwareSettings(List<SettingCategoryDTO> softwareSettings) {
		this.softwareSettings = softwareSettings;
	}

	public List<GuestSettingDTO> getGuestSettings() {
		return guestSettings;
	}

	public void setGuestSettings(List<GuestSettingDTO> guestSettings) {
		this.guestSettings = guestSettings;
	}

	/**
	 * Prints both lists through their elements' own toString, so the output depends on
	 * SettingCategoryDTO and GuestSettingDTO.
	 */
	@Override
	public String toString() {
		return "SoftwareSettingsDTO [softwareSettings=" + softwareSettings + ", guestSettings=" + guestSettings + "]";
	}

	
	
	

}
