/*
 * Abstract base for configuration services. It validates incoming statistic and condition DTOs,
 * both for format and against the barcode-level conditions and statistics configured in a system.
 * It also detects duplicate device IP addresses, attaches device-group membership to device DTOs,
 * and wraps the undo service to snapshot and fetch earlier system configurations. Most validation
 * runs Spring Assert inside a try block, then rethrows the IllegalArgumentException or
 * IllegalStateException as ParameterValidationException, sometimes after translating the assertion
 * message key through the localized messages service. Collaborators are field-injected, and
 * subclasses reach most of them through the getters.
 */
package com.galrivio.ilcore.service.config;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.DataStoreException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.common.v1.enums.StatLevelEnum;
import com.galrivio.as.models.enterprise.v1.ConditionDTO;
import com.galrivio.as.models.enterprise.v1.StatisticDTO;
import com.galrivio.il.commons.dao.entity.config.IConditionConfig;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.IStatisticConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemStatisticConfig;
import com.galrivio.il.commons.model.global.config.ChangesHistoryDTO;
import com.galrivio.il.commons.model.global.config.DeviceDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigImportDTO;
import com.galrivio.ilcore.service.ILocalizedMessagesService;
import com.galrivio.ilcore.service.IUndoService;
import com.galrivio.ilcore.util.ValidationUtil;
import com.galrivio.ilcore.util.convertor.SystemConfigConvertor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.util.ObjectUtils;

@SuppressWarnings("PMD.TooManyMethods")
public abstract class BaseConfigService {

    /**
     * Source of cached system configurations; used to scan every system's devices for IP clashes
     * and to read the current system before a snapshot is stored.
     */
    @Autowired
    private ISystemConfigurationCache systemConfigCache;
    @Autowired
    private IFacilityService facilityService;
    @Autowired
    private IUndoService undoService;

    @Autowired
    private SystemConfigConvertor systemConvertor;

    /**
     * Queried only by isBarcodEnabled for the BARCODE feature.
     */
    @Autowired
    private ILicenseService licenseService;

    @Autowired
    private ISystemGroupConfigurationCache systemGroupConfigCache;

    /**
     * Turns assertion message keys into user text in getLocalizedMessage; if a lookup fails, the
     * key itself is used instead.
     */
    @Autowired
    private ILocalizedMessagesService localizedMessagesService;

    private static final Logger LOG =
        LoggerFactory.getLogger(BaseConfigService.class);
    /**
     * Message fragments that carry their own leading and trailing spaces so they can be joined
     * directly, e.g. CONDITION + ID gives " Condition  Id " with a doubled space between the
     * words.
     */
    private static final String INVALID = "Invalid input parameter. ";
    private static final String STATISTIC = " Statistic ";
    private static final String CONDITION = " Condition ";
    private static final String NAME = " Name ";
    private static final String ID = " Id ";
    private static final String LEVEL = " Level ";
    private static final String VALID_LEVEL = ": Condition Level should be OLC or BLC";
    private static final String VALID_OLC_LEVEL = ": Condition Level should be OLC";
    private static final String VALID_BLC_LEVEL = ": Condition Level should be BLC";
    private static final String THRESHOLD = " Threshold";
    private static final String FOR = " for the ";
    private static final String NOT_CONFIGURED = " Not Configured ";
    /**
     * Package-private prefix for validateRequiredFields messages; a blank statistic name yields
     * "Missing required field -  Statistic  Name ".
     */
    static final String MISSING_REQUIRED_FIELD = "Missing required field - ";

    /**
     * Validates the no read threshold that it in between (1-1000)
     *
     * @param noReadValue -- no read threshold value
     * @throws ParameterValidationException
     */
    protected void validateNoReadThreshold(final Integer noReadValue)
            throws ParameterValidationException {
        // Null means not set and passes; otherwise the inclusive range 1 to 1000 applies, so 1 and
        // 1000 pass while 0 and 1001 fail. The exception carries a message key plus both bounds as
        // arguments.
        if (noReadValue != null && (noReadValue > 1000 || noReadValue < 1)) {
            throw new ParameterValidationException(
                "INVALID_NO_READ_THRESHOLD_VALUE", 1, 1000);
        }
    }

    /**
     * Validates the DTO for statistics
     *
     * @param deviceStats The device stats
     * @param systemConfig The systemconfig
     * @param locale The current user locale
     * @throws ParameterValidationException The Parameter Validation Exception.
     */
    protected void validateStatistics(final Set<StatisticDTO> deviceStats,
        final ISystemConfig systemConfig, final String locale)
        throws BaseException {
        // A null or empty set skips every check. When BLC statistics are configured,
        // validateBarcodeStatistic already runs validateStatisticDTO on each stat, so the loop
        // below validates each stat a second time.
        if (deviceStats != null && !deviceStats.isEmpty()) {
            validateBarcodeStatistic(deviceStats, systemConfig, locale);
            Iterator<StatisticDTO> iterator = deviceStats.iterator();
            while (iterator.hasNext()) {
                StatisticDTO stat = iterator.next();
                validateStatisticDTO(stat, locale);
            }
        }
    }

    /**
     * Each requested stat must be format-valid, its condition must match a configured BLC
     * condition by id, name and level, and its statistic id and name must exist under that
     * condition id. If the system has no barcode-level statistics, any non-empty request is
     * rejected outright, naming the system.
     */
    protected void validateBarcodeStatistic(final Set<StatisticDTO> request,
        final ISystemConfig systemConfig, final String locale)
        throws BaseException {
        Map<String, IConditionConfig> configuredConditions = systemConfig
            .getBarcodeLevelConditions();
        Map<String, Map<String, ISystemStatisticConfig>> configuredStats = systemConfig
            .getBarcodeLevelStatistics();

        if (configuredStats != null && !configuredStats.isEmpty()) {
            for (StatisticDTO stat : request) {
                validateStatisticDTO(stat, locale);
                // validating with configured values
                isConfiguredCondition(configuredConditions, stat.getCondition());
                isConfiguredStatistic(configuredStats, stat);
            }
        } else if (request != null && !request.isEmpty()) {
            throw new ParameterValidationException(INVALID
                + "Trying to add a device with statistics when there are no BLC statistics configured in the System: "
                + systemConfig.getSystemName());
        }
    }

    /**
     * Compares the requested condition with the configured BLC condition map keyed by condition
     * id. The id must be present, the configured name must equal the requested name exactly, and
     * the configured level's enum name must equal the requested level string. For example,
     * configured BLC matches "BLC" but not "blc", and a configured level of null always fails.
     */
    private void isConfiguredCondition(
        final Map<String, IConditionConfig> configuredConditions,
        final ConditionDTO condition) throws ParameterValidationException {
        if (condition == null) {
            throw new ParameterValidationException(INVALID + CONDITION);
        }

        String conditionId = condition.getConditionId();
        if (!configuredConditions.containsKey(conditionId)) {
            throw new ParameterValidationException(CONDITION + ID + conditionId
                + FOR + CONDITION + NAME + condition.getName()
                + NOT_CONFIGURED + "as a BLC condition");
        } else if (!configuredConditions.get(conditionId).getName()
            .equals(condition.getName())) {
            throw new ParameterValidationException(CONDITION + NAME
                + condition.getName() + NOT_CONFIGURED);
        } else if (configuredConditions.get(conditionId).getLevel() == null
            || !configuredConditions.get(conditionId).getLevel().name()
            .equals(condition.getLevel())) {
            throw new ParameterValidationException(FOR + CONDITION + NAME
                + condition.getName() + CONDITION + LEVEL
                + condition.getLevel() + " is Not Matching with Configured "
                + CONDITION + LEVEL);
        }
    }

    /**
     * configuredStats is keyed first by condition id and then by statistic id. An unknown
     * condition id, an unknown statistic id under a known condition, or a configured name that
     * differs from the requested name each throws, and each message names the condition.
     */
    private void isConfiguredStatistic(
        final Map<String, Map<String, ISystemStatisticConfig>> configuredStats,
        final StatisticDTO stat) throws ParameterValidationException {

        if (stat == null) {
            throw new ParameterValidationException(INVALID + STATISTIC);
        }

        if (stat.getCondition() == null) {
            throw new ParameterValidationException(INVALID + CONDITION);
        }

        String conditionId = stat.getCondition().getConditionId();
        String statisticId = stat.getStatisticId();
        if (configuredStats.containsKey(conditionId)) {
            if (!configuredStats.get(conditionId).containsKey(statisticId)) {
                throw new ParameterValidationException(STATISTIC + ID
                    + statisticId + NOT_CONFIGURED + FOR + CONDITION + NAME
                    + stat.getCondition().getName());
            }

            // Validating with the configured statistics name

            ISystemStatisticConfig configStatistic = configuredStats
                .get(conditionId).get(statisticId);

            // An entry present under its key but holding null skips the name comparison and
            // passes.
            if (configStatistic != null) {
                if (!configStatistic.getName().equals(stat.getName())) {
                    throw new ParameterValidationException(STATISTIC + NAME
                        + stat.getName() + NOT_CONFIGURED + FOR + CONDITION
                        + NAME + stat.getCondition().getName());
                }
            }

        } else {
            throw new ParameterValidationException(
                FOR + CONDITION + NAME + stat.getCondition().getName()
                    + CONDITION + ID + conditionId + NOT_CONFIGURED + FOR
                    + STATISTIC);
        }
    }

    /**
     * Validates the conditionDTO and throws exception if any
     *
     * @param condition The condition
     * @param locale The current user locale
     * @throws ParameterValidationException
     */
    protected void validateConditionDTO(ConditionDTO condition,
        final String locale) throws BaseException {
        // Assertion messages here are message keys. The catch below localizes them under the
        // "bip-services" category. The level must equal exactly "OLC" or "BLC" as given by the
        // enum's toString.
        try {
            Assert.notNull(condition, "INVALID_CONDITION");
            Assert.notNull(condition.getName(),
                "CONDITION_NAME_NULL_EMPTY_ERROR");
            Assert.hasText(condition.getName(),
                "CONDITION_NAME_NULL_EMPTY_ERROR");
            Assert.state(
                ValidationUtil
                    .isNameValidWithOnlyAlphaNumericChars(condition.getName()),
                "CONDITION_NAME_CHARAS_ERROR");
            Assert.state(ValidationUtil.isNameLengthValid(condition.getName()),
                "CONDITION_NAME_EXCEED_ERROR");
            Assert.notNull(condition.getLevel(),
                "CONDITION_LEVEL_NULL_EMPTY_ERROR");
            Assert.hasText(condition.getLevel(),
                "CONDITION_LEVEL_NULL_EMPTY_ERROR");
            Assert.state(
                condition.getLevel()
                    .equals(EvaluationConditionLevel.OLC.toString())
                    || condition.getLevel().equals(
                    EvaluationConditionLevel.BLC.toString()),
                "CONDITION_INVALID_LEVEL_ERROR");
        } catch (IllegalArgumentException | IllegalStateException e) {
            // The exception message is the key passed to Assert; if no translation can be fetched,
            // the key becomes the exception text.
            String localizedMsg = getLocalizedMessage(e.getLocalizedMessage(),
                "bip-services", locale, (Object[]) null);
            throw new ParameterValidationException(localizedMsg, e);
        }
    }

    /**
     * Validate StatisticDTO and throws exception if any
     *
     * @param statistic The statistic to validate
     * @param locale The current user locale
     * @throws ParameterValidationException
     */
    protected void validateStatisticDTO(final StatisticDTO statistic,
        final String locale) throws BaseException {
        try {
            // Required fields are checked first so the getStatLevel().getLevel() and
            // getCondition() calls below cannot fail on nulls.
            validateRequiredFields(statistic);

            // Null thresholds are allowed. Otherwise the value's string form must pass the
            // one-decimal check and the value must lie in the inclusive range 0 to 100, so 0 and
            // 100 qualify while -1 and 101 fail.
            Assert.state(
                statistic.getThreshold() == null
                    || (ValidationUtil.isNumberWithOneDecimal(
                    statistic.getThreshold().toString())
                    && (statistic.getThreshold() >= 0
                    && statistic.getThreshold() <= 100)), INVALID + STATISTIC
                + THRESHOLD);

            // This throws ParameterValidationException directly, which the catch here does not
            // intercept, so its localized message reaches the caller unchanged.
            validateConditionDTO(statistic.getCondition(), locale);

            if (statistic.getStatLevel().getLevel().equals(StatLevelEnum.NONE)) {
                Assert.state(statistic.getCondition().getLevel()
                        .equals(EvaluationConditionLevel.OLC.name()), INVALID
                        + CONDITION + LEVEL + FOR + STATISTIC + VALID_OLC_LEVEL);
            } else {
                Assert.state(statistic.getCondition().getLevel()
                        .equals(EvaluationConditionLevel.BLC.name()), INVALID
                        + CONDITION + LEVEL + FOR + STATISTIC + VALID_BLC_LEVEL);
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            throw new ParameterValidationException(e.getMessage(), e);
        }
        // Name checks run only after the structural checks succeed, and they localize under the
        // "system-config" category rather than "bip-services".
        validateStatisticsName(statistic.getName(), locale);
    }

    /**
     * The three name rules run in order: no leading or trailing spaces, then length, then special
     * characters. The first failure supplies the message key.
     */
    private void validateStatisticsName(final String statName,
        final String locale) throws BaseException {
        try {
            Assert.state(
                ValidationUtil.isValidWithNoLeadingOrTrailingSpaces(statName),
                "STATISTIC_NAME_SPACE_ERROR");
            Assert.state(ValidationUtil.isNameLengthValid(statName),
                "STATISTIC_NAME_EXCEED_LENGTH_ERROR");
            Assert.state(
                ValidationUtil.isNameValidAndHasNoInvalidSplChars(statName),
                "STATISTIC_NAME_INVALID_SPECIAL_CHARS_ERROR");
        } catch (IllegalArgumentException | IllegalStateException e) {
            String localizedMsg = getLocalizedMessage(e.getLocalizedMessage(),
                "system-config", locale, (Object[]) null);
            throw new ParameterValidationException(localizedMsg, e);
        }

    }

    /**
     * Returns true if Ip Address pre-exists
     *
     * @param ipAddress, the ipAddress
     * @return true is matching IP is found else returns false
     */
    public boolean isIpAdded(final String ipAddress) {
        // Scans every device of every cached system for an exact string match with the address.
        // The break ends only the current system's device loop; later systems are still scanned,
        // but the flag is never reset once true.
        boolean matchFound = false;
        Map<String, IDeviceConfig> devices = null;
        List<ISystemConfig> systems = systemConfigCache.getAllSystems();
        for (ISystemConfig systemConfig : systems) {
            devices = systemConfig.getDevices();
            for (IDeviceConfig device : devices.values()) {
                if (ipAddress.equals(device.getIpAddress())) {
                    matchFound = true;
                    break;
                }
            }
        }
        return matchFound;
    }

    /**
     * Returns true if Ip Address pre-exists
     *
     * @param ipAddress, the ipAddress
     * @return true is matching IP is found else returns false
     */
    public boolean isIpAdded(final String ipAddress,
        final ISystemConfig systemConfig) {
        // Same exact-match scan as the method above, limited to the devices of the one given
        // system.
        boolean matchFound = false;
        Map<String, IDeviceConfig> devices = null;
        devices = systemConfig.getDevices();
        for (IDeviceConfig device : devices.values()) {
            if (ipAddress.equals(device.getIpAddress())) {
                matchFound = true;
                break;
            }
        }
        return matchFound;
    }

    /**
     * This function is to fetch the assigned device groups for the devices
     *
     * @param systemConfig The system configuration
     * @param devices The devices Dtos to be returned.
     */
    void addDeviceGroupTodeviceDTO(final ISystemConfig systemConfig,
        final Set<DeviceDTO> devices) {
        // A null or empty device set returns before the system's group map is built.
        if (devices == null || devices.isEmpty()) {
            return;
        }
        Map<String, Map<String, String>> deviceGroupMap = getDeviceToDeviceGroupMap(
            systemConfig);
        // When no system has groups mapped, each DTO's existing deviceGroups value is left as it
        // was.
        if (ObjectUtils.isEmpty(deviceGroupMap)) {
            return;
        }
        // A device assigned to no group gets null from the map, which replaces any groups the DTO
        // already held.
        devices.forEach(
            device -> device.setDeviceGroups(deviceGroupMap.get(device.getDeviceId())));

    }

    /**
     * Order matters: the stat level is checked before its getLevel(), and the condition before its
     * id, so each assertion dereferences only values already known to be non-null. The failing
     * assertion's text follows the MISSING_REQUIRED_FIELD prefix.
     */
    void validateRequiredFields(final StatisticDTO statistic)
        throws ParameterValidationException {
        try {
            Assert.notNull(statistic, INVALID + STATISTIC);
            Assert.notNull(statistic.getName(), STATISTIC + NAME);
            Assert.hasText(statistic.getName(), STATISTIC + NAME);
            Assert.notNull(statistic.getStatLevel(), STATISTIC + LEVEL);
            Assert.notNull(statistic.getStatLevel().getLevel(),
                STATISTIC + LEVEL);
            Assert.notNull(statistic.getCondition(), CONDITION);
            Assert.notNull(statistic.getCondition().getConditionId(),
                CONDITION + ID + FOR + STATISTIC);
        } catch (IllegalArgumentException | IllegalStateException e) {
            throw new ParameterValidationException(
                MISSING_REQUIRED_FIELD + e.getMessage(), e);
        }
    }

    /**
     * Inverts groups into deviceId -> (groupId -> groupName) using only the keys of each group's
     * assigned devices. For example, group G1 "Dock" with d1 and d2 plus group G2 "Gate" with d1
     * gives d1 -> {G1: Dock, G2: Gate} and d2 -> {G1: Dock}.
     */
    private Map<String, Map<String, String>> getDeviceToDeviceGroupMap(
        final ISystemConfig systemConfig) {
        Map<String, Map<String, String>> result = new HashMap<>();
        if (!ObjectUtils.isEmpty(systemConfig.getDeviceGroups())) {
            systemConfig.getDeviceGroups().values().forEach(group -> {
                if (group.getAssignedDevices() != null && !group
                    .getAssignedDevices().isEmpty()) {
                    group.getAssignedDevices().keySet().forEach(deviceId -> {
                        if (!result.containsKey(deviceId)) {
                            result.put(deviceId, new HashMap<>());
                        }
                        result.get(deviceId)
                            .put(group.getDeviceGroupId(),
                                group.getDeviceGroupName());
                    });
                }
            });
        }
        return result;
    }

    /**
     * Validates if the Stats exist in the system before adding to device.
     *
     * @param systemConfig, the system
     * @param statistics, the Set of stats added to device.
     * @throws ParameterValidationException, the exception if stat does'nt exist
     * in system.
     */
    protected void validateifStatsExist(
        final SystemConfigImportDTO systemConfig,
        final Set<StatisticDTO> statistics) throws BaseException {
        // Matching uses statistic names only, compared exactly. The first device stat whose name
        // is absent throws STATISTIC_NOT_EXIST with that name. When the import has no statistics,
        // any device stat fails, while an empty device set always passes.
        List<String> systemStatisticsNames = new ArrayList<String>();
        if (!ObjectUtils.isEmpty(systemConfig.getStatistics())) {
            systemConfig.getStatistics()
                .forEach(stat -> systemStatisticsNames.add(stat.getName()));
        }
        for (StatisticDTO deviceStat : statistics) {
            if (!systemStatisticsNames.contains(deviceStat.getName())) {
                throw new ParameterValidationException(
                    "STATISTIC_NOT_EXIST", deviceStat.getName());
            }
        }

    }

    /**
     * Mirrors validateStatisticDTO for imports, but uses message keys throughout and requires a
     * condition name rather than a condition id. Keys from these assertions are rethrown
     * untranslated, while failures from validateConditionDTO and validateStatisticsName arrive
     * already localized.
     */
    protected void validateStatsDTOBeforeImport(final StatisticDTO statistic,
        final String locale) throws BaseException {
        try {
            Assert.notNull(statistic, "INVALID_STATISTIC");
            Assert.notNull(statistic.getName(), "STATISTIC_NAME_NULL_EMPTY_ERROR");
            Assert.hasText(statistic.getName(), "STATISTIC_NAME_NULL_EMPTY_ERROR");
            Assert.notNull(statistic.getStatLevel(), "STATISTIC_LEVEL_NULL_EMPTY_ERROR");
            Assert.notNull(statistic.getStatLevel().getLevel(),
                "STATISTIC_LEVEL_NULL_EMPTY_ERROR");
            Assert.notNull(statistic.getCondition(), "INVALID_CONDITION");
            Assert.notNull(statistic.getCondition().getName(),
                "CONDITION_NAME_STATISTIC_NULL_EMPTY_ERROR");

            Assert.state(
                statistic.getThreshold() == null
                    || (ValidationUtil.isNumberWithOneDecimal(
                    statistic.getThreshold().toString())
                    && (statistic.getThreshold() >= 0
                    && statistic.getThreshold() <= 100)), "INVALID_STATISTIC_THRESHOLD");

            validateConditionDTO(statistic.getCondition(), locale);

            if (statistic.getStatLevel().getLevel().equals(StatLevelEnum.NONE)) {
                Assert.state(statistic.getCondition().getLevel()
                        .equals(EvaluationConditionLevel.OLC.name()),
                    "VALID_OLC_LEVEL");
            } else {
                Assert.state(statistic.getCondition().getLevel()
                        .equals(EvaluationConditionLevel.BLC.name()),
                    "VALID_BLC_LEVEL");
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            throw new ParameterValidationException(e.getMessage(), e);
        }
        validateStatisticsName(statistic.getName(), locale);
    }

    public ISystemConfigurationCache getSystemConfigCache() {
        return this.systemConfigCache;
    }

    public ISystemGroupConfigurationCache getSystemGroupConfigCache() {
        return this.systemGroupConfigCache;
    }

    public IFacilityService getFacilityService() {
        return this.facilityService;
    }

    public SystemConfigConvertor getSystemConvertor() {
        return systemConvertor;
    }

    /**
     * Replaces the injected convertor; savePreviousConfig reads it through getSystemConvertor, so
     * a replacement changes how snapshots are produced.
     */
    public void setSystemConvertor(SystemConfigConvertor systemConvertor) {
        this.systemConvertor = systemConvertor;
    }

    public IUndoService getUndoService() {
        return this.undoService;
    }

    /**
     * Reads the system from the cache by facility and system id, converts it with a null second
     * argument, and stores the result under configName.
     */
    protected void savePreviousConfig(String configName, String facilityId,
        String systemId) throws BaseException, IOException {
        // The snapshot is taken before the change, so undo can restore the prior state; the change
        // itself checks the licence.
        ISystemConfig systemConfig = systemConfigCache
            .getSystemById(facilityId, systemId);
        try {
            getUndoService().saveObject(configName,
                getSystemConvertor().convert(systemConfig, null), facilityId,
                systemId);
        } catch (Exception ex) {
            // Any failure in conversion or saving is logged with its message at error level and
            // its stack trace at debug level. It is then replaced by DataStoreException, so
            // callers never see the original exception type.
            LOG.error("Error in saving previous config={}, Error={}",
                configName, ex.getMessage());
            LOG.debug(ex.getMessage(), ex);
            throw new DataStoreException(
                "could not save previous system for undo");
        }
    }

    /**
     * Builds one history entry per system DTO, each sharing the facility, config name and user,
     * and stores the whole list in a single undo-service call. An empty list is still passed to
     * the undo service.
     */
    protected void savePreviousConfig(final String configName,
        final String facilityId, final List<SystemConfigDTO> systemsToSave,
        final String userId)
        throws BaseException, IOException {
        List<ChangesHistoryDTO<SystemConfigDTO>> historyDTOList = new ArrayList<>();
        systemsToSave.forEach(system -> {
            ChangesHistoryDTO<SystemConfigDTO> historyDTO = new ChangesHistoryDTO<>();

            historyDTO.setFacilityId(facilityId);
            historyDTO.setObjectName(configName);
            historyDTO.setSystemId(system.getSystemId());
            historyDTO.setUserId(userId);
            historyDTO.setObject(system);
            historyDTOList.add(historyDTO);
        });

        try {
            getUndoService().saveObjectList(historyDTOList);
        } catch (Exception ex) {
            LOG.error("Error in saving previous config={}, Error={}",
                configName, ex.getMessage());
            LOG.debug(ex.getMessage(), ex);
            throw new DataStoreException(
                "could not save previous system for undo");
        }
    }

    /**
     * Exceptions from the undo service are logged and swallowed. A lookup that fails and one that
     * returns null both end in ResourceNotFoundException, so callers always get a non-null map or
     * an exception.
     */
    protected Map<Short, SystemConfigDTO> getPreviousSystem(String config,
        String facilityId, String systemId) throws BaseException {
        Map<Short, SystemConfigDTO> response = null;
        try {
            response = getUndoService().getObject(config, SystemConfigDTO.class,
                facilityId, systemId);
        } catch (Exception ex) {
            LOG.error("Error getting previous object, exception={}",
                ex.getMessage());
            LOG.debug(ex.getMessage(), ex);
        }
        if (response == null) {
            throw new ResourceNotFoundException(
                "could not found the systemConfig from undo history");
        }
        return response;
    }

    /**
     * Multi-system form of the lookup above, using getObjectByIds with the same log-and-swallow
     * handling and the same null-to-ResourceNotFoundException rule.
     */
    protected Map<Short, SystemConfigDTO> getPreviousSystem(String configName,
        String facilityId, Set<String> systemIds) throws BaseException {
        Map<Short, SystemConfigDTO> response = null;
        try {
            response = getUndoService().getObjectByIds(configName,
                SystemConfigDTO.class, facilityId, systemIds);
        } catch (Exception ex) {
            LOG.error("Error getting previous object, exception={}",
                ex.getMessage());
            LOG.debug(ex.getMessage(), ex);
        }
        if (response == null) {
            throw new ResourceNotFoundException(
                "could not found the systemConfig from undo history");
        }
        return response;
    }

    /**
     * Delegates deletion by Short id, the same key type that the getPreviousSystem maps use. This
     * method neither catches nor wraps exceptions.
     */
    protected void removePreviousConfig(Short objectId) {
        getUndoService().deleteObject(objectId);
    }

    /**
     * Conditions are grouped in an outer map of maps. Groups are scanned in that map's iteration
     * order, and the first condition whose name equals the given name exactly is returned, or null
     * if none matches. When names repeat, that iteration order decides which condition is
     * returned.
     */
    protected IConditionConfig getConditionByName(String conditionName,
        ISystemConfig systemConfig) {
        for (Map<String, IConditionConfig> conditionMap : systemConfig
            .getConditions().values()) {
            IConditionConfig condition = conditionMap.entrySet().stream()
                .filter(conditionSet -> conditionSet.getValue().getName()
                    .equals(conditionName))
                .map(Map.Entry::getValue).findFirst().orElse(null);
            if (condition != null) {
                return condition;
            }
        }
        return null;
    }

    /**
     * Statistics are nested three maps deep. The first one whose name equals the given name
     * exactly is returned, or null if none matches. The match is cast to ISystemStatisticConfig,
     * so a stored value of another IStatisticConfig type would raise ClassCastException here.
     */
    protected ISystemStatisticConfig getStatisticByName(String statisticName,
        ISystemConfig systemConfig) {
        for (Map<String, Map<String, IStatisticConfig>> conditionStatisticMap : systemConfig
            .getStatistics().values()) {
            for (Map<String, IStatisticConfig> statisticMap : conditionStatisticMap
                .values()) {
                ISystemStatisticConfig statistic = (ISystemStatisticConfig) statisticMap.entrySet()
                    .stream()
                    .filter(statisticSet -> statisticSet.getValue().getName()
                        .equals(statisticName))
                    .map(Map.Entry::getValue).findFirst().orElse(null);
                if (statistic != null) {
                    return statistic;
                }
            }
        }
        return null;
    }

    /**
     * Reports whether the license service grants the BARCODE feature.
     */
    private boolean isBarcodEnabled() {
        return licenseService.hasFeature("BARCODE");
    }

    /**
     * Starts with the key as the fallback message. A BaseException from the lookup is logged and
     * the key is returned instead, so validation can still throw with some message. Other runtime
     * exceptions from the service propagate to the caller.
     */
    private String getLocalizedMessage(final String key,
        final String sub_category, final String locale,
        final Object... messageArgs) throws BaseException {
        String message = key;
        try {
            message = localizedMessagesService.getLocalizedMessage(key, sub_category, locale, messageArgs);
        } catch (BaseException e) {
            LOG.error(e.getLocalizedMessage(), e);
            message = key;
        }
        return message;
    }

}
