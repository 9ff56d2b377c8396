/*
 * Jackson 1.x bean that adds two things to FacilityStatusDTO: a set of SystemGroupStatusDTO
 * entries, one per system group, and a total object count. Unknown JSON keys are skipped on read.
 */
package com.galrivio.il.commons.model.global.config.v2;

import com.galrivio.as.models.enterprise.v1.FacilityStatusDTO;

import java.util.HashSet;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FacilityStatusDTOV2 extends FacilityStatusDTO {
	
	private Set<SystemGroupStatusDTO> systemGroupStatusDTO;

	private long totalObjects;
	
	/**
	 * Creates and stores an empty HashSet on the first call, so callers can add groups without a
	 * null check.
	 */
	public Set<SystemGroupStatusDTO> getSystemGroupStatusDTO() {
		if(this.systemGroupStatusDTO == null) {
			this.systemGroupStatusDTO = new HashSet<>();
		}
		return systemGroupStatusDTO;
	}

	public void setSystemGroupStatusDTO(Set<SystemGroupStatusDTO> systemGroupStatusDTO) {
		this.systemGroupStatusDTO = systemGroupStatusDTO;
	}

	public Long getTotalObjects() {
		return totalObjects;
	}

	/**
	 * The field is a primitive long, so setTotalObjects(null) throws NullPointerException when the
	 * value is unboxed.
	 */
	public void setTotalObjects(Long totalObjects) {
		this.totalObjects = totalObjects;
	}

	@Override
	public String toString() {
		return "FacilityStatusDTOV2 [systemGroupStatusDTO=" + systemGroupStatusDTO + "]";
	}

}
