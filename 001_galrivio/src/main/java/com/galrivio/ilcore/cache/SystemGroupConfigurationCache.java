/*
 * Caches system group configurations in memory, keyed by group id, so lookups avoid the group
 * service after the first load. Each entry pairs the group entity with per-locale DTOs that are
 * converted on first request. Groups reach the cache through a full refreshCache(Boolean), through
 * loadSystemGroup for a single missing id, or through processSystemGroup, which checks group size,
 * recomputes statistics, saves, caches and notifies. All instances share static maps: LOCK guards
 * writes and DTO creation, REFRESH_SG_GROUP_LOCK lets only one full refresh run at a time, and the
 * per-type counts are rebuilt after refreshes, loads and deletes.
 */
package com.galrivio.ilcore.cache;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;
import com.galrivio.il.commons.exception.SystemGroupNotExistException;
import com.galrivio.il.commons.model.global.GroupSystemInfoDTO;
import com.galrivio.il.commons.util.LRUCache;
import com.galrivio.ilcore.dao.entity.config.ISystemGroupConfig;
import com.galrivio.ilcore.dao.entity.hibernate.config.SystemConfig;
import com.galrivio.ilcore.dao.service.ISystemGroupsCommonService;
import com.galrivio.ilcore.service.INotifierService;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;
import com.galrivio.ilcore.service.config.ISystemGroupConfigurationCache;
import com.galrivio.ilcore.util.SystemGroupUtil;
import com.galrivio.ilcore.util.convertor.IConvertorUtility;
import com.galrivio.ilcore.util.convertor.SystemGroupConvertor;

import java.time.Duration;
import java.time.Instant;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class SystemGroupConfigurationCache implements ISystemGroupConfigurationCache {
    /**
     * Static, so every instance of the component shares the same entries; the key is the system
     * group id.
     */
    private static final Map<String, CacheData> SYSTEM_GROUP_CACHE= new ConcurrentHashMap<>();
    private static final String DEFAULT_LOCALE = "en-US";
    /**
     * Held while entries are written, while per-locale DTOs are converted and while a single group
     * is fetched and processed; the refresh lock only keeps whole refreshes apart.
     */
    private static final Object LOCK = new Object();
    private static final Object REFRESH_SG_GROUP_LOCK = new Object();
    /**
     * Ids in this set make loadSystemGroup return without querying the service; it is built by
     * LRUCache.lruHashSet with a size of 10, emptied by clearSystemGroupCache, and
     * refreshSystemGroupConfig drops one id from it.
     */
    private static final Set<String> REGISTERED_SYSTEM_GROUP_OFFENDERS = LRUCache.lruHashSet(10);
    private static final Logger LOG = LoggerFactory.getLogger(SystemGroupConfigurationCache.class);

    /**
     * processSystemGroup deletes groups that have fewer than this many systems, while
     * updateSystemGroup deletes conventional groups that have this many or fewer.
     */
    private static final int MIN_SYSTEMS_IN_GROUP = 2;

    @Autowired
    private ISystemGroupsCommonService systemGroupService;

    /**
     * Injected as a lazy proxy, so Spring resolves the target bean on its first call rather than
     * at construction.
     */
    @Autowired
    @Lazy
    private ISystemConfigurationCache systemConfigCache;

    @Autowired
    @Lazy
    private ISystemConfigurationService systemService;

    @Autowired
    @Lazy
    private SystemGroupConvertor convertor;

    @Autowired
    private INotifierService notifierService;

    @Autowired
    @Lazy
    private IConvertorUtility utility;

    private static final String SYSTEM_GROUP_NOT_FOUND = "System Group with ID '%s' does not exist.";

    /**
     * Holds the counts for "active-active" and "active-passive" only; loadSystemGroupTypeCount
     * rebuilds it, and every loadSystemGroup and deleteGroup clears it first.
     */
    private static final Map<String, Integer> SYSTEM_GROUP_TYPE_MAP = new ConcurrentHashMap<>();

    @Override
    public int getSystemGroupTypeCount(String type) {
        // Returns 0 while no counts have been built, for example after a clear that was not
        // followed by a rebuild.
        if (SYSTEM_GROUP_TYPE_MAP != null && !SYSTEM_GROUP_TYPE_MAP.isEmpty()) {

            return SYSTEM_GROUP_TYPE_MAP.get(type);
        }
        return 0;
    }


    @Override
    public Map<String, CacheData> getSystemGroupCache () {
        return SYSTEM_GROUP_CACHE;
    }

    /**
     * One cached group: the entity as loaded or saved, plus its DTOs keyed by locale string, which
     * are filled only on demand.
     */
    private class CacheData {
        private final ISystemGroupConfig systemGroup;
        private final Map<String, SystemGroupDTO> uiMap;

        CacheData(ISystemGroupConfig systemGroup) {
            this.uiMap = new ConcurrentHashMap<>();
            this.systemGroup = systemGroup;
        }

        ISystemGroupConfig getSystemGroup() {
            return this.systemGroup;
        }

        /**
         * A null or empty locale falls back to "en-US", so getSystemGroup(null) and
         * getSystemGroup("") both read and fill the "en-US" slot.
         */
        SystemGroupDTO getSystemGroup(String localeStr) {
            localeStr = StringUtils.isEmpty(localeStr) ? DEFAULT_LOCALE : localeStr;

            // The check is done twice, first without the lock and then again inside it, so
            // concurrent callers asking for the same new locale convert it only once.
            if (!exists(localeStr)) {
                synchronized (LOCK) {
                    if (!exists(localeStr)) {
                        save(systemGroup, localeStr);
                    }
                }
            }
            return uiMap.get(localeStr);
        }

        private Boolean exists(String locale) {
            return locale != null && uiMap.get(locale) != null;
        }

        /**
         * Normalises the locale again so that save can be called on its own and still never stores
         * a value under an empty key.
         */
        private void save(ISystemGroupConfig sysConfig, String locale) {

            String localeStr = !StringUtils.isEmpty(locale) ? locale : DEFAULT_LOCALE;

            SystemGroupDTO systemGroupDTO = convertor.convert(sysConfig, localeStr);

            uiMap.put(localeStr, systemGroupDTO);
        }
    }

    /**
     * With true, every stored group is fetched again and sent through processSystemGroup, which
     * validates, saves and notifies. With false, the work happens only when the cache is empty,
     * and the groups are just linked to their systems and cached. Example: refreshCache(false) on
     * a filled cache loads nothing and only rebuilds the type counts.
     */
    @Override
    public void refreshCache(Boolean shouldProcessSystemGroups) {
        LOG.info("Refreshing system-group cache started, isStartup {}", shouldProcessSystemGroups);
        Instant startTime = Instant.now();
        try {
            synchronized (REFRESH_SG_GROUP_LOCK) {
                if (shouldProcessSystemGroups || SYSTEM_GROUP_CACHE.isEmpty()) {
                    // Also empties the offender set, so ids that were skipped before are looked up
                    // again after a refresh.
                    clearSystemGroupCache();
                    List<ISystemGroupConfig> systemGroups = systemGroupService.getAll("1");
                    for (ISystemGroupConfig systemGroup : systemGroups) {
                        if (shouldProcessSystemGroups) {
                            processSystemGroup(systemGroup);
                        } else {
                            refreshCache(systemGroup);
                        }
                    }
                }
            }
        } finally {
            // Sits in finally, so the type counts match whatever the cache holds even when loading
            // throws partway through.
            loadSystemGroupTypeCount();
            LOG.info("System-group cache refereshed in {} ms", Duration.between(startTime, Instant.now()).toMillis());
        }
    }

    @Override
    public void clearSystemGroupCache() {
            SYSTEM_GROUP_CACHE.clear();
            REGISTERED_SYSTEM_GROUP_OFFENDERS.clear();
    }

    /**
     * Example: a group with one system and id "g1" is deleted from the store, and a delete
     * notification goes out only if "g1" had been cached. A group without an id is neither deleted
     * nor cached.
     */
    private void processSystemGroup(ISystemGroupConfig systemGroup) {
        if (systemGroup == null
                || ObjectUtils.isEmpty(systemGroup.getSystems())
                || (systemGroup.getSystems().size() < MIN_SYSTEMS_IN_GROUP)) {

            if (systemGroup.getSystemGroupId() != null) {
                systemGroupService.delete("1", systemGroup.getSystemGroupId());
                if (SYSTEM_GROUP_CACHE.remove(systemGroup.getSystemGroupId()) != null) {
                    notifierService.notifySystemGroupDelete("1", systemGroup.getSystemGroupId());
                }
            }
        } else {
            processSystems(systemGroup);
        }
    }

    /**
     * The order matters. Statistics are computed first so that save persists them, and the saved
     * object then replaces the local reference, so that the instance the service returns is the
     * one that gets cached and announced.
     */
    private void processSystems(ISystemGroupConfig systemGroup) {
        synchronized (LOCK) {

            determineCommonStatistics(systemGroup);

            systemGroup = save(systemGroup);

            refreshCache(systemGroup);

            notifierService.notifiySystemGroupConfigurationChanges(systemGroup.getFacilityId(), systemGroup.getSystemGroupId()
            );
        }
    }

    /**
     * Links each system configuration and the group in both directions, then puts in a fresh
     * entry; a system id that the configuration cache rejects is logged and left unlinked.
     */
    public void refreshCache(ISystemGroupConfig systemGroup) {
        for (String systemId : systemGroup.getSystems()) {
            try {
                ISystemConfig systemConfig = systemConfigCache.getSystemById("1", systemId);

                systemConfig.add(systemGroup);
                systemGroup.add(systemConfig);
            } catch (BaseException e) {
                LOG.error("the system group {} contains none existing system configuration with id {}",
                        systemGroup, systemId);
                LOG.debug(e.getMessage(), e);
            }
        }

        CacheData data = new CacheData(systemGroup);
        synchronized (LOCK) {
            // The replaced entry's locale DTOs are cleared under LOCK, so anyone still holding
            // that old entry converts again rather than reading its earlier DTOs.
            if(SYSTEM_GROUP_CACHE.get(systemGroup.getSystemGroupId()) != null){
                SYSTEM_GROUP_CACHE.get(systemGroup.getSystemGroupId()).uiMap.clear();
            }
            SYSTEM_GROUP_CACHE.put(systemGroup.getSystemGroupId(), data);
        }
    }
    /**
     * Only groups flagged as updated go to the service; otherwise the same instance is returned
     * unchanged.
     */
    private ISystemGroupConfig save(ISystemGroupConfig systemGroup) {
        if (systemGroup.isUpdated()) {
            return systemGroupService.save(systemGroup);
        } else {
            return systemGroup;
        }
    }

    /**
     * Fills an empty cache with a plain refresh and then, for each cached group entity, sets a map
     * from system name to system id and type. Systems that have no type, or that the configuration
     * cache rejects, are left out, and when two systems share a name the later one wins.
     */
    @Override
    public List<ISystemGroup> getAllSystemGroups() {
        if (SYSTEM_GROUP_CACHE.isEmpty()) {
            refreshCache(false);
        }
        List<ISystemGroup> systemGroupList = null;

        systemGroupList = (SYSTEM_GROUP_CACHE.values() != null
                ? SYSTEM_GROUP_CACHE.values()
                .stream()
                .map(CacheData::getSystemGroup)
                .collect(Collectors.toList()) : Collections.emptyList());

        if (!systemGroupList.isEmpty()) {
            systemGroupList.forEach((group)-> {
                Map<String, GroupSystemInfoDTO> systemNameTypeMap= new HashMap<>();
                ISystemConfig systemInfo = null;
                for (String systemId : group.getSystems()) {
                    try {
                        GroupSystemInfoDTO groupSystemInfo= new GroupSystemInfoDTO();
                        systemInfo = systemConfigCache.getSystemById("1", systemId);
                        if(systemInfo!=null && systemInfo.getSystemType()!=null) {
                            groupSystemInfo.setSystemId(systemId);
                            groupSystemInfo.setSystemType(systemInfo.getSystemType());
                            systemNameTypeMap.put(systemInfo.getSystemName(), groupSystemInfo);
                        }
                    } catch (
                            BaseException e) {
                        LOG.error("Getting error when try to fetch system info: {}", e.getMessage());
                    }
                }
                // Writes onto the cached entity itself, so every caller of this method sees the
                // same map.
                group.setSystemType(systemNameTypeMap);
            });
        }

        return systemGroupList;
    }

    /**
     * Fills an empty cache first, then returns the DTO of each group for the locale. The disabled
     * flag is set only when the disable list is not null; otherwise it keeps its earlier value.
     * These setters act on the cached DTO instances, so the changes remain in uiMap.
     */
    @Override
    public List<SystemGroupDTO> getAllSystemGroupDtos(String locale) {
        if (SYSTEM_GROUP_CACHE.isEmpty()) {
            LOG.info("getAllSystemGroupDtos(): Sytem-Group Cache is emtpy, going to refresh Cache");
            refreshCache(false);
        }

        Set<String> disableGroupList = systemService.getDisableGroupList();
        return SYSTEM_GROUP_CACHE.values().stream()
                .map(cache -> {
                    SystemGroupDTO systemGroupDTO = cache.getSystemGroup(locale);
                    if (disableGroupList != null){
                        if (disableGroupList.contains(systemGroupDTO.getSystemGroupId())){
                            systemGroupDTO.setDisabled(true);
                        }else {
                            systemGroupDTO.setDisabled(false);
                        }
                    }
                    parseDateOfSystemGroup(systemGroupDTO, locale);
                    return systemGroupDTO;
                })
                .collect(Collectors.toList());
    }

    /**
     * Each date that is present is rebuilt through utility.createDateDTO from its getDate() value
     * for the given locale; a null date is left as null.
     */
    private void parseDateOfSystemGroup(SystemGroupDTO sgDTO, String locale) {

        if (sgDTO.getDateAdded() != null) {
            sgDTO.setDateAdded(
                    utility.createDateDTO(new Date(sgDTO.getDateAdded().getDate()), true, false, locale));
        }
        if (sgDTO.getDateModified() != null) {
            sgDTO.setDateModified(
                    utility.createDateDTO(new Date(sgDTO.getDateModified().getDate()), true, false, locale));
        }
    }

    /**
     * An empty id returns null at once; otherwise loadSystemGroup may fetch and cache the group
     * before the lookup.
     */
    @Override
    public ISystemGroupConfig getSystemGroup(String systemGroupId) {
        if (StringUtils.isEmpty(systemGroupId)) {
            return null;
        }

        loadSystemGroup(systemGroupId);

        return SYSTEM_GROUP_CACHE.get(systemGroupId) != null ? SYSTEM_GROUP_CACHE.get(systemGroupId).getSystemGroup() : null;
    }

    @Override
    public SystemGroupDTO getSystemGroup(String systemGroupId, String locale) {
        // Returns null when the id is neither cached nor found by the load, for example when the
        // store has no such group.
        loadSystemGroup(systemGroupId);

        CacheData data = SYSTEM_GROUP_CACHE.get(systemGroupId);
        SystemGroupDTO systemGroupDTO = data != null ? data.getSystemGroup(locale) : null;

        return systemGroupDTO;
    }

    /**
     * Removing the id from both the cache and the offender set makes the following loadSystemGroup
     * fetch it from the service again.
     */
    public void refreshSystemGroupConfig(String id) {
        SYSTEM_GROUP_CACHE.remove(id);
        REGISTERED_SYSTEM_GROUP_OFFENDERS.remove(id);

        loadSystemGroup(id);
    }

    @Override
    public void saveSystemGroup(ISystemGroup baseSystemGroup) throws BaseException {
        processSystemGroup((ISystemGroupConfig) baseSystemGroup);
    }

    @Override
    public void deleteGroup(String facilityId, String systemGroupId) throws BaseException {
        // Only a cached group can be deleted; for any other id a SystemGroupNotExistException is
        // thrown before anything is changed.
        CacheData data = SYSTEM_GROUP_CACHE.get(systemGroupId);
        if (data == null || data.getSystemGroup() == null) {
            throw new SystemGroupNotExistException(String.format(SYSTEM_GROUP_NOT_FOUND, systemGroupId));
        }
        // Detaches the group from each member's configuration; members that the configuration
        // cache rejects are logged and skipped, and the deletion goes on.
        for (String systemId : data.getSystemGroup().getSystems()) {
            try {
                SystemConfig systemConfig = (SystemConfig) systemConfigCache.getSystemById(facilityId, systemId);
                systemConfig.remove(data.getSystemGroup());
            } catch (BaseException e) {

                if (LOG.isErrorEnabled()) {
                    LOG.error("systemgroup {} to delete contains none existing system id {}",
                            data.getSystemGroup(), systemId);
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug(e.getMessage(), e);
                }
            }
        }
        // Deleting from the store, evicting, notifying and recounting all happen under LOCK, so no
        // single-group load can take place between these steps.
        synchronized (LOCK) {
            SYSTEM_GROUP_TYPE_MAP.clear();
            systemGroupService.delete(facilityId, systemGroupId);
            SYSTEM_GROUP_CACHE.remove(systemGroupId);
            notifierService.notifySystemGroupDelete(facilityId, systemGroupId);
            loadSystemGroupTypeCount();
        }
    }

    /**
     * Clears the type counts on every call. The method then returns early for an empty id, an id
     * that is already cached, or one in the offender set; in that case the counts stay empty, and
     * getSystemGroupTypeCount reports 0 until a later rebuild.
     */
    private void loadSystemGroup(String systemGroupId) {
        SYSTEM_GROUP_TYPE_MAP.clear();
        if (StringUtils.isEmpty(systemGroupId)
                || SYSTEM_GROUP_CACHE.containsKey(systemGroupId)
                || REGISTERED_SYSTEM_GROUP_OFFENDERS.contains(systemGroupId)) {
            return;
    }

        synchronized (LOCK) {
            ISystemGroupConfig systemGroup = systemGroupService.getById("1", systemGroupId);

            if (systemGroup != null) {
                // A found group is validated, saved and cached by processSystemGroup before the
                // change notification is sent; a group the service does not have is announced as
                // deleted instead.
                processSystemGroup(systemGroup);
                notifierService.notifiySystemGroupConfigurationChanges("1", systemGroupId);
            } else {
                notifierService.notifySystemGroupDelete("1", systemGroupId);
            }
        }
        loadSystemGroupTypeCount();
    }

    /**
     * Example: cached groups typed "Active-Active", "active-passive" and "CONVENTIONAL" give
     * {active-active=1, active-passive=1}, because matching ignores case and any other type is not
     * counted. An empty cache leaves the map empty.
     */
    private void  loadSystemGroupTypeCount() {
        SYSTEM_GROUP_TYPE_MAP.clear();
        if ((SYSTEM_GROUP_CACHE != null) && (SYSTEM_GROUP_CACHE.size() > 0)) {
            int activeActiveCount = 0;
            int activePassiveCount = 0;

            CacheData val;

            for (Map.Entry<String, CacheData> entry : SYSTEM_GROUP_CACHE.entrySet()) {
                val = entry.getValue();
                if ((val.getSystemGroup() != null) &&
                        (val.getSystemGroup().getGroupType() != null)) {
                    if (val.getSystemGroup().getGroupType().equalsIgnoreCase("active-active")) {
                        ++activeActiveCount;
                    } else if (val.getSystemGroup().getGroupType().equalsIgnoreCase("active-passive")) {
                        ++activePassiveCount;
                    }
                }
            }

            SYSTEM_GROUP_TYPE_MAP.put("active-active", activeActiveCount);
            SYSTEM_GROUP_TYPE_MAP.put("active-passive", activePassiveCount);
        }
    }


    /**
     * Checks only the groups already cached and ignores case; it does not load an empty cache
     * first.
     */
    @Override
    public boolean isNameExist(String systemGroupName) {
        return SYSTEM_GROUP_CACHE.values()
                .stream()
                .anyMatch(data -> data.getSystemGroup().getSystemGroupName().equalsIgnoreCase(systemGroupName));
    }

    /**
     * Returns the first cached group whose name matches, ignoring case, or null if none does.
     * ConcurrentHashMap does not fix an iteration order, so which match comes first is not
     * defined.
     */
    @Override
    public ISystemGroupConfig getSystemGroupByName(String systemGroupName) {
        CacheData groupData = SYSTEM_GROUP_CACHE.values()
                .stream()
                .filter(data -> data.getSystemGroup().getSystemGroupName().equalsIgnoreCase(systemGroupName))
                .findFirst()
                .orElse(null);

        return groupData != null ? groupData.getSystemGroup() : null;
    }

    /**
     * Names are taken from the group's system entities, which refreshCache and
     * determineCommonStatistics fill. An unknown name gives an empty set rather than null.
     */
    @Override
    public Set<String> getSystemNamesByGroupName(String systemGroupName) {
        CacheData groupData = SYSTEM_GROUP_CACHE.values()
                .stream()
                .filter(data -> data.getSystemGroup().getSystemGroupName().equalsIgnoreCase(systemGroupName))
                .findFirst()
                .orElse(null);
        HashSet<String> result = new HashSet<>();
        if (groupData != null) {
            groupData.getSystemGroup().getSystemEntities().forEach(s -> result.add(s.getSystemName()));
        }
        return result;
    }

    /**
     * For each group the system belongs to, the stored group is loaded, the system is added and
     * the statistics are recomputed. If a conventional group then has no statistics, it is deleted
     * when it holds two or fewer systems; otherwise this system is taken out of it in both
     * directions. Example: with three systems, one is removed and the remaining two are saved.
     */
    @Override
    public void updateSystemGroup(ISystemConfig systemConfig) throws BaseException {
        boolean updateSystemGroup = !ObjectUtils.isEmpty(systemConfig.getSystemGroups());

        if (updateSystemGroup) {
            Iterator<ISystemGroup> systemGroupItr = systemConfig.getSystemGroups().iterator();
            while (systemGroupItr.hasNext()) {
                ISystemGroup systemGroup = systemGroupItr.next();
                ISystemGroupConfig systemGroupConfig =
                        systemGroupService.getById("1", systemGroup.getSystemGroupId());
                systemGroupConfig.add(systemConfig);

                determineCommonStatistics(systemGroupConfig);

                if (ObjectUtils.isEmpty(systemGroupConfig.getStatistics())
                        && !StringUtils.isEmpty(systemGroupConfig.getSystemGroupId())
                        && systemGroupConfig.getGroupType().equalsIgnoreCase("CONVENTIONAL")) {
                    if (systemGroupConfig.getSystems().size() <= MIN_SYSTEMS_IN_GROUP) {
                        // The return leaves the whole method, so groups later in the iteration are
                        // not processed after a deletion.
                        deleteGroup(systemGroupConfig.getFacilityId(), systemGroupConfig.getSystemGroupId());
                       return;
                    } else {
                        systemGroupConfig.removeSystem(systemConfig.getSystemId());
                        systemConfig.remove(systemGroupConfig);
                    }
                }

                // Saving goes through processSystemGroup, which deletes the group again if it now
                // has fewer than two systems.
                saveSystemGroup(systemGroupConfig);
            }

        }
    }

    /**
     * Systems that the configuration cache does not return, or rejects, are logged and left out of
     * the entities, and the rebuilt group is then passed to
     * SystemGroupUtil.determineCommonStatistics.
     */
    private void determineCommonStatistics(ISystemGroupConfig systemGroup) {
        //clear system entities to rebuild them from the system configuration cache
        systemGroup.clearSystemEntities();
        for (String systemId : systemGroup.getSystems()) {
            try {
                ISystemConfig systemConfig = systemConfigCache.getSystemById("1", systemId);
                if (systemConfig == null) {
                    LOG.error("The system group {} has system id {} that cannot be found!",
                            systemGroup, systemId);
                    continue;
                }
                systemGroup.add(systemConfig);
            } catch (BaseException e) {
                LOG.error("the system group {} contains none existing system configuration with id {}",
                        systemGroup, systemId);
                LOG.debug(e.getMessage(), e);
            }
        }

        SystemGroupUtil.determineCommonStatistics(systemGroup);
    }

    /**
     * Matches the id against each cached group's system id list and returns an empty list, never
     * null, when no group contains it.
     */
    @Override
    public List<ISystemGroup> getSystemGroupBySystemId(String systemId) {
        List<ISystemGroup> groupData = SYSTEM_GROUP_CACHE.values()
                .stream()
                .filter(cacheData->cacheData.getSystemGroup().getSystems().contains(systemId))
                .map(cacheData->cacheData.getSystemGroup())
                .collect(Collectors.toList());

        return groupData == null ? null : groupData;
    }

    /**
     * Unlike getSystemGroup, this never loads from the service: an id that is not cached returns
     * null.
     */
    @Override
    public SystemGroupDTO getSystemGroupDTO(String systemGroupId, String locale) {
        CacheData systemGroupCacheKey = SYSTEM_GROUP_CACHE.get(systemGroupId);
        return !ObjectUtils.isEmpty(systemGroupCacheKey) ? systemGroupCacheKey.getSystemGroup(locale) : null;
    }

    /**
     * Fills an empty cache first, then keeps only the groups whose DTO duplicate-check flag equals
     * isDuplicateCheckOn. The second lookup of the DTO for the locale reuses the one that the
     * filter built, and its dates are reformatted in place on that cached DTO.
     */
    @Override
    public List<SystemGroupDTO> getAllGroupsDTO(String facilityId, boolean isDuplicateCheckOn, String locale) {
        if (SYSTEM_GROUP_CACHE.isEmpty()) {
            LOG.info("getAllSystemGroupDtos(): Sytem-Group Cache is emtpy, going to refresh Cache");
            refreshCache(false);
        }
        return SYSTEM_GROUP_CACHE.values().stream()
                .filter(cacheData->isDuplicateCheckOn == cacheData.getSystemGroup(locale).isDuplicateCheck())
                .map(cacheData -> {
                    SystemGroupDTO systemGroupDTO = cacheData.getSystemGroup(locale);
                    parseDateOfSystemGroup(systemGroupDTO, locale);
                    return systemGroupDTO;
                })
                .collect(Collectors.toList());
    }
}
