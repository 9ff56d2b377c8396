/*
 * Wraps a list of SystemConfigImportDTO entries under the single property systems, stored as given
 * and possibly null.
 */
package com.galrivio.il.commons.model.global.config;

import java.util.List;

public class ImportSystemsDTO {
 
	private List<SystemConfigImportDTO> systems;

	public List<SystemConfigImportDTO> getSystems() {
		return systems;
	}

	public void setSystems(List<SystemConfigImportDTO> systems) {
		this.systems = systems;
	}

	@Override
	public String toString() {
		return "ImportSystemsDTO [systems=" + systems + "]";
	}
	
	
	
	
	
}
