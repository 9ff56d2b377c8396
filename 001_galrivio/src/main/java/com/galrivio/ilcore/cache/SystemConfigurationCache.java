/*
 * Keeps a process-wide, in-memory cache of system configurations keyed by facility id, system id
 * and key type. The cache is filled from the configuration DAO, either all at once or one system
 * at a time on a cache miss. Reads go through getCacheData, which loads a missing system under a
 * shared lock and records keys the database did not return in a small set, so they are not looked
 * up again until they are refreshed or saved. Writes persist through the DAO first, then evict and
 * reload the entry, compare the configured count of the system's type with the license allowance,
 * and fall back to a full reload when the count is over. Each cached entry builds and keeps one UI
 * DTO per locale on demand, and a count of non-redundant systems is recomputed after loads.
 */
package com.galrivio.ilcore.cache;

import com.galrivio.ap.components.license.exception.LicenseValidationException;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.BaseRuntimeException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.ap.globalformat.core.APUnitConverter;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.cache.CacheKey;
import com.galrivio.il.commons.cache.ICacheKey;
import com.galrivio.il.commons.cache.KeyType;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.DeviceTypeDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigUIDTO;
import com.galrivio.il.commons.util.LRUCache;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.dao.ISystemConfigurationDao;
import com.galrivio.ilcore.dao.entity.config.ISystemGroupConfig;
import com.galrivio.ilcore.service.INotifierService;
import com.galrivio.ilcore.service.config.IFacilityService;
import com.galrivio.ilcore.service.config.IImageServerConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;
import com.galrivio.ilcore.util.convertor.IConvertorUtility;
import com.galrivio.ilcore.util.convertor.SystemConfigConvertor;

import java.net.URI;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * All cache maps and the lock are static, so every instance of this component reads and writes the
 * same state.
 */
@Component
public class SystemConfigurationCache implements ISystemConfigurationCache {
	private static final Logger LOG = LoggerFactory.getLogger(SystemConfigurationCache.class);
	private static final String SYSTEM = "System ";
	/**
	 * Precision argument passed to APUnitConverter.roundingValue when the moving-average warning
	 * threshold is prepared for the UI.
	 */
	private static final int FLOAT_PRECISION = 1;
	/**
	 * Used wherever a locale is null or empty, both for choosing the per-locale UI DTO and for the
	 * conversion itself.
	 */
	private static final String DEFAULT_LOCALE = "en-US";

	/**
	 * Primary store; each value holds the system configuration plus its UI DTOs built per locale.
	 */
	private static final ConcurrentMap<CacheKey, CacheData> SYSTEM_CONFIG_CACHE = new ConcurrentHashMap<>();
	/**
	 * Lookup from system name to cache key; the name is the map key, so when two systems share a
	 * name the last one put wins.
	 */
	private static final Map<String, CacheKey> SYSTEM_NAME_MAP = new ConcurrentHashMap<>();
	/**
	 * In this class only the "Non-Redundant" entry is ever put. It is cleared on save and delete,
	 * and refilled by loadSystemTypeCount only when the cache is not empty.
	 */
	private static final Map<String, Integer> SYSTEM_TYPE_MAP = new ConcurrentHashMap<>();
	/**
	 * Keys the database returned nothing for, built by LRUCache.lruHashSet with argument 10;
	 * loadSystem skips these keys. Entries are removed by refreshSystemConfig,
	 * refreshCacheOnSystemDelete and refreshOnSystemSaveUpdate, and the whole set is cleared by
	 * refreshCache.
	 */
	private static final Set<CacheKey> REGISTERED_SYSTEM_OFFENDERS = LRUCache.lruHashSet(10);
	/**
	 * Serializes full reloads, single-system loads, deletion and UI DTO building across threads.
	 */
	private static final Object LOCK = new Object();

	@Autowired
	@Lazy
	private IImageServerConfigurationCache imageServersCache;

	@Autowired
	private ILicenseService licenseService;

	@Autowired
	private ISystemConfigurationDao systemDao;

	@Autowired
	private INotifierService notifierService;

	@Autowired
	private SystemConfigConvertor systemConvertor;

	@Autowired
	private IFacilityService facilityService;

	@Autowired
	private IConvertorUtility utility;

	@Autowired
	@Lazy
	private SystemGroupConfigurationCache systemGroupConfigCache;

	@Autowired
	@Lazy
	private ISystemConfigurationService systemService;

	@Autowired
	private IServicesProperties configuration;

	/**
	 * Used only by deleteSystemConfig to remove a deleted system from the MQTT feeds.
	 */
	@Autowired
	RestOperations rest;

	/**
	 * Sums the license allowances, counting each active-active and active-passive allowance twice;
	 * allowedSystemInLicense lowercases each type before the lookup.
	 */
	@Override
	public int getAllLicenseAllowedSystemCount() {
		
		// Example: allowances non-redundant 3, active-active 2 and active-passive 1 give 3 + 2*2 +
		// 1*2 = 9.
		int nonRedundentSystem = allowedSystemInLicense("Non-Redundant");
		int activeActiveSystem = allowedSystemInLicense("active-active") * 2;
		int activePassiveSystem = allowedSystemInLicense("active-passive") * 2;
		return nonRedundentSystem + activeActiveSystem + activePassiveSystem;
		
	}

	/**
	 * Non-redundant systems use the non-redundant allowance. Any other system uses the group type
	 * of the last group the loop visits, because each pass overwrites type. A null config, or a
	 * system with no groups or null group types, yields 0.
	 */
	private int getLicenseSystemCountByType(ISystemConfig systemConfig) {
		String type = null;
		if (systemConfig != null) {
			if ("Non-Redundant".equalsIgnoreCase(systemConfig.getSystemType())) {
				return allowedSystemInLicense("Non-Redundant");
			} else {
				if (systemConfig.getSystemGroups() != null) {
					for (ISystemGroup cacheKey : systemConfig.getSystemGroups()) {
						type = cacheKey.getGroupType();
					}
				}
				if (type != null) {
					return allowedSystemInLicense(type.toLowerCase());
				} else {
					return 0;
				}
			}
		} else {
			return 0;
		}
	}

	@Override
	public List<ISystemConfig> getAllSystems() {
		// Only a warning; an empty cache is still returned as an empty list and no reload is
		// triggered here.
		if (SYSTEM_CONFIG_CACHE.isEmpty() && LOG.isWarnEnabled()) {
			LOG.warn(
					"The system configuration cache is empty, If you expect systems to be present - try refreshing the cache");
		}
		// Builds a new list on each call, so a caller that reorders it, as
		// isCRUDOpsAllowedOnSystem does, leaves the cache unchanged.
		return SYSTEM_CONFIG_CACHE.values() != null
				? SYSTEM_CONFIG_CACHE.values().stream().map(CacheData::getSystemConfig).collect(Collectors.toList())
				: Collections.emptyList();
	}

	@Override
	public int getConfiguredSystemCount() {
		// Counts every cached entry regardless of system type.
		return SYSTEM_CONFIG_CACHE.size();
	}

	/**
	 * Configured-side counterpart of getLicenseSystemCountByType. Non-redundant systems are
	 * counted from SYSTEM_TYPE_MAP, and other types are delegated to the system group cache using
	 * the last group's lowercased type. A config with a null system type returns 0 here, even
	 * though loadSystemTypeCount counts such systems as non-redundant.
	 */
	private int getConfigSystemCountByType(ISystemConfig systemConfig) {
		String type = null;
		if (systemConfig != null && systemConfig.getSystemType() != null) {
			if ("Non-Redundant".equalsIgnoreCase(systemConfig.getSystemType())) {
				return getSystemTypeCount("Non-Redundant");
			} else {
				if (systemConfig.getSystemGroups() != null) {
					for (ISystemGroup cacheKey : systemConfig.getSystemGroups()) {
						type = cacheKey.getGroupType();
					}
				}
				if (type != null) {
					return systemGroupConfigCache.getSystemGroupTypeCount(type.toLowerCase());
				} else {
					return 0;
				}
			}
		} else {
			return 0;
		}
	}

	/**
	 * Tries a load first, with notification enabled, so a system that is in the database but not
	 * yet cached passes. A key already recorded as missing is not retried and throws.
	 */
	@Override
	public void isConfiguredSystem(final String facilityId, final String systemId) throws BaseException {
		CacheKey key = new CacheKey(facilityId, systemId, KeyType.SYSTEM);
		loadSystem(key, true);
		if (!SYSTEM_CONFIG_CACHE.containsKey(key)) {
			
			throw new ResourceNotFoundException(
					String.format("The facility '%1$s' - system '%2$s' is not configured", facilityId, systemId));
		}
	}

	/**
	 * Checks only the name map, without any database lookup, so a system not yet loaded into the
	 * cache is reported as not configured; facilityId appears only in the message.
	 */
	@Override
	public void isConfiguredSystemWithName(final String facilityId, final String systemName) throws BaseException {
		if (!SYSTEM_NAME_MAP.containsKey(systemName)) {
			
			throw new ResourceNotFoundException(
					String.format("The facility '%1$s' - system '%2$s' is not configured", facilityId, systemName));
		}
	}

	/**
	 * Throws when the name is unknown; the null branch is reached only if the name is removed
	 * between the check and the get.
	 */
	@Override
	public ISystemConfig getSystemByName(String facilityId, final String systemName) throws BaseException {
		isConfiguredSystemWithName(facilityId, systemName);
		final ICacheKey key = SYSTEM_NAME_MAP.get(systemName);
		if (key != null) {
			return getSystemById(key.getFacilityId(), key.getId());
		}
		return null;
	}
	
	/**
	 * Does no existence check: an unknown name returns null instead of throwing.
	 */
	@Override
	public ISystemConfig getSystemByName( final String systemName) throws BaseException {		
		final ICacheKey key = SYSTEM_NAME_MAP.get(systemName);
		if (key != null) {
			return getSystemById(key.getFacilityId(), key.getId());
		}
		return null;
	}
	

	/**
	 * Relies on the preceding check to make the key non-null before it is dereferenced.
	 */
	@Override
	public SystemConfigUIDTO getSystemByName(final String facilityId, final String systemName, String locale)
			throws BaseException {
		isConfiguredSystemWithName(facilityId, systemName);
		final ICacheKey key = SYSTEM_NAME_MAP.get(systemName);
		return getSystemById(key.getFacilityId(), key.getId(), locale);
	}

	/**
	 * License validation is skipped, so any cached or loadable system is returned regardless of
	 * its CRUD ranking.
	 */
	@Override
	public ISystemConfig getSystemById(String facilityId, String systemId) throws BaseException {
		return getSystemById(facilityId, systemId, true);
	}

	@Override
	public SystemConfigUIDTO getSystemById(String facilityId, String systemId, String locale) throws BaseException {
		return getSystemById(facilityId, systemId, locale, true);
	}

	/**
	 * An empty locale becomes DEFAULT_LOCALE before the lookup; CacheData applies the same default
	 * again on its side.
	 */
	public SystemConfigUIDTO getSystemById(String facilityId, String systemId, String locale,
			Boolean skipLicenseValidation) throws BaseException {
		String strLocale = locale;
		if (StringUtils.isEmpty(locale)) {
			strLocale = DEFAULT_LOCALE;
		}
		return getCacheData(facilityId, systemId, skipLicenseValidation).getSystemConfigUIDTO(strLocale);
	}

	@Override
	public ISystemConfig getSystemById(String facilityId, String systemId, Boolean skipLicenseValidation)
			throws BaseException {
		return getCacheData(facilityId, systemId, skipLicenseValidation).getSystemConfig();
	}

	/**
	 * Rejects an empty system id before building the key; facilityId is not validated and goes
	 * into the key as given.
	 */
	private CacheData getCacheData(final String facilityId, final String systemId, Boolean skipLicenseValidation)
			throws BaseException {
		if (StringUtils.isEmpty(systemId)) {
			throw new ParameterValidationException("System Id is null/empty : " + systemId);
		}
		final CacheKey key = new CacheKey(facilityId, systemId, KeyType.SYSTEM);
		return getCacheData(key, skipLicenseValidation);
	}

	/**
	 * skipLicenseValidation is unboxed, so it must not be null. On a miss the system is loaded and
	 * the cache is read again; when validation is requested, a system outside the licensed ranking
	 * raises LicenseValidationException.
	 */
	private CacheData getCacheData(final CacheKey key, Boolean skipLicenseValidation) throws BaseException {
		CacheData data = SYSTEM_CONFIG_CACHE.get(key);
		if (data == null) {
			// loadSystem does nothing for keys already recorded as missing, so the second read
			// stays null and the not-found exception follows.
			loadSystem(key, true);
			data = SYSTEM_CONFIG_CACHE.get(key);

			if (data == null) {
				throw new ResourceNotFoundException("System not found. SystemId: " + key.getId());
			}
		}
		if (!skipLicenseValidation) {
			if (!isCRUDOpsAllowedOnSystem(key.getId())) {
				throw new LicenseValidationException(
						"System " + data.getSystemConfig().getSystemName() + " found but CRUD ops not allowed");
			}
		}

		return data;
	}

	/**
	 * Checks the license, writes through the DAO, then refreshes the cache entry and its system
	 * groups, in that order.
	 */
	@Override
	public void createSystemConfig(ISystemConfig systemConfig) throws BaseException {
		licenseService.isLicenseValid();	
		systemDao.createSystem(systemConfig);	
		refreshOnSystemSaveUpdate(systemConfig, true);				
	}

	@Override
	public void saveSystemConfig(ISystemConfig systemConfig) throws BaseException {
		licenseService.isLicenseValid();		
		systemDao.storeSystem(systemConfig);
		refreshOnSystemSaveUpdate(systemConfig, true);
	}

	/**
	 * Same flow using the DAO update, but system groups are not refreshed afterwards.
	 */
	@Override
	public void saveSystemConfigDevices(ISystemConfig systemConfig) throws BaseException {
		licenseService.isLicenseValid();		
		systemDao.update(systemConfig);
		refreshOnSystemSaveUpdate(systemConfig, false);
	}

	@Override
	public void deleteSystemConfig(String facilityId, String systemId) throws BaseException {
		// Reads the system before deleting it, so an unknown id throws ResourceNotFoundException
		// before anything is removed; the name read here is needed for the name map and the MQTT
		// request body.
		synchronized (LOCK) {
			CacheKey key = new CacheKey(facilityId, systemId, KeyType.SYSTEM);
			ISystemConfig system = getSystemById(facilityId, systemId);
			systemDao.deleteSystem(facilityId, systemId);
			SYSTEM_CONFIG_CACHE.remove(key);
			SYSTEM_NAME_MAP.remove(system.getSystemName());

			// remove systems from mqtt feeds
			URI uri = UriComponentsBuilder
					.fromUriString(configuration.getDacqUrl() + "/fa/api/v1/mqtt-feed/delete-system").build().toUri();
			HttpEntity<String> request = new HttpEntity<>(system.getSystemName());
			// A failing REST call is only logged; image server cleanup and the delete notification
			// still run.
			try {
				rest.exchange(uri, HttpMethod.DELETE, request, String.class).toString();
			} catch (RestClientException e) {
				LOG.error("Error when attempting to delete system configuration from MQTT feeds: " + e.toString());
			}

			imageServersCache.deleteSystemFromImageServer(facilityId, systemId);			
			notifierService.notifySystemDelete(facilityId, systemId);
		}
	}

	/**
	 * Evicts a system without touching the database. Dropping the key from the missing set lets a
	 * later system with the same id load again. If the cache ends up empty, loadSystemTypeCount
	 * leaves SYSTEM_TYPE_MAP empty and getSystemTypeCount returns 0.
	 */
	@Override
	public void refreshCacheOnSystemDelete(String facilityId, String systemId, String systemName) {
		CacheKey key = new CacheKey(facilityId, systemId, KeyType.SYSTEM);
		REGISTERED_SYSTEM_OFFENDERS.remove(key);
		SYSTEM_CONFIG_CACHE.remove(key);
		SYSTEM_NAME_MAP.remove(systemName);				
		SYSTEM_TYPE_MAP.clear();
		loadSystemTypeCount();
	}

	/**
	 * Rebuilds everything under LOCK. When the DAO returns nothing, the method returns with all
	 * maps empty, and later reads fill the cache one system at a time through loadSystem.
	 */
	@Override
	public void refreshCache(final boolean isStartup) {
		synchronized (LOCK) {

			SYSTEM_CONFIG_CACHE.clear();
			SYSTEM_NAME_MAP.clear();
			REGISTERED_SYSTEM_OFFENDERS.clear();
			SYSTEM_TYPE_MAP.clear();
			if (LOG.isInfoEnabled()) {
				LOG.info("Started loading system configurations into cache");
			}

			final List<ISystemConfig> systemList = systemDao.getAllSystems();

			if (systemList == null || systemList.isEmpty()) {
				LOG.warn(
						"Could not retrieve the system configuration from database, Configuration cache is not loaded. Will attempt to load system config on next request.");
				return;
			}

			// Image servers are attached to each config before it is wrapped and cached.
			systemList.stream().filter(Objects::nonNull).forEach(this::setImageServer);

			final List<CacheData> cacheData = systemList.stream().filter(Objects::nonNull)
					.map(config -> new CacheData(config)).collect(Collectors.toList());
			// Keys come from each config's own facility and system ids; duplicate names leave the
			// name map pointing at the last system processed.
			for (final CacheData cache : cacheData) {
				if (cache != null) {
					final CacheKey key = new CacheKey(cache.getSystemConfig().getFacilityId(),
							cache.getSystemConfig().getSystemId(), KeyType.SYSTEM);
					SYSTEM_CONFIG_CACHE.put(key, cache);
					SYSTEM_NAME_MAP.put(cache.getSystemConfig().getSystemName(), key);
				}
			}

			// notifier is not executed during startup
			if (!isStartup) {
				notifierService.notifySystemConfigurationChanges();
			}
			if (LOG.isInfoEnabled()) {
				LOG.info("Finished loading the configurations in to cache");
			}

			if (LOG.isDebugEnabled()) {
				LOG.debug("System Configuration cache - {}", SYSTEM_CONFIG_CACHE);
			}
			// Runs after the cache is filled so the non-redundant count reflects every loaded
			// system.
			loadSystemTypeCount();
		}

	}

	/**
	 * Removes both the cached entry and any missing marker, so loadSystem always reaches the
	 * database. The name map is left as is; if the system is gone from the database, the key is
	 * recorded as missing and lookups by that name then throw not found.
	 */
	@Override
	public void refreshSystemConfig(final String facilityId, final String systemId, final Boolean shouldNotify)
			throws BaseException {
		final CacheKey key = new CacheKey(facilityId, systemId, KeyType.SYSTEM);
		SYSTEM_CONFIG_CACHE.remove(key);
		REGISTERED_SYSTEM_OFFENDERS.remove(key);
		loadSystem(key, shouldNotify);
	}

	/**
	 * Double-checked loading: the unlocked check keeps cache hits off the lock, and the checks
	 * inside LOCK stop two threads from loading the same key twice.
	 */
	private void loadSystem(final CacheKey key, final boolean shouldNotify) throws BaseException {
		if (!SYSTEM_CONFIG_CACHE.containsKey(key) && !REGISTERED_SYSTEM_OFFENDERS.contains(key)) {
			synchronized (LOCK) {
				if (!SYSTEM_CONFIG_CACHE.containsKey(key) || SYSTEM_CONFIG_CACHE.get(key) == null) {
					ISystemConfig system = SYSTEM_CONFIG_CACHE.get(key) != null
							? SYSTEM_CONFIG_CACHE.get(key).getSystemConfig()
							: null;

					if (system == null && !REGISTERED_SYSTEM_OFFENDERS.contains(key)) {
						loadSystemFromDB(key, shouldNotify);
					}
				}
			}
		}
	}

	/**
	 * A database miss records the key as missing. A hit attaches the image server, caches the
	 * entry, maps its name and, when asked, notifies listeners. The non-redundant count is
	 * recomputed in both cases.
	 */
	private void loadSystemFromDB(final CacheKey key, final boolean shouldNotify) throws ParameterValidationException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("{} {} not present in cache. Trying a database hit.", key.getFacilityId(), key.getId());
		}

		final ISystemConfig system = systemDao.getSystemById(key.getFacilityId(), key.getId());
		if (system == null) {
			if (LOG.isDebugEnabled()) {
				LOG.debug("{} {} is not present in database. Reload will not be attempted ", key.getFacilityId(),
						key.getId());
			}
			REGISTERED_SYSTEM_OFFENDERS.add(key);
		} else {
			setImageServer(system);
			SYSTEM_CONFIG_CACHE.put(key, new CacheData(system));
			SYSTEM_NAME_MAP.put(system.getSystemName(), key);

			if (shouldNotify) {
				notifierService.notifiySystemConfigurationChanges(key.getFacilityId(), key.getId());
			}
		}
		loadSystemTypeCount();
	}

	/**
	 * Counts cached systems whose type is null or equals "Non-Redundant" ignoring case. Example:
	 * types null, "NON-REDUNDANT" and "active-active" store 2. An empty cache leaves the map
	 * untouched.
	 */
	private void loadSystemTypeCount() {
		if (SYSTEM_CONFIG_CACHE.size() > 0) {
			int nonRedundantCount = 0;
			
			for (Map.Entry<CacheKey, CacheData> entry : SYSTEM_CONFIG_CACHE.entrySet()) {
				CacheData val = entry.getValue();
				if (val.getSystemConfig() != null) {
					if (val.getSystemConfig().getSystemType() == null) {
						nonRedundantCount++;
					}
					else if (val.getSystemConfig().getSystemType()
							.equalsIgnoreCase("Non-Redundant")) {
						nonRedundantCount++;
					}
				}
			}
			SYSTEM_TYPE_MAP.put("Non-Redundant", nonRedundantCount);
		}
	}

	/**
	 * Evicts the entry, its name and the missing marker, then reloads from the database with
	 * notification. Example: for a non-redundant system, a configured count of 4 against a license
	 * allowance of 3 triggers a full reload of this cache, and also of the group cache when
	 * shouldProcessGroups is set. Otherwise each of the system's groups is refreshed one by one,
	 * and each group must be an ISystemGroupConfig for the cast to succeed.
	 */
	private void refreshOnSystemSaveUpdate(ISystemConfig systemConfig, boolean shouldProcessGroups) throws BaseException {
		CacheKey key = new CacheKey(systemConfig.getFacilityId(), systemConfig.getSystemId(), KeyType.SYSTEM);
		REGISTERED_SYSTEM_OFFENDERS.remove(key);
		SYSTEM_CONFIG_CACHE.remove(key);
		SYSTEM_NAME_MAP.remove(systemConfig.getSystemName());		
		// Cleared so the count is rebuilt from the reloaded cache; until then getSystemTypeCount
		// returns 0.
		SYSTEM_TYPE_MAP.clear();
		loadSystem(key, true);
		
		if (getConfigSystemCountByType(systemConfig) > getLicenseSystemCountByType(systemConfig)) {
			if (LOG.isWarnEnabled()) {
				LOG.warn(
						"Inconsistencies detected in System Configuration cache. Attempting to reload the cache from database");
			}
			refreshCache(false);
			if (shouldProcessGroups) {
				systemGroupConfigCache.refreshCache(true);
			}
		} else {
			if (shouldProcessGroups && !ObjectUtils.isEmpty(systemConfig.getSystemGroups())) {
				for (ISystemGroup systemGrp : systemConfig.getSystemGroups()) {
					systemGroupConfigCache.refreshCache((ISystemGroupConfig) systemGrp);
				}
			}
		}
		// Recounts after any full reload so the non-redundant figure matches the final cache
		// contents.
		loadSystemTypeCount();
	}

	@Override
	public void saveSystemConfigList(Set<ISystemConfig> iSystemConfigList) throws BaseException {
		licenseService.isLicenseValid();
		systemDao.storeSystemList(iSystemConfigList);
		for (ISystemConfig systems : iSystemConfigList) {
			refreshOnSystemSaveUpdate(systems, true);
		}
	}

	@Override
	public void saveOrUpdateSystemConfigList(Set<ISystemConfig> resultSystemConfig, boolean refreshFlag)
			throws BaseException {
		licenseService.isLicenseValid();
		systemDao.storeOrUpdateSystemList(resultSystemConfig);
		// With refreshFlag false the database is updated but cached entries keep their old values
		// until a later refresh.
		if(refreshFlag) {
			for (ISystemConfig systems : resultSystemConfig) {
				refreshOnSystemSaveUpdate(systems, true);
			}
		}
	}

	/**
	 * The license check is the only guard here; the read itself skips license validation.
	 */
	@Override
	public ISystemConfig getSystemForModification(final String facilityId, final String systemId) throws BaseException {
		licenseService.isLicenseValid();
		return getSystemById(facilityId, systemId);
	}

	/**
	 * Ranks all cached systems by trimmed name ignoring case, with null names last, and allows
	 * CRUD only on the first N, where N is the licensed system count. Example: names "beta",
	 * "Alpha" and null with N = 2 sort to Alpha, beta, null, so only Alpha and beta are allowed.
	 */
	public boolean isCRUDOpsAllowedOnSystem(String systemId) {
		List<ISystemConfig> systems = getAllSystems();

		Collections.sort(systems, (o1, o2) -> {
			if (o1.getSystemName() == null && o2.getSystemName() == null)
				return 0;
			if (o1.getSystemName() == null)
				return 1;
			if (o2.getSystemName() == null)
				return -1;

			if (o1.getSystemName().trim().equalsIgnoreCase(o2.getSystemName().trim()))
				return 0;
			if (o1.getSystemName().trim().compareToIgnoreCase(o2.getSystemName().trim()) > 0)
				return 1;
			else
				return -1;
		});

		// The bound stops at the list size, so a license allowance larger than the cache does not
		// index past the end.
		for (int i = 0; i < Math.min(systems.size(), licenseService.getNumberOfSystemAllowed()); i++) {
			if (systems.get(i).getSystemId().equals(systemId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Changes the given config in place by adding the image server the image server cache holds
	 * for its facility and system.
	 */
	private void setImageServer(ISystemConfig systemConfig) {
		try {
			if (imageServersCache != null) {
				systemConfig.add(imageServersCache.getImageServerBySystemId(systemConfig.getFacilityId(),
						systemConfig.getSystemId()));
			}
		} catch (BaseException ex) {
			if (LOG.isDebugEnabled()) {
				// a missing image server is only logged, the system is cached without it
				LOG.debug("Error in getting image server for the system with facility Id " + systemConfig.getFacilityId()
						+ " System Id " + systemConfig.getSystemId(), ex);
			}
		}
	}

	/**
	 * Builds the UI DTO of every cached system in the given locale and reformats its dates. The
	 * list is sorted by name, with the same ordering as isCRUDOpsAllowedOnSystem, only when the
	 * license is invalid or the list exceeds the allowance. Checked exceptions are wrapped in
	 * BaseRuntimeException because the stream lambda cannot throw them.
	 */
	@Override
	public List<SystemConfigUIDTO> getSystemConfigUIDTOList(String facilityId, String localeStr) throws BaseException {
		synchronized (this) {

			List<SystemConfigUIDTO> systemConfigUIDTOList = SYSTEM_CONFIG_CACHE.values().stream().map(v -> {
				try {

					SystemConfigUIDTO systemConfigUIDTO = v.getSystemConfigUIDTO(localeStr);
					parseDateOfSystem(systemConfigUIDTO, localeStr);
					// The DTO comes from the entry's per-locale map, so this default type and the
					// reformatted dates stay on the cached object.
					if (systemConfigUIDTO.getSystemType() == null)
						systemConfigUIDTO.setSystemType("Non-Redundant");
					return systemConfigUIDTO;
				} catch (BaseException e) {
					throw new BaseRuntimeException(e);
				}
			}).collect(Collectors.toList());
			if (!licenseService.isValid() || systemConfigUIDTOList.size() > licenseService.getNumberOfSystemAllowed()) {
				Collections.sort(systemConfigUIDTOList, (o1, o2) -> {
					if (o1.getSystemName() == null && o2.getSystemName() == null)
						return 0;
					if (o1.getSystemName() == null)
						return 1;
					if (o2.getSystemName() == null)
						return -1;

					if (o1.getSystemName().trim().equalsIgnoreCase(o2.getSystemName().trim()))
						return 0;
					if (o1.getSystemName().trim().compareToIgnoreCase(o2.getSystemName().trim()) > 0)
						return 1;
					else
						return -1;
				});
			}
			return systemConfigUIDTOList;
		}
	}

	/**
	 * True when at least one system group is disabled; false when there are none.
	 */
	private boolean getOverAllSystemGroupState(SystemConfigUIDTO systemConfigUIDTO)
	{
		List<SystemGroupDTO> systemGroups = systemConfigUIDTO.getSystemGroups();
		boolean status = false;
		if (ObjectUtils.isEmpty(systemGroups)) {
			return status;
		}
		for (SystemGroupDTO systemGroup : systemGroups) {
			status = status | systemGroup.isDisabled();
		}
		return status;
	}

	/**
	 * Replaces each date DTO present with one rebuilt by the convertor utility from its getDate
	 * value in the requested locale; absent dates stay null.
	 */
	private void parseDateOfSystem(SystemConfigUIDTO systemConfigUIDTO, String locale) {
		if (systemConfigUIDTO.getDateAdded() != null) {
			systemConfigUIDTO.setDateAdded(utility.createDateDTO(new Date(systemConfigUIDTO.getDateAdded().getDate()),
					true, false, locale));
		}
		if (systemConfigUIDTO.getLastModified() != null) {
			systemConfigUIDTO.setLastModified(utility
					.createDateDTO(new Date(systemConfigUIDTO.getLastModified().getDate()), true, false, locale));
		}
	}

	/**
	 * Maps each cached system id to true when it is absent from the service's disable list and to
	 * false when listed, and sets the matching disabled flag on the cached DTO. Example: disable
	 * list {S2} with systems S1 and S2 gives {S1=true, S2=false}. A null disable list returns an
	 * empty map.
	 */
	@Override
	public Map<String, Boolean> getSystemValidityStateList(String facilityId, String localeStr) throws BaseException {
		synchronized (this) {
			List<SystemConfigUIDTO> systemConfigUIDTOList = SYSTEM_CONFIG_CACHE.values().stream().map(v -> {
				try {

					SystemConfigUIDTO systemConfigUIDTO = v.getSystemConfigUIDTO(localeStr);
					parseDateOfSystem(systemConfigUIDTO, localeStr);
					return systemConfigUIDTO;
				} catch (BaseException e) {
					throw new BaseRuntimeException(e);
				}
			}).collect(Collectors.toList());
			if (!licenseService.isValid() || systemConfigUIDTOList.size() > licenseService.getNumberOfSystemAllowed()) {
				Collections.sort(systemConfigUIDTOList, (o1, o2) -> {
					if (o1.getSystemName() == null && o2.getSystemName() == null)
						return 0;
					if (o1.getSystemName() == null)
						return 1;
					if (o2.getSystemName() == null)
						return -1;

					if (o1.getSystemName().trim().equalsIgnoreCase(o2.getSystemName().trim()))
						return 0;
					if (o1.getSystemName().trim().compareToIgnoreCase(o2.getSystemName().trim()) > 0)
						return 1;
					else
						return -1;
				});
			}
			HashMap<String, Boolean> systemsState = new HashMap<>();

			Set<String> disableSystemList = systemService.getDisableSystemList();
			// Stays false, so listed systems get disabled = true and state false, and all others
			// the reverse.
			boolean validity = false;
			if (disableSystemList != null) {
				for (int i = 0; i < systemConfigUIDTOList.size(); i++) {
					if (disableSystemList.contains(systemConfigUIDTOList.get(i).getSystemId())) {
						systemConfigUIDTOList.get(i).setDisabled(!validity);
						systemsState.put(systemConfigUIDTOList.get(i).getSystemId(), validity);
					} else {
						systemConfigUIDTOList.get(i).setDisabled(validity);
						systemsState.put(systemConfigUIDTOList.get(i).getSystemId(), !validity);
					}
				}
			}
			return systemsState;
		}
	}

	/**
	 * Inner class, so it uses the enclosing component's convertors and services to build its UI
	 * DTOs.
	 */
	private class CacheData {
		private final ISystemConfig system;
		private final Map<String, SystemConfigUIDTO> uiMap = new ConcurrentHashMap<>();

		CacheData(ISystemConfig system) {
			this.system = system;
		}

		ISystemConfig getSystemConfig() {
			return this.system;
		}

		/**
		 * A missing locale is built under LOCK with a second check so concurrent callers build it
		 * only once. For a present locale, a set isSystemGroupUpdated flag drops every locale and
		 * rebuilds only the requested one. This code does not reset the flag, so while it stays
		 * set each call rebuilds.
		 */
		SystemConfigUIDTO getSystemConfigUIDTO(String localeStr) throws BaseException {
			String locale = StringUtils.isEmpty(localeStr) ? DEFAULT_LOCALE : localeStr;
			if (!exists(locale)) {
				synchronized (LOCK) {
					if (!exists(locale)) {
						save(this.system, locale);
					}
				}
			} else {
				synchronized (LOCK) {
					if (system.isSystemGroupUpdated())
					{
						uiMap.clear();
						save(this.system, locale);
					}
				}
			}
			return uiMap.get(locale);
		}

		/**
		 * Null-safe check; a null locale never counts as present.
		 */
		private Boolean exists(String locale) {
			return (locale != null) && (uiMap.get(locale) != null);
		}

		private void save(ISystemConfig sysConfig, String localeStr) throws BaseException {
			parseSystemConfig(sysConfig, Optional.ofNullable(localeStr));
		}

		/**
		 * Converts the config to a SystemConfigDTO, attaches device group names, rounds the
		 * warning threshold, loads the facility's device types for the locale, and stores the
		 * final UI DTO under that locale.
		 */
		private void parseSystemConfig(ISystemConfig sysConfig, Optional<String> locale) throws BaseException {
			String localeStr = locale.isPresent() && !StringUtils.isEmpty(locale.get()) ? locale.get() : DEFAULT_LOCALE;
			SystemConfigDTO sysConfigDTO = systemConvertor.convert(sysConfig, localeStr);

			this.addDeviceGroupTodeviceDTO(sysConfig, sysConfigDTO.getAssignedDevices());

			if (sysConfigDTO.getMovingAverageWarningThreshold() != null) {
				sysConfigDTO.setMovingAverageWarningThreshold((float) APUnitConverter.roundingValue(
						sysConfigDTO.getMovingAverageWarningThreshold().floatValue(), FLOAT_PRECISION));
			}
			// Fall back to the default facility if the system's facility id is empty
			String facilityId = StringUtils.isEmpty(sysConfig.getFacilityId()) ? "1" : sysConfig.getFacilityId();
			Map<String, DeviceTypeDTO> types = facilityService.getDeviceTypes(facilityId, localeStr);

			uiMap.put(localeStr, systemConvertor.convert(sysConfigDTO, types));
		}

		/**
		 * Adds the id and name of each device group of the system to the
		 * matching device DTOs.
		 */
		private void addDeviceGroupTodeviceDTO(ISystemConfig systemConfig, Set<DeviceDTO> devices) 
		{
			if ((devices == null) || devices.isEmpty()) {
				return;
			}
			Map<String, Map<String, String>> deviceGroupMap = getDeviceToDeviceGroupMap(systemConfig);
			if (ObjectUtils.isEmpty(deviceGroupMap)) {
				return;
			}
			// Devices without any group get null device groups, because the map has no entry for
			// them.
			devices.forEach(device -> {
				device.setDeviceGroups(deviceGroupMap.get(device.getDeviceId()));
			});
		}

		/**
		 * Inverts group-to-device assignments into device id to (group id to group name). Example:
		 * G1 "Line A" with D1 and D2, and G2 "Line B" with D2, give {D1={G1=Line A}, D2={G1=Line
		 * A, G2=Line B}}.
		 */
		private Map<String, Map<String, String>> getDeviceToDeviceGroupMap(ISystemConfig systemConfig) 
		{
			Map<String, Map<String, String>> result = new HashMap<>();
			if (!ObjectUtils.isEmpty(systemConfig.getDeviceGroups())) {
				systemConfig.getDeviceGroups().values().forEach(group -> {
					if ((group.getAssignedDevices() != null) && !group.getAssignedDevices().isEmpty()) {
						group.getAssignedDevices().keySet().forEach(deviceId -> {
							if (!result.containsKey(deviceId)) {
								result.put(deviceId, new HashMap<>());
							}
							result.get(deviceId).put(group.getDeviceGroupId(), group.getDeviceGroupName());
						});

					}
				});
			}
			return result;
		}
	}

	/**
	 * Only "Non-Redundant" is ever stored, so callers must pass that key: once the map is
	 * non-empty, any other key returns null, which cannot be unboxed to int.
	 */
	@Override
	public int getSystemTypeCount(String type) {
		if (SYSTEM_TYPE_MAP != null && !SYSTEM_TYPE_MAP.isEmpty()) {
			return SYSTEM_TYPE_MAP.get(type);
		} else {
			return 0;
		}
	}
	
	/**
	 * Reads the lowercased type from the license's "system-setup" section. Without that section,
	 * or when org.json's get throws because the key is absent, non-redundant falls back to the
	 * overall licensed system count and every other type gets 0.
	 */
	@Override
	public Integer allowedSystemInLicense(String type) {
		try {
			JSONObject systemType = licenseService.getTypeJsonByTypeName("system-setup");
			if (systemType != null) {
				return (Integer) systemType.get(type.toLowerCase());
			} else {
				// Lowercasing before equalsIgnoreCase changes nothing; the test matches
				// "Non-Redundant" in any case.
				if ("Non-Redundant".toLowerCase().equalsIgnoreCase(type)) {
					return licenseService.getNumberOfSystemAllowed();
				} else {
					return 0;
				}
			}
		} catch (JSONException je) {
			if (LOG.isInfoEnabled()) {
				LOG.info("license does't have permission to create Active-Active or Active-Passive systems.");
			}
			if ("Non-Redundant".toLowerCase().equalsIgnoreCase(type)) {
				return licenseService.getNumberOfSystemAllowed();
			} else {
				return 0;
			}
		}
	}

}
