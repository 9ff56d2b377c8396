/*
 * Holds one facility's configuration: name, shifts, device types keyed by id, setting categories,
 * user-defined settings and barcode translations. Two retention periods, for plain and aggregated
 * object data, are not set directly. They are derived from the "dataRetention" and
 * "aggregatedDataRetention" settings inside the "databaseSettings" category. setSettings
 * recomputes both at once, and each duration getter computes them on first use if they are still
 * null. Anything missing or unparsable falls back to
 * CommonConstants.SW_SETTING_DEFAULT_DATABASE_USAGE. Equality and hashing use facilityId alone.
 */
package com.galrivio.il.commons.model.global.config;

import com.galrivio.il.commons.model.global.SettingCategoryDTO;
import com.galrivio.il.commons.model.global.SettingDTO;
import com.galrivio.il.commons.model.global.ShiftDTO;
import com.galrivio.il.commons.util.CommonConstants;

import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

/**
 * Facility Configuration Data Transfer Object
 *
 */
public class FacilityConfigDTO {

    private static final Logger LOG = LoggerFactory.getLogger(FacilityConfigDTO.class);

    private String facilityId;

    private String facilityName;

    private Set<ShiftDTO> allocatedShifts;

    private Map<String, DeviceTypeDTO> deviceTypes;

    private Set<SettingCategoryDTO> settings;

    /**
     * These two fields cache retention in days. Both stay null until setSettings runs or a
     * duration getter first calls updateObjectDuration, which then fills both together.
     */
    private Integer objectDurationDays;

    private Integer aggregatedObjectDurationDays;

    private Map<String, Integer> settingsUdf;

    private Map<String, String> barcodeTranslations;

    // seconds per day
    public static final Integer ONE_DAY = 86400;

    public String getFacilityId() {
        return facilityId;
    }

    public void setFacilityId(String facilityId) {
        this.facilityId = facilityId;
    }

    /**
     * Returns database data retention in seconds.
     *
     * @return number of seconds after which to delete object data.
     */
    public int getObjectDuration() {
        if (objectDurationDays == null) {
            updateObjectDuration();
        }
        // Multiplies in int arithmetic, so a retention of "30" gives 30 * 86400 = 2,592,000
        // seconds. Only values up to 24855 days fit in an int without wrapping.
        return objectDurationDays * ONE_DAY;
    }

    public int getObjectDurationDays() {
        if (objectDurationDays == null) {
            updateObjectDuration();
        }
        return objectDurationDays.intValue();
    }

    /**
     * Returns aggregated database data retention in seconds.
     *
     * @return number of seconds after which to delete aggregated object data.
     */
    public int getAggregatedObjectDuration() {
        if (aggregatedObjectDurationDays == null) {
            updateObjectDuration();
        }
        // Reuses the same update as the plain duration, so the first call to either getter fills
        // both cached values.
        return aggregatedObjectDurationDays * ONE_DAY;
    }

    public int getAggregatedObjectDurationDays() {
        if (aggregatedObjectDurationDays == null) {
            updateObjectDuration();
        }
        return aggregatedObjectDurationDays.intValue();
    }
    /**
     * Returns shifts allocated to facility.
     *
     * @return facilities shifts.
     */
    public Set<ShiftDTO> getAllocatedShifts() {
        return allocatedShifts;
    }

    public void setAllocatedShifts(Set<ShiftDTO> allocatedShifts) {
        this.allocatedShifts = allocatedShifts;
    }
    /**
     * Returns device types and their configuration.
     *
     * @return device types stored as map with device type id to device type mapping.
     */
    public Map<String, DeviceTypeDTO> getDeviceTypes() {
        return deviceTypes;
    }

    public void setDeviceTypes(Map<String, DeviceTypeDTO> deviceTypes) {
        this.deviceTypes = deviceTypes;
    }

    public Set<SettingCategoryDTO> getSettings() {
        return settings;
    }

    public void setSettings(Set<SettingCategoryDTO> settings) {
        this.settings = settings;
        // Recomputes at once and caches the result, so later changes to the contents of the same
        // set are not picked up until setSettings is called again. Passing null or an empty set
        // resets both values to the default.
        updateObjectDuration();
    }

    /**
     * Returns Barcode Translations.
     *
     * @return barcode translations
     */
    public Map<String, String> getBarcodeTranslations() {
        return barcodeTranslations;
    }

    public void setBarcodeTranslations(Map<String, String> barcodeTranslations) {
        this.barcodeTranslations = barcodeTranslations;
    }

    public Map<String, Integer> getSettingsUdf() {
        return settingsUdf;
    }

    public void setSettingsUdf(Map<String, Integer> settingsUdf) {
        this.settingsUdf = settingsUdf;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    private void updateObjectDuration() {
        // Resets both values to the default first, so a value left over from an earlier settings
        // set never survives a missing category, setting or value.
        objectDurationDays = CommonConstants.SW_SETTING_DEFAULT_DATABASE_USAGE;
        aggregatedObjectDurationDays = CommonConstants.SW_SETTING_DEFAULT_DATABASE_USAGE;

        if (settings == null || settings.isEmpty()) {
            return;
        }

        for (SettingCategoryDTO settingCategory : settings) {
            // Processes every category with this code in turn, so a later matching category
            // overrides values set by an earlier one.
            if ("databaseSettings".equals(settingCategory.getCode())) {
                processDatabaseCategory(settingCategory);
            }
        }
    }

    private void processDatabaseCategory(SettingCategoryDTO databaseCategory) {
        if (databaseCategory.getSettings() == null || databaseCategory.getSettings().isEmpty()) {
            return;
        }

        for (SettingDTO setting : databaseCategory.getSettings()) {
            // Checks each setting against both codes on its own; if a code appears more than once,
            // the last usable entry wins.
            if ("dataRetention".equals(setting.getCode())) {
                processDataRetentionSetting(setting);
            }
            if ("aggregatedDataRetention".equals(setting.getCode())) {
                processAggregatedDataRetentionSetting(setting);
            }
        }
    }

    private void processDataRetentionSetting(SettingDTO setting) {
        // A null or empty value, or an empty code, leaves the current figure unchanged: the
        // default, or one set by an earlier matching setting.
        if (ObjectUtils.isEmpty(setting.getValue()) || StringUtils.isEmpty(setting.getValue().getCode())) {
            return;
        }
        objectDurationDays = parseDataRetentionValue(setting.getValue().getCode());
    }

    private void processAggregatedDataRetentionSetting(SettingDTO setting) {
        if (ObjectUtils.isEmpty(setting.getValue()) || StringUtils.isEmpty(setting.getValue().getCode())) {
            return;
        }
        aggregatedObjectDurationDays = parseDataRetentionValue(setting.getValue().getCode());
    }

    /**
     * Accepts only what Integer.parseInt accepts. "30" gives 30, while "30 days" or " 30" throw,
     * get logged, and return the default, replacing any earlier value. Zero and negative numbers
     * pass through unchanged.
     */
    private Integer parseDataRetentionValue(String value) {
        try {
            return Integer.parseInt(value);
        } catch (final NumberFormatException e) {
            // The level check skips building the message string when error logging is off.
            if (LOG.isErrorEnabled()) {
                LOG.error("Failed to parse Database Retention value " + value, e);
            }
        }
        return CommonConstants.SW_SETTING_DEFAULT_DATABASE_USAGE;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses facilityId only, in step with equals, so configs for the same facility hash alike
        // whatever their settings.
        result = prime * result + ((facilityId == null) ? 0 : facilityId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FacilityConfigDTO other = (FacilityConfigDTO) obj;
        if (facilityId == null) {
            if (other.facilityId != null)
                return false;
        } else if (!facilityId.equals(other.facilityId))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Reads objectDurationDays straight from the field without triggering the update, so it
        // can print null, and the aggregated value is not shown.
        return "FacilityConfigDTO [facilityId=" + facilityId + ",facilityName=" + facilityName + ", allocatedShifts=" + allocatedShifts + ", deviceTypes="
                + deviceTypes + ", settings=" + settings + ", objectDurationDays=" + objectDurationDays + ", settingsUdf=" + settingsUdf
                + ", barcodeTranslations=" + barcodeTranslations + "]";
    }

}
