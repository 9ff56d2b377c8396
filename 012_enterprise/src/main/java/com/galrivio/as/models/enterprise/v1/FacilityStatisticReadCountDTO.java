/*
 * Reports one facility's identifiers, its local time and time zone id, and a list of statistic
 * read counts for its systems. The ignoreUnknown setting lets Jackson read JSON that has extra
 * properties without failing. Each field is set on its own through the setters, and none is
 * checked against the others.
 */
package com.galrivio.as.models.enterprise.v1;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.galrivio.as.models.common.v1.DateDTO;

import java.util.List;

/**
 * The statistic read counts of the systems of a facility, with the facility time and time zone
 * they were taken in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FacilityStatisticReadCountDTO {

    private String facilityId;
    private String facilityName;
    private String facilityLabel;
    /**
     * The time and the zone id are separate fields; nothing here converts one using the other.
     */
    private DateDTO facilityTime;
    private String timeZoneID;
    /**
     * Set and read like the other fields but left out of toString, as are facilityLabel and
     * familyName.
     */
    private String id;
    private String familyName;
    /**
     * Stored as given, not copied, so the caller and this object share the list; it stays null
     * until set.
     */
    private List<SystemStatisticReadCountDTO> systemReadCounts;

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

    public String getFacilityLabel() {
        return facilityLabel;
    }

    public void setFacilityLabel(String facilityLabel) {
        this.facilityLabel = facilityLabel;
    }

    public DateDTO getFacilityTime() {
        return facilityTime;
    }

    public void setFacilityTime(DateDTO facilityTime) {
        this.facilityTime = facilityTime;
    }

    public String getTimeZoneID() {
        return timeZoneID;
    }

    public void setTimeZoneID(String timeZoneID) {
        this.timeZoneID = timeZoneID;
    }

    public List<SystemStatisticReadCountDTO> getSystemReadCounts() {
        return systemReadCounts;
    }

    public void setSystemReadCounts(List<SystemStatisticReadCountDTO> systemReadCounts) {
        this.systemReadCounts = systemReadCounts;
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
        // Omits facilityLabel, id and familyName, so log output does not show them.
        return "FacilityStatisticReadCountDTO [facilityId=" + facilityId + ", facilityName=" + facilityName
                + ", facilityTime=" + facilityTime + ", timeZoneID=" + timeZoneID + ", systemReadCounts="
                + systemReadCounts + "]";
    }
}
