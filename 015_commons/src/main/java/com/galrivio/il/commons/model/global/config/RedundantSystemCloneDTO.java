/*
 * Extends SystemCloneDTO with one extra value, a setup name, behind a plain getter and setter.
 */
package com.galrivio.il.commons.model.global.config;

public class RedundantSystemCloneDTO extends SystemCloneDTO {
	String setupName;

	public String getSetupName() {
		return setupName;
	}

	public void setSetupName(String setupName) {
		this.setupName = setupName;
	}
	
}
