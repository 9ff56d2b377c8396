/*
 * Collects one facility's status: its identifiers, a set of system statuses, and the conditions
 * and statistics shared by its systems. The system statuses can be replaced whole with the setter
 * or gathered one at a time with addSystemStatus, which creates the set when needed. The two
 * shared collections start out empty, so callers can fill them without creating them first.
 */
package com.galrivio.as.models.enterprise.v1;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The status of a facility: the status of each system, and the conditions and statistics its
 * systems have in common.
 */
public class FacilityStatusDTO {

    private String facilityId;
    private String facilityName;
    private String timeZoneID;
    private String id;
    private String familyName;
    /**
     * Starts null, unlike the two fields below, so readers must handle null until addSystemStatus
     * or setSystemStatus runs.
     */
    private Set<SystemStatusDTO> systemStatus;
    /**
     * Both start as empty containers, so their getters return non-null values until a setter
     * passes null.
     */
    private List<CommonConditionsDTO> commonConditions = new ArrayList<>();
    private CommonStatsDTO commonStatistics = new CommonStatsDTO();

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getTimeZoneID() {
        return timeZoneID;
    }

    public void setTimeZoneID(String timeZoneID) {
        this.timeZoneID = timeZoneID;
    }

    public Set<SystemStatusDTO> getSystemStatus() {
        return systemStatus;
    }

    /**
     * Replaces the set, possibly with null; a later addSystemStatus then starts a new HashSet.
     */
    public void setSystemStatus(Set<SystemStatusDTO> systemStatus) {
        this.systemStatus = systemStatus;
    }

    /**
     * Creates the set on first use.
     */
    public void addSystemStatus(SystemStatusDTO status) {
        // The new set is a HashSet, so it keeps no order and drops a status that SystemStatusDTO's
        // equals and hashCode treat as already present.
        if (systemStatus == null) {
            systemStatus = new HashSet<>();
        }
        // If the set came from setSystemStatus, this adds to the caller's own set; an unmodifiable
        // set throws UnsupportedOperationException here.
        systemStatus.add(status);
    }

    public List<CommonConditionsDTO> getCommonConditions() {
        return commonConditions;
    }

    public void setCommonConditions(List<CommonConditionsDTO> commonConditions) {
        this.commonConditions = commonConditions;
    }

    public CommonStatsDTO getCommonStatistics() {
        return commonStatistics;
    }

    public void setCommonStatistics(CommonStatsDTO commonStatistics) {
        this.commonStatistics = commonStatistics;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    @Override
    public String toString() {
        return "FacilityStatusDTO [facilityId=" + facilityId + ", facilityName=" + facilityName + ", timeZoneID="
                + timeZoneID + ", systemStatus=" + systemStatus + ", commonConditions=" + commonConditions
                + ", commonStatistics=" + commonStatistics + "]";
    }
}
