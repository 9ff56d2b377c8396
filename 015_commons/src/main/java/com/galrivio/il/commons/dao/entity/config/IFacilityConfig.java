/*
 * Facility-level configuration: allocated shifts, device types, settings, settings UDFs, barcode
 * translations and overlays. getSettings() returns every nested map while getSettings(String)
 * takes a code and returns a single map, and both default methods throw until an implementation
 * overrides them.
 */
package com.galrivio.il.commons.dao.entity.config;

import java.util.Map;
import java.util.Set;

public interface IFacilityConfig {

	 String getFacilityId();

	 String getFacilityName();

	 // Shift config
	 <E extends IShiftConfig> Set<E> getAllocatedShifts();

	/**
	 * Throws UnsupportedOperationException unless overridden, so only implementations that
	 * override it support adding shifts.
	 */
	default void addShift(IShiftConfig shift){
		throw new UnsupportedOperationException("addShift() hsa not been implemented");
	}

	// DeviceType
	<E extends IDeviceType> Set<E> getDeviceTypes();

	default Map<String,IDeviceType> getDeviceTypeMap(){
		throw new UnsupportedOperationException("getDeviceTypeMap() hsa not been implemented");
	}


	 // Setting Config
	<E extends ISettingConfig> Map<String, Map<String, E>> getSettings();

	<E extends ISettingConfig> Map<String, E> getSettings(String code);

	Map<String, Integer> getSettingsUdf();

	Map<String, String> getBarcodeTranslations();

	<E extends IObjectOverlayType> Map<String, Set<E>> getOverlays();

}
