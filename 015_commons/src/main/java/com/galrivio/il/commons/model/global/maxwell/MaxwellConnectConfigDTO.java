/*
 * Serializable bean for one connection: its settings, its uuid and the devices reached through it.
 * All three getters return the stored objects unchanged, and each returns null until its setter
 * runs.
 */
package com.galrivio.il.commons.model.global.maxwell;

import java.io.Serializable;
import java.util.Set;

public class MaxwellConnectConfigDTO implements Serializable{
	
	private static final long serialVersionUID = 4678099273418639735L;
	
	private MWCConfigSettingsDTO settings;
	private String uuid;
	/**
	 * MWCConfigDeviceDTO uses identity equality, so this set can hold several devices with
	 * identical fields.
	 */
	private Set<MWCConfigDeviceDTO> devices;
	
	public MWCConfigSettingsDTO getSettings() {
		return settings;
	}

	public void setSettings(MWCConfigSettingsDTO settings) {
		this.settings = settings;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public Set<MWCConfigDeviceDTO> getDevices() {
		return devices;
	}

	public void setDevices(Set<MWCConfigDeviceDTO> devices) {
		this.devices = devices;
	}

	@Override
	public String toString() {
		return "MaxwellConnectConfigDTO {"
				+ "settings = "+ settings 
				+ ", uuid = '"+ uuid + '\'' 
				+ ", devices = "+ devices 
				+ "}";
	}

}
