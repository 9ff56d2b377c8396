/*
 * Serializable bean naming one device by hub address, driver and uuid. It has no equals or
 * hashCode overrides, so instances compare by identity and sets hold equal-valued copies as
 * separate elements.
 */
package com.galrivio.il.commons.model.global.maxwell;

import java.io.Serializable;

public class MWCConfigDeviceDTO implements Serializable{
	
	private static final long serialVersionUID = 341835114858042498L;
	
	private String hubAddress;
	private String driver;
	private String uuid;
	
	public MWCConfigDeviceDTO() {
		
	}
	
	/**
	 * Copies all three fields from dto, which must not be null; Strings are immutable, so the copy
	 * is independent.
	 */
	public MWCConfigDeviceDTO(MWCConfigDeviceDTO dto) {
		this.hubAddress = dto.hubAddress;
		this.driver = dto.driver;
		this.uuid = dto.uuid;
	}
	
	public String getHubAddress() {
		return hubAddress;
	}

	public void setHubAddress(String hubAddress) {
		this.hubAddress = hubAddress;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
	@Override
	public String toString() {
		return "MWCVersionDTO { hubAddress = '"+hubAddress  + '\'' + ", driver = '"+ driver + '\'' + ", uuid = '"+ uuid + "'}";
	}

}
