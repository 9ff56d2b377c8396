/*
 * Holds a map from a string key to lists of per-system AAPStatusDTO entries; the setter stores the
 * given map itself, without copying.
 */
package com.galrivio.ilcore.service.aap;

import java.util.List;
import java.util.Map;

/**
 * DTO class holding facility Status
 */
public class AAPFacilityStatusDTO {

	private Map<String, List<AAPStatusDTO>> facilityStatus;

	public Map<String, List<AAPStatusDTO>> getFacilityStatus() {
		return facilityStatus;
	}

	public void setFacilityStatus(Map<String, List<AAPStatusDTO>> facilityStatus) {
		this.facilityStatus = facilityStatus;
	}
}
