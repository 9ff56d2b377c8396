/*
 * Jackson binds the controller's DeviceIdent JSON to this holder: the getter annotations map the
 * capitalized keys Name and Version to the two fields, and any other key is skipped instead of
 * failing the read.
 */
package com.galrivio.il.commons.model.global.maxwell;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The DeviceIdent variable of the controller: device name and firmware version. Unknown input
 * fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class MWCDeviceIdDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String version;

	/**
	 * On the getter, the annotation names the property for both reading and writing, so the setter
	 * needs none.
	 */
	@JsonProperty(value="Name")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@JsonProperty(value="Version")
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "MWCDeviceIdDTO { Name = '" + name + '\'' + ", Version = '" + version + "'}";
	}
}
