/*
 * Describes a system group: its facility, id, name, add and modify dates, member systems, flags,
 * type, shared statistics, and condition sets at barcode and object level. Every member is a plain
 * getter or setter with no checks. The only default is an empty commonStatistics set, so that
 * getter returns non-null unless null is set. SystemGroupStatusDTO builds on this class and
 * replaces the disabled accessors with its own.
 */
package com.galrivio.as.models.enterprise.v2;

import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.enterprise.v1.ConditionDTO;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SystemGroupDTO {

    private String facilityId;
    private String systemGroupId;
    private String systemGroupName;
    private DateDTO dateAdded;
    private DateDTO dateModified;
    /**
     * A List, so it keeps order and repeats even though SystemConfigSimplifiedDTO treats
     * same-named systems as equal; a caller that wants unique names must filter them.
     */
    private List<SystemConfigSimplifiedDTO> systems;
    /**
     * Both flags default to false.
     */
    private boolean duplicateCheck;
    private boolean disabled;
    private String groupType;
    /**
     * Created with the object, so callers can add to the getter's result at once.
     * setCommonStatistics replaces the instance, and passing null makes the getter return null.
     */
    private Set<StatisticDTO> commonStatistics = new HashSet<>();
    /**
     * Protected, so subclasses can read and write them directly; both stay null until set.
     */
    protected Set<ConditionDTO> barcodeLevelConditions;
    protected Set<ConditionDTO> objectLevelConditions;

    /**
     * @return the systemGroupId
     */
    public String getSystemGroupId() {
        return systemGroupId;
    }

    /**
     * @param systemGroupId the systemGroupId to set
     */
    public void setSystemGroupId(String systemGroupId) {
        this.systemGroupId = systemGroupId;
    }

    /**
     * @return the systemGroupName
     */
    public String getSystemGroupName() {
        return systemGroupName;
    }

    /**
     * @param systemGroupName the systemGroupName to set
     */
    public void setSystemGroupName(String systemGroupName) {
        this.systemGroupName = systemGroupName;
    }

    /**
     * @return the dateAdded
     */
    public DateDTO getDateAdded() {
        return dateAdded;
    }

    /**
     * @param dateAdded the dateAdded to set
     */
    public void setDateAdded(DateDTO dateAdded) {
        this.dateAdded = dateAdded;
    }

    /**
     * @return the dateModified
     */
    public DateDTO getDateModified() {
        return dateModified;
    }

    /**
     * @param dateModified the dateModified to set
     */
    public void setDateModified(DateDTO dateModified) {
        this.dateModified = dateModified;
    }

    /**
     * @return the systems
     */
    public List<SystemConfigSimplifiedDTO> getSystems() {
        return systems;
    }

    /**
     * @param systems the systems to set
     */
    public void setSystems(List<SystemConfigSimplifiedDTO> systems) {
        this.systems = systems;
    }

    /**
     * @return the facilityId
     */
    public String getFacilityId() {
        return facilityId;
    }

    /**
     * @param facilityId the facilityId to set
     */
    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    public boolean isDuplicateCheck() {
        return duplicateCheck;
    }

    public void setDuplicateCheck(boolean duplicateCheck) {
        this.duplicateCheck = duplicateCheck;
    }

    public Set<StatisticDTO> getCommonStatistics() {
        return commonStatistics;
    }

    public void setCommonStatistics(Set<StatisticDTO> statistics) {
        // The caller's own set instance is kept, so later changes to it show through the getter.
        this.commonStatistics = statistics;
    }

    public Set<ConditionDTO> getBarcodeLevelConditions() {
        return barcodeLevelConditions;
    }

    public void setBarcodeLevelConditions(Set<ConditionDTO> barcodeLevelConditions) {
        this.barcodeLevelConditions = barcodeLevelConditions;
    }

    public Set<ConditionDTO> getObjectLevelConditions() {
        return objectLevelConditions;
    }

    public void setObjectLevelConditions(Set<ConditionDTO> objectLevelConditions) {
        this.objectLevelConditions = objectLevelConditions;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    @Override
    public String toString() {
        // The text leaves out duplicateCheck, groupType, and the statistics and condition sets.
        return "SystemGroupDTO {" +
                "facilityId=" + facilityId +
                ", systemGroupId='" + systemGroupId + '\'' +
                ", systemGroupName='" + systemGroupName + '\'' +
                ", dateAdded=" + dateAdded +
                ", dateModified=" + dateModified +
                ", systems=" + systems +
                ", disabled=" + disabled +
                '}';
    }
}
