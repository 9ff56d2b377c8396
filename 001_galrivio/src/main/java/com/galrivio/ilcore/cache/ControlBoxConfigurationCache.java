/*
 * Keeps control box configurations in memory, keyed by name, loaded from the DAO and converted to
 * DTOs for a locale. refreshCache fills the map under a private lock, and getAllControlBoxes
 * reloads it on startup or when the map is empty. Add, update and delete change entries under the
 * same lock. Barcode lookups and the scan-time update read the map without the lock, relying on
 * the concurrent map. The license checks compare the licensed maximum and the enabled feature with
 * the current number of entries.
 */
package com.galrivio.ilcore.cache;

import com.galrivio.il.commons.dao.entity.config.IControlBoxConfig;
import com.galrivio.il.commons.model.global.ControlBoxDTO;
import com.galrivio.ilcore.dao.IControlBoxDAO;
import com.galrivio.ilcore.service.config.IControlBoxConfigurationCache;
import com.galrivio.ilcore.util.ILicenseProductUtil;
import com.galrivio.ilcore.util.convertor.ControlBoxConverter;

import java.time.Instant;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ControlBoxConfigurationCache implements IControlBoxConfigurationCache {

	private static final Logger	LOG				= LoggerFactory.getLogger(ControlBoxConfigurationCache.class);

	/**
	 * The key is the control box name, so a later box with the same name replaces an earlier one.
	 */
	Map<String, ControlBoxDTO> controlBoxCache = new ConcurrentHashMap<>();

	@Autowired
	private IControlBoxDAO		dao;
	@Autowired
	private ControlBoxConverter	converter;
	
	@Autowired
	private ILicenseProductUtil	licenseUtil;
	
	private Object				lock			= new Object();

	@Override
	public void refreshCache(String locale) {
		// A refresh only puts entries, so boxes gone from the store stay in the map until
		// deleteControlBox removes them.
		synchronized (lock) {
			List<IControlBoxConfig> controlBoxes = dao.getAll();
			if (LOG.isDebugEnabled()) {
				LOG.debug("Number of controlBoxes {}", controlBoxes == null ? 0 : controlBoxes.size());
			}
			if (!CollectionUtils.isEmpty(controlBoxes)) {
				controlBoxes.forEach(cb -> {
					controlBoxCache.put(cb.getName(), converter.convert(cb, locale));
				});
			}
		}
	}

	@Override
	public Collection<ControlBoxDTO> getAllControlBoxes(String locale, boolean isStartup) {
		// A reload happens only on startup or when the map is empty; otherwise the cached DTOs are
		// returned in whatever locale they were built for.
		if (isStartup || controlBoxCache.size() == 0) {
			refreshCache(locale);
		}
		
		// use the date added as last scan time for control boxes with no scans received
		if (!CollectionUtils.isEmpty(controlBoxCache.values())) {
			controlBoxCache.values().forEach(cb ->{
				if (cb.getLastScanTime() == null) {
					// getDateAdded().getDate() is read as epoch milliseconds.
					cb.setLastScanTime(Instant.ofEpochMilli(cb.getDateAdded().getDate()));
				}
			});
		}
		
		// The returned collection is the map's live values view, so later changes to the cache
		// show through it.
		return controlBoxCache.values();
	}

	@Override
	public void addNewControlBox(ControlBoxDTO controlBox) {
		// A box without an id is ignored without any log or error.
		if (controlBox.getId() != null) {
			synchronized (lock) {
				controlBoxCache.put(controlBox.getName(), controlBox);
			}
		}
	}

	@Override
	public boolean updateControlBox(ControlBoxDTO controlBox) {
		synchronized (lock) {
			if (controlBoxCache.containsKey(controlBox.getName())) {
				controlBoxCache.put(controlBox.getName(), controlBox);
				return true;
			} else {
				// An unknown name is added through addNewControlBox and false is returned, so true
				// means an existing entry was replaced. The nested synchronized on the same lock
				// re-enters without blocking.
				addNewControlBox(controlBox);
			}
		}
		return false;
	}

	@Override
	public boolean deleteControlBox(String name) {
		synchronized (lock) {
			if (controlBoxCache.containsKey(name)) {
				controlBoxCache.remove(name);
				return true;
			}
		}
		return false;
	}

	@Override
	public Set<String> getSpecialBarcodes() {
		Set<String> uniqueBarcodes = new HashSet<>();
		if (!CollectionUtils.isEmpty(controlBoxCache.values())) {
			controlBoxCache.values().forEach(cb -> uniqueBarcodes.add(cb.getBarcode()));
		}
		return uniqueBarcodes;
	}
	
	@Override
	public void updateLastScanTime(final String barcode) {
		if (!StringUtils.isEmpty(barcode)) {
			for (ControlBoxDTO cb : controlBoxCache.values()) {
				// Matching trims both sides and ignores case, so " ab12 " matches "AB12", and
				// every matching box gets the same current time.
				if (cb.getBarcode().trim().equalsIgnoreCase(barcode.trim())) {
					cb.setLastScanTime(Instant.now());
				}
			}
		}
		
	}
	
	@Override
	public String getSpecialBarcode(String name) {
		ControlBoxDTO cb = controlBoxCache.get(name);
		// An unknown name yields an empty string rather than null.
		return (cb != null)? cb.getBarcode() : "";
	}
	
	@Override
	public boolean checkLicenseForAddNewControlBox() {
		// With a licensed maximum of 5 and 5 cached boxes this returns false, so a new box is
		// allowed only while the count is strictly below the maximum.
		return (isControlBoxEnabled() && (getMaxControlBoxes() > getCacheSize()));
	}
	
	@Override
	public boolean checkLicenseForControlBox() {
		return (isControlBoxEnabled() && 0 < getMaxControlBoxes());
	}
	
	public int getCacheSize() {
		return controlBoxCache.size();
	}
	
	@Override
	public int getMaxControlBoxes() {
		return licenseUtil.getMaxControlBoxesFromLicense();
	}
	
	public boolean isControlBoxEnabled() {
		return licenseUtil.hasFeature("CONTROL_BOX/ENABLED");
	}

}
