/*
 * Extends FacilityStatusDTO with a set of system group statuses, which is created on first read
 * and kept, and with an object total. Unknown JSON properties are skipped by the Jackson version
 * whose annotation it uses.
 */
package com.galrivio.as.models.enterprise.v2;

import com.galrivio.as.models.enterprise.v1.FacilityStatusDTO;

import java.util.HashSet;
import java.util.Set;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FacilityStatusDTOV2 extends FacilityStatusDTO {
    private Set<SystemGroupStatusDTO> systemGroupStatusDTO;
    /**
     * Stored as a primitive, so it reads 0 until set, and the boxed getter never returns null.
     */
    private long totalObjects;

    /**
     * @return the system group statuses, created empty if not yet set
     */
    public Set<SystemGroupStatusDTO> getSystemGroupStatusDTO() {
        // The new set is stored, so entries added through the returned reference are kept.
        if (systemGroupStatusDTO == null) {
            systemGroupStatusDTO = new HashSet<SystemGroupStatusDTO>();
        }
        return systemGroupStatusDTO;
    }

    /**
     * @param systemGroupStatusDTO the system group statuses to set
     */
    public void setSystemGroupStatusDTO(Set<SystemGroupStatusDTO> systemGroupStatusDTO) {
        this.systemGroupStatusDTO = systemGroupStatusDTO;
    }
    
    public Long getTotalObjects() {
        return totalObjects;
    }

    /**
     * Passing null throws a NullPointerException when the value is unboxed into the long field.
     */
    public void setTotalObjects(Long totalObjects) {
        this.totalObjects = totalObjects;
    }

    @Override
    public String toString() {
        return "FacilityStatusDTOV2 [systemGroupStatusDTO=" + systemGroupStatusDTO + "]";
    }
}
