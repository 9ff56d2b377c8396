package com.galrivio.ilcore.dao;

import com.galrivio.il.commons.dao.entity.config.IDeviceType;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.dao.entity.config.ISettingConfig;
import com.galrivio.il.commons.dao.entity.config.IShiftConfig;

import java.util.Map;
import java.util.Set;

/**
 * Facility configuration persistence. Facility ids are passed as text and must parse as a short;
 * a facility that is not stored reads as null, and its parts as empty.
 */
public interface IFacilityConfigDao {

    /**
     * Reads the whole configuration of one facility. The getters below read single parts of the
     * same facility.
     */
    IFacilityConfig getFacilityConfiguration(String facilityId);

    /**
     * Stores the facility configuration as one object.
     */
    void storeFacilityConfig(IFacilityConfig facilityConfig);

    <E extends IShiftConfig> Set<E> getShifts(String facilityId);

    <E extends IDeviceType> Set<E> getDeviceTypes(String facilityId);

    /**
     * Settings keyed by category code, then setting code.
     */
    <E extends ISettingConfig> Map<String, Map<String, E>> getSettings(String facilityId);

    <E extends ISettingConfig> Map<String, E> getSettings(String facilityId, String categoryCode);
}
