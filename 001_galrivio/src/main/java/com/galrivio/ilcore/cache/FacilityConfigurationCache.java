/*
 * Keeps facility configurations in a concurrent map and loads each one from the DAO the first time
 * it is asked for. Loading runs under one lock, so two threads cannot both query the database for
 * the same id. An id the DAO returns null for is recorded in registeredOffenders, and later
 * lookups skip the database until a save, a refresh or a full cache refresh removes it. The lookup
 * methods first call loadFacility and then read the map. A load outside startup also calls the
 * notifier.
 */
package com.galrivio.ilcore.cache;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.util.LRUCache;
import com.galrivio.ilcore.dao.IFacilityConfigDao;
import com.galrivio.ilcore.service.INotifierService;
import com.galrivio.ilcore.service.config.IFacilityConfigurationCache;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FacilityConfigurationCache implements IFacilityConfigurationCache {
	
	private static final Logger LOG = LoggerFactory.getLogger(FacilityConfigurationCache.class);
	
	Map<String, IFacilityConfig> facilityConfigCache = new ConcurrentHashMap<>();
	
	@Autowired
	private IFacilityConfigDao facilityDao;
	
	@Autowired
	private INotifierService notifierService;
	
	private Object lock = new Object();
	
	// Facility ids that were not found in the database; they are not queried again until refreshed.
	private Set<String> registeredOffenders = LRUCache.<String>lruHashSet(10);
	
	@Override
	public Map<String, IFacilityConfig> getAllConfiguredFacilities() {
		
		// Returns the live map rather than a copy, so callers see later loads and removals as they
		// happen.
		return facilityConfigCache;
	}
	
	@Override
	public IFacilityConfig getFacilityConfiguration(String facilityId) throws BaseException {
		
		loadFacility(facilityId, false);
		
		IFacilityConfig facilityConfig = facilityConfigCache.get(facilityId);
		
		if (facilityConfig == null) {
			throw new ResourceNotFoundException("Facility not found. FacilityId: " + facilityId);
		}

		return facilityConfig;
		
	}
	
	@Override
	public void saveOrUpdateFacility(IFacilityConfig facilityConfig) {
		
		// Both sets are cleared of this id before reloading; otherwise loadFacility would keep
		// the old cached entry or skip the database as a known offender.
		facilityDao.storeFacilityConfig(facilityConfig);
		registeredOffenders.remove(facilityConfig.getFacilityId());
		facilityConfigCache.remove(facilityConfig.getFacilityId());
		loadFacility(facilityConfig.getFacilityId(), false);
	}
	
	@Override
	public void refreshCache(boolean isStartup) {
		
		LOG.info("Started loading the configurations into cache");
		
		facilityConfigCache.clear();
		
		// Only id "1" is loaded eagerly; other facilities load on demand. Offenders are cleared
		// after this load, so if "1" was recorded as missing earlier, it is not queried here.
		loadFacility("1", isStartup);
		
		LOG.info("Finished loading the configurations in to cache");
		
		registeredOffenders.clear();
	}
	
	/**
	 * Follows the same steps as saveOrUpdateFacility but stores nothing, so the next load re-reads
	 * whatever the database holds for this id.
	 */
	public void refresh(String facilityId) {
		registeredOffenders.remove(facilityId);
		facilityConfigCache.remove(facilityId);
		loadFacility(facilityId, false);
	}
	
	/**
	 * Does nothing when the id is already cached or recorded as missing. Otherwise it makes at
	 * most one DAO call, and the result either fills the cache or adds the id to the offender set.
	 */
	private void loadFacility(String facilityId, boolean isStartup) {
		
		synchronized (lock) {
			
			IFacilityConfig facility = facilityConfigCache.get(facilityId);
			
			if (facility == null && !registeredOffenders.contains(facilityId)) {
				
				if (LOG.isDebugEnabled()) {
					LOG.debug("Facility {} not present in cache. Trying a database hit.", facilityId);
				}
				
				facility = facilityDao.getFacilityConfiguration(facilityId);
				
				if (facility == null) {
					
					LOG.debug("Facility {} is not preset in the database, Will not attempt to re-load.", facilityId);
					
					registeredOffenders.add(facilityId);
					
				} else {
					// The entry is keyed by the id the loaded config reports, while callers look
					// it up by the id they requested.
					facilityConfigCache.put(facility.getFacilityId(), facility);
					// refreshCache passes its startup flag here, so a startup refresh loads
					// without sending a change notification.
					if (!isStartup) {
						notifierService.notifyFacilityConfigurationChange();
					}
				}
			}
		}
	}
	
	/**
	 * Returns nothing; an unknown facility is reported only by the exception.
	 */
	public void isConfiguredFacility(String facilityId) throws ResourceNotFoundException {
		
		loadFacility(facilityId, false);
		
		if (!facilityConfigCache.containsKey(facilityId)) {
			throw new ResourceNotFoundException(String.format("Facility '%s' is not configured.", facilityId));
		}
	}
	
}
