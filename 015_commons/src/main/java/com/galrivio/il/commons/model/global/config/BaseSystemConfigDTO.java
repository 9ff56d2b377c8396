/*
 * Abstract base for system configuration transfer objects that adds facility-level settings to
 * SystemDTO: read-cycle and moving-average thresholds, a millisecond flag, a disabled flag,
 * timestamps and a map of user-defined fields. Subclasses use these protected fields directly.
 * Identity rests only on facilityId and the system id inherited from SystemDTO, which both
 * hashCode and equals combine. Every other field, including udfMap and the timestamps, is ignored,
 * so two configs with different settings but the same pair of ids compare equal and take the same
 * hash slot.
 */
package com.galrivio.il.commons.model.global.config;

import com.galrivio.as.models.common.v1.DateDTO;
import com.galrivio.as.models.common.v1.SystemDTO;

import java.util.Map;

/**
 * Common base class for system configurations
 *
 *
 */
public abstract class BaseSystemConfigDTO extends SystemDTO {

    protected String facilityId;

    /**
     * These fields are boxed, so they stay null until set, and a caller that unboxes them must
     * handle null first.
     */
    protected Integer minReadCycles;

    protected Integer movingAverageLength;

    protected Integer noreadThreshold;

    protected Float movingAverageWarningThreshold;

    protected Boolean fileNameMilliSecondRequired;

    /**
     * This is a primitive, so unlike the boxed fields it is never null and reads false until set.
     */
    protected boolean disabled;

    protected DateDTO dateAdded;

    protected DateDTO lastModified;

    /**
     * The getter returns this stored map itself, so changes made through it alter this object.
     */
    protected Map<String, UdfDTO> udfMap;

    public DateDTO getLastModified() {
        return lastModified;
    }

    public void setLastModified(DateDTO lastModified) {
        this.lastModified = lastModified;
    }

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;

    }

    public Integer getMinReadCycles() {
        return minReadCycles;
    }

    public void setMinReadCycles(Integer minReadCycles) {
        this.minReadCycles = minReadCycles;
    }

    public Integer getMovingAverageLength() {
        return movingAverageLength;
    }

    public void setMovingAverageLength(Integer movingAverageLength) {
        this.movingAverageLength = movingAverageLength;
    }

    public Integer getNoreadThreshold() {
        return noreadThreshold;
    }

    public void setNoreadThreshold(Integer noreadThreshold) {
        this.noreadThreshold = noreadThreshold;
    }

    public Float getMovingAverageWarningThreshold() {
        return movingAverageWarningThreshold;
    }

    public void setMovingAverageWarningThreshold(Float movingAverageWarningThreshold) {
        this.movingAverageWarningThreshold = movingAverageWarningThreshold;
    }

    public Boolean getFileNameMilliSecondRequired() {
        return fileNameMilliSecondRequired;
    }

    public void setFileNameMilliSecondRequired(Boolean fileNameMilliSecondRequired) {
        this.fileNameMilliSecondRequired = fileNameMilliSecondRequired;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public DateDTO getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(DateDTO dateAdded) {
        this.dateAdded = dateAdded;
    }

    public Map<String, UdfDTO> getUdfMap() {
        return udfMap;
    }

    public void setUdfMap(Map<String, UdfDTO> udfMap) {
        this.udfMap = udfMap;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and folds in each id with multiplier 31, and a null id adds 0. For example,
        // facilityId "F1" with a null system id gives 31 * (31 + "F1".hashCode()).
        final int prime = 31;
        int result = 1;
        result = prime * result + ((facilityId == null) ? 0 : facilityId.hashCode());
        result = prime * result + ((getSystemId() == null) ? 0 : getSystemId().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires the exact same runtime class, so instances of two different subclasses never
        // compare equal even when their ids match.
        if (getClass() != obj.getClass())
            return false;
        if (!(obj instanceof BaseSystemConfigDTO))
            return false;
        BaseSystemConfigDTO other = (BaseSystemConfigDTO) obj;
        // Compares without risk of null: two null ids match, while a null and a non-null id do
        // not.
        if (facilityId == null) {
            if (other.facilityId != null)
                return false;
        } else if (!facilityId.equals(other.facilityId))
            return false;
        if (getSystemId() == null) {
            if (other.getSystemId() != null)
                return false;
        } else if (!getSystemId().equals(other.getSystemId()))
            return false;
        return true;
    }

}
