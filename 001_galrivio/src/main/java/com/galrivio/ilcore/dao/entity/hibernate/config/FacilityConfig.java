/*
 * Maps a facility with its shifts, settings, user-defined field settings, device types and barcode
 * translations, all loaded eagerly. Each persisted set has a transient lookup map keyed by codes
 * or names. The setters rebuild that map at once, and the getters build it on the first call that
 * finds it empty. Shifts and settings are saved with the facility through cascades, and shifts
 * dropped from their set are deleted. The overlay map is derived from the device types and their
 * overlay flag.
 */
package com.galrivio.ilcore.dao.entity.hibernate.config;

import com.galrivio.il.commons.dao.entity.config.IDeviceType;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.dao.entity.config.IShiftConfig;
import com.galrivio.il.commons.dao.entity.config.hibernate.BaseConfigEntity;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.springframework.util.ObjectUtils;

@Entity
@Table(name = "facility", uniqueConstraints = { @UniqueConstraint(columnNames = { "name" }) })
public class FacilityConfig extends BaseConfigEntity implements IFacilityConfig, Serializable {

	private static final long serialVersionUID = -4633714046396834065L;

	@Column(name = "name")
	private String name;

	// orphanRemoval means a shift removed from this set is deleted, not just unlinked;
	// facilitySettings below cascades but lacks this.
	@OneToMany(fetch = FetchType.EAGER, orphanRemoval = true)
	@JoinColumn(name = "facility_id")
	@Cascade({ CascadeType.ALL })
	private Set<ShiftConfig> shifts;

	@OneToMany(fetch = FetchType.EAGER)
	@JoinColumn(name = "facility_id")
	@Cascade({ CascadeType.ALL })
	private Set<SettingsConfig> facilitySettings;

	// Maps category code to setting code to setting, built from facilitySettings.
	@Transient
	private Map<String, Map<String, SettingsConfig>> settingsMap;

	@OneToMany(fetch = FetchType.EAGER)
	@JoinColumn(name = "facility_id")
	private Set<UdfSettings> udfSettings;

	// Maps UDF type code to its configured value.
	@Transient
	private Map<String, Integer> udfMap;

	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "facility_device_types", joinColumns = { @JoinColumn(name = "facility_id", referencedColumnName = "id") }, inverseJoinColumns = {
			@JoinColumn(name = "device_type_id", referencedColumnName = "id") })
	private Set<DeviceType> deviceTypes;

	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "facility_barcode_translations", joinColumns = { @JoinColumn(name = "facility_id", referencedColumnName = "id") },
			inverseJoinColumns = { @JoinColumn(name = "barcode_translation_id", referencedColumnName = "id") })
	private Set<BarcodeTranslations> barcodeTranslationsSet;

	// Maps the barcode code, as text, to its translated value.
	@Transient
	private Map<String, String> barcodeTranslationsMap;

	@Transient
	private Map<String, Set<ObjectOverlayType>> overlays;

	// Maps device type name to type; types that share a name keep only one entry.
	@Transient
	private Map<String, IDeviceType> deviceTypesMap;

	public FacilityConfig() {
		settingsMap = new HashMap<>();
		udfMap = new HashMap<>();
		barcodeTranslationsMap = new HashMap<>();
		overlays = new HashMap<>();
		deviceTypesMap = new HashMap<>();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Set<ShiftConfig> getShifts() {
		return shifts;
	}

	public void setShifts(Set<ShiftConfig> shifts) {
		this.shifts = shifts;
	}
	@Override
	public Set<ShiftConfig> getAllocatedShifts() {
		return shifts;
	}
	// Creates the set on first use. A shift that is not a ShiftConfig fails the cast with
	// ClassCastException.
	@Override
	public void addShift(IShiftConfig shift) {
		if(shifts == null) {
			shifts = new HashSet<>();
		}
		shifts.add((ShiftConfig)shift);
	}
	public Set<SettingsConfig> getFacilitySettings() {
		return facilitySettings;
	}

	public void setFacilitySettings(Set<SettingsConfig> facilitySettings) {
		this.facilitySettings = facilitySettings;
		// Clearing first keeps settings from the previous set out of the map; a null set leaves
		// the map empty.
		settingsMap.clear();
		populateSettings();
	}

	public Set<UdfSettings> getUdfSettings() {
		return udfSettings;
	}

	public void setUdfSettings(Set<UdfSettings> udfSettings) {
		this.udfSettings = udfSettings;
		udfMap.clear();
		populateUdfSettings();
	}

	@Override
	public String getFacilityId() {
		return String.valueOf(getId());
	}

	@Override
	public String getFacilityName() {
		return name;
	}

	@Override
	public Set<DeviceType> getDeviceTypes() {
		return deviceTypes;
	}

	// populateDeviceTypes iterates the new set, so it must be non-null here.
	public void setDeviceTypes(Set<DeviceType> deviceTypes) {
		this.deviceTypes = deviceTypes;
		populateDeviceTypes();
	}

	// Fills the map on demand when it is empty. The empty map returned for an unknown category
	// cannot be modified.
	@Override
	public Map<String, SettingsConfig> getSettings(String categoryCode) {
		// An empty map also means there are no settings, so when none are stored every call
		// repeats the scan.
		if (settingsMap.isEmpty()) {
			populateSettings();
		}
		if (settingsMap.containsKey(categoryCode)) {
			return settingsMap.get(categoryCode);
		}
		return Collections.emptyMap();
	}

	@Override
	public Map<String, Integer> getSettingsUdf() {
		// Returns the live map, so any change a caller makes alters this cache.
		if (udfMap.isEmpty()) {
			populateUdfSettings();
		}
		return udfMap;
	}

	@Override
	public Map<String, Map<String, SettingsConfig>> getSettings() {
		if (settingsMap.isEmpty()) {
			populateSettings();
		}
		return settingsMap;
	}

	public Set<BarcodeTranslations> getBarcodeTranslationsSet() {
		return barcodeTranslationsSet;
	}

	public void setBarcodeTranslationsSet(Set<BarcodeTranslations> barcodeTranslationsSet) {
		this.barcodeTranslationsSet = barcodeTranslationsSet;
		barcodeTranslationsMap.clear();
		populateBarcodeTranslations();
	}

	@Override
	public Map<String, String> getBarcodeTranslations() {
		if (barcodeTranslationsMap.isEmpty()) {
			populateBarcodeTranslations();
		}
		return barcodeTranslationsMap;
	}

	private void populateBarcodeTranslations() {
		if (barcodeTranslationsSet != null && !barcodeTranslationsSet.isEmpty()) {
			// String.valueOf turns the code into text for the key; duplicate keys keep the value
			// iterated last.
			barcodeTranslationsSet.forEach(barcode -> barcodeTranslationsMap.put(String.valueOf(barcode.getCode()), barcode.getValue()));
		}
	}

	private void populateSettings() {
		if (facilitySettings != null && !facilitySettings.isEmpty()) {
			facilitySettings.forEach(setting -> {
				// Groups by category code, creating the inner map the first time a category is
				// seen. Example: settings a and b in category x give {x={a, b}}. Two settings with
				// the same category and code leave only the one iterated last.
				if (!settingsMap.containsKey(setting.getSetting().getCateogry().getCode())) {
					settingsMap.put(setting.getSetting().getCateogry().getCode(), new HashMap<>());
				}
				Map<String, SettingsConfig> settingMap = settingsMap.get(setting.getSetting().getCateogry().getCode());
				settingMap.put(setting.getSetting().getCode(), setting);
			});
		}
	}

	private void populateUdfSettings() {
		if (udfSettings != null && !udfSettings.isEmpty()) {
			udfSettings.forEach(setting -> udfMap.put(setting.getType().getCode(), setting.getValue()));
		}
	}

	@Override
	public Map<String, Set<ObjectOverlayType>> getOverlays() {
		// deviceTypes must be non-null here. Once filled, the map is never cleared, so later
		// changes to the device types do not show in it.
		if (overlays.isEmpty() && !deviceTypes.isEmpty()) {
			populateOverlays();
		}
		return overlays;
	}

	private void populateOverlays() {
		deviceTypes.forEach(deviceType -> {
			// The && stops after a false flag, so getOverlayTypes is called, and must be non-null,
			// only for types whose overlay flag is true.
			if (deviceType.getGeneratesOverlay() && !deviceType.getOverlayTypes().isEmpty()) {
				overlays.put(deviceType.getName(), deviceType.getOverlayTypes());
			}
		});
	}

	@Override
	public Map<String, IDeviceType> getDeviceTypeMap() {
		// ObjectUtils.isEmpty treats null as empty. The map is rebuilt when it is empty or when
		// its size differs from the set. If two of three types share a name, the sizes are 3 and
		// 2, so the map is rebuilt on every call.
		if (!ObjectUtils.isEmpty(deviceTypes)
				&& (ObjectUtils.isEmpty(deviceTypesMap) || deviceTypes.size() != deviceTypesMap.size())) {
			populateDeviceTypes();
		}
		return deviceTypesMap;
	}

	private void populateDeviceTypes() {
		// Clearing first drops types that are no longer in the set.
		deviceTypesMap.clear();
		deviceTypes.forEach(deviceType -> deviceTypesMap.put(deviceType.getName(), deviceType));
	}

	@Override
	public String toString() {
		return "FacilityConfig [name=" + name + ", shifts=" + shifts + ", facilitySettings=" + facilitySettings + ", udfSettings=" + udfSettings
				+ ", deviceTypes=" + deviceTypes + ", barcodeTranslationsSet=" + barcodeTranslationsSet + ", getId()=" + getId() + "]";
	}

}
