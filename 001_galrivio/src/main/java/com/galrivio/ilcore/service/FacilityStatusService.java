/*
 * Builds facility status views by calling a remote service at the AAP base URL over REST, plus a
 * second service at the DACQ base URL for blocked systems, and merging the replies with local
 * facility, license, system group and system configuration data. A status request fetches the raw
 * status map, flattens it by cache key and fills the facility header fields. For a V2 result it
 * then builds one status per system group, converts each system entry, and drops grouped systems
 * from the flat list. Along the way it narrows a shared map of condition names and levels to those
 * the groups and systems report alike, then uses that map to collect common statistics and
 * conditions. Shift lookups and event resets are thin REST calls with locale date formatting.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ConnectionFailureException;
import com.galrivio.as.models.common.v1.ShiftHistoryDTO;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.common.v1.enums.HealthState;
import com.galrivio.as.models.common.v1.enums.SystemGroupHealthState;
import com.galrivio.as.models.enterprise.v1.CommonConditionsDTO;
import com.galrivio.as.models.enterprise.v1.CommonStatsDTO;
import com.galrivio.as.models.enterprise.v1.FacilityStatusDTO;
import com.galrivio.as.models.enterprise.v1.StatisticStatusDTO;
import com.galrivio.as.models.enterprise.v1.SystemStatusDTO;
import com.galrivio.as.models.enterprise.v2.SystemConfigSimplifiedDTO;
import com.galrivio.as.models.enterprise.v2.SystemGroupDTO;
import com.galrivio.il.commons.cache.CacheKeyUtil;
import com.galrivio.il.commons.cache.ICacheKey;
import com.galrivio.il.commons.cache.KeyType;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.model.global.config.v2.FacilityStatusDTOV2;
import com.galrivio.il.commons.model.global.config.v2.SystemGroupStatusDTO;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.aap.AAPFacilityStatusDTO;
import com.galrivio.ilcore.service.aap.AAPStatusDTO;
import com.galrivio.ilcore.service.aap.ISystemStatusConvertor;
import com.galrivio.ilcore.service.config.IFacilityConfigService;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemGroupsService;
import com.galrivio.ilcore.util.convertor.IConvertorUtility;
import com.galrivio.ilcore.util.convertor.ShiftHistoryConvertor;

import java.net.URI;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class FacilityStatusService implements IFacilityStatusService {

	private static final Logger LOG = LoggerFactory.getLogger(FacilityStatusService.class);
	/**
	 * Prefix for the zone label built in setTimeZone, followed directly by the offset.
	 */
	private static final String UTC = "UTC";
	/**
	 * Shared by the calls to both remote services.
	 */
	@Autowired
	private RestOperations restClient;
	@Autowired
	private ShiftHistoryConvertor shiftHistoryConvertor;
	/**
	 * Supplies both the AAP and the DACQ base URLs.
	 */
	@Autowired
	private IServicesProperties config;
	@Autowired
	private IConvertorUtility convertorUtil;
	@Autowired
	private ISystemStatusConvertor statusConvertor;
	@Autowired
	private IFacilityConfigService facilityService;
	@Autowired
	private ILicenseService licenseService;
	@Autowired
	private ISystemGroupsService systemGroupsService;
	/**
	 * Source of per-system validity flags; a false flag marks a converted system as disabled.
	 */
	@Autowired
	private ISystemConfigurationCache systemConfigCache;
	/**
	 * Appended to both base URLs, so both services are addressed under the same versioned prefix.
	 */
	private static final String API_V1_PATH = "/fa/api/v1";

	/**
	 * Fetches the current shift and rewrites its start and end dates as locale-formatted date
	 * DTOs; a RestClientException is not caught and reaches the caller, and a null body is
	 * returned as null.
	 */
	@Override
	public ShiftHistoryDTO getCurrentShift(final String facilityId, String locale) {
		// query AAP for the current shift
		final ShiftHistoryDTO response = restClient.getForObject(
				config.getAapUrl().concat(API_V1_PATH + "/facility/" + facilityId + "/currentShift"),
				ShiftHistoryDTO.class);

		// format dates for UI
		LocalDateTime ldt = null;
		// Dates arrive as epoch milliseconds and are read at UTC offset, so the formatted
		// wall-clock time is UTC rather than the server's zone.
		if (response != null && response.getStartTime() != null && response.getStartTime().getDate() != null) {
			ldt = LocalDateTime.ofInstant(Instant.ofEpochMilli(response.getStartTime().getDate()), ZoneOffset.UTC);
			response.setStartTime(convertorUtil.createDateDTO(ldt, false, false, locale));
			// Must follow the line above because it reads the newly formatted label; a label of
			// "Mon, 10:00" gives "Mon", and a label with no comma is used whole.
			response.setDayLabel(response.getStartTime().getLabel().split(",")[0]);
		}
		if (response != null && response.getEndTime() != null && response.getEndTime().getDate() != null) {
			ldt = LocalDateTime.ofInstant(Instant.ofEpochMilli(response.getEndTime().getDate()), ZoneOffset.UTC);
			response.setEndTime(convertorUtil.createDateDTO(ldt, false, false, locale));
		}

		return response;
	}

	/**
	 * Returns a base FacilityStatusDTO, so the shared pipeline skips all system group handling,
	 * which only runs for FacilityStatusDTOV2.
	 */
	@Override
	public FacilityStatusDTO getCurrentStatus(final String facilityId, final String locale) throws BaseException {
		FacilityStatusDTO result = new FacilityStatusDTO();
		result.setFacilityId(facilityId);

		getCurrentStatus(facilityId, locale, result);

		return result;
	}

	/**
	 * Any RestClientException becomes a ConnectionFailureException with the detail logged, which
	 * aborts the whole status request.
	 */
	private Map<String, List<AAPStatusDTO>> getFacilityStatus(String facilityId) throws ConnectionFailureException {
		try {
			final AAPFacilityStatusDTO response = restClient
					.getForObject(
							config.getAapUrl()
									.concat(API_V1_PATH + "/facility/" + facilityId + "/status/current"),
							AAPFacilityStatusDTO.class);
			return response.getFacilityStatus();
		} catch (final RestClientException e) {
			LOG.error("Error while getting facility current status. Error: {}", e.getMessage());
			LOG.trace(e.getMessage(), e);
			throw new ConnectionFailureException("Error while getting facility current status.");
		}
	}

	/**
	 * Header fields come from facility configuration, a time zone label and the license id and
	 * family; they are set even when the status map turns out empty.
	 */
	private void initializeFacilityStatusDTO(FacilityStatusDTO result, String facilityId, String locale)
			throws BaseException {
		IFacilityConfig facility = facilityService.getFacilityConfig(facilityId);
		result.setFacilityId(facilityId);
		result.setFacilityName(facility.getFacilityName());

		setTimeZone(locale, result);

		LicenseDTO license = licenseService.getLicenseInstance();
		result.setId(license.getId());
		result.setFamilyName(license.getFamily());

	}

	/**
	 * Group processing must run first: it seeds the common-condition map and records grouped
	 * system ids. firstSystem is then false whenever at least one group status was added, so
	 * systems narrow the groups' conditions instead of reseeding them.
	 */
	private void processResponse(final Map<ICacheKey, AAPStatusDTO> response, final boolean isLicenseValid,
			FacilityStatusDTO result, Map<String, String> blockedSystems) throws BaseException {
		AAPStatusDTO entry;
		boolean firstSystem = true;
		SystemStatusDTO systemStatus;
		Map<String, EvaluationConditionLevel> commonConditionNamesWithLevel = new HashMap<>();
		List<String> systemsInGroup = new ArrayList<>();
		// Validity flags are always loaded with the fixed locale EN_US, whatever the request
		// locale is.
		Map<String, Boolean> systemConfigStateList = systemConfigCache.getSystemValidityStateList(result.getFacilityId(),
				"EN_US");
		if (result instanceof FacilityStatusDTOV2) {
			processSystemGroups(response, result, commonConditionNamesWithLevel, systemsInGroup, systemConfigStateList,
					blockedSystems);
			firstSystem = ((FacilityStatusDTOV2) result).getSystemGroupStatusDTO().isEmpty();
		}
		for (final Map.Entry<ICacheKey, AAPStatusDTO> msg : response.entrySet()) {
			entry = msg.getValue();
			if (KeyType.SYSTEM.equals(entry.getCacheKey().getType())) {
				// Runs before conversion, so a system whose conversion fails still narrows the
				// common conditions and ends seeding. After group processing, every system
				// intersects its conditions with what the groups left.
				processConditions(firstSystem, entry, commonConditionNamesWithLevel);
				firstSystem = false;
				try {
					systemStatus = statusConvertor.convert(entry);
					boolean isDisable = false;
					// Disabled only when the map holds an explicit false for the system id; a null
					// or empty map or an unknown id leaves the system enabled.
					if (systemConfigStateList != null && !systemConfigStateList.isEmpty()
							&& systemConfigStateList.get(systemStatus.getSystemId()) != null) {
						isDisable = !systemConfigStateList.get(systemStatus.getSystemId());
					}
					systemStatus.setDisabled(isDisable);
					result.addSystemStatus(systemStatus);
				} catch (final BaseException e) {
					LOG.trace(e.getMessage(), e);
				}
			} else if (KeyType.FACILITY.equals(entry.getCacheKey().getType())
					&& entry.getCacheKey().getFacilityId().equals(result.getFacilityId())
					&& (result instanceof FacilityStatusDTOV2)) {
				((FacilityStatusDTOV2) result).setTotalObjects(entry.getValidObjectCount());
			}
		}
		// Common statistics are computed before grouped systems are removed below, so statistics
		// of systems inside groups still count toward the facility-wide common lists.
		determineCommonStatistics(result, commonConditionNamesWithLevel);
		if (!ObjectUtils.isEmpty(result.getSystemStatus()) && !systemsInGroup.isEmpty()) {
			// Grouped systems appear only under their group in the V2 result; every id recorded by
			// processSystemFromSystemGroup, including ones whose conversion failed, is removed
			// from the flat set.
			result.getSystemStatus().removeIf(ststemStatus -> systemsInGroup.contains(ststemStatus.getSystemId()));
		}
	}

	/**
	 * Uses the JVM default time zone, not the facility's: for locale "de-DE" and a default zone at
	 * +01:00 the label is "(UTC+01:00) " followed by the zone's display name in German. A null or
	 * empty locale leaves the label unset, and three or more dash-separated parts fall back to the
	 * default locale.
	 */
	private static void setTimeZone(String locale, FacilityStatusDTO result) {
		if (!StringUtils.isEmpty(locale)) {
			String[] tokens = locale.split("-");
			Locale localLocale = null;
			if (tokens.length == 1) {
				localLocale = new Locale(tokens[0]);
			} else if (tokens.length == 2) {
				localLocale = new Locale(tokens[0], tokens[1]);
			} else {
				localLocale = Locale.getDefault();
			}
			ZonedDateTime zonedDateTime = ZonedDateTime.now(TimeZone.getDefault().toZoneId());
			result.setTimeZoneID(
					"(" + UTC + zonedDateTime.getOffset() + ") " + TimeZone.getDefault().getDisplayName(localLocale));
		}
	}

	/**
	 * Runs only when some condition survived narrowing and at least one system status exists;
	 * systems with no statistics are skipped.
	 */
	private void determineCommonStatistics(final FacilityStatusDTO result,
			Map<String, EvaluationConditionLevel> commonConditionNames) {
		if (result != null && !ObjectUtils.isEmpty(commonConditionNames)
				&& !ObjectUtils.isEmpty(result.getSystemStatus())) {
			Set<SystemStatusDTO> systems = result.getSystemStatus();
			for (SystemStatusDTO systemStatus : systems) {
				if (ObjectUtils.isEmpty(systemStatus.getStatistics())) {
					continue;
				}
				processSystemStatistics(commonConditionNames, systemStatus.getSystemId(),
						result.getCommonConditions(), result.getCommonStatistics(), systemStatus.getStatistics(),
						result.getFacilityId());
			}
		}
	}

	/**
	 * Example: system S1 with statistic Rate on common condition Low gives statisticConditionsMap
	 * {Rate: [Low]} and a Low condition whose systemStatisticsMap is {S1: [Rate]}; a later
	 * statistic Count on Low for S1 adds {Count: [Low]} and extends the condition to {S1: [Rate,
	 * Count]}. Statistics on conditions outside the common map are ignored.
	 */
	private void processSystemStatistics(final Map<String, EvaluationConditionLevel> commonConditionNames,
			final String systemId, final List<CommonConditionsDTO> conditionList, final CommonStatsDTO commonStatsDto,
			final Set<StatisticStatusDTO> statistics, final String facilityId) {

		for (StatisticStatusDTO statistic : statistics) {
			if (commonConditionNames.containsKey(statistic.getConditionName())) {
				if (commonStatsDto.getStatisticConditionsMap().containsKey(statistic.getStatisticName())) {
					commonStatsDto.getStatisticConditionsMap().get(statistic.getStatisticName())
							.add(statistic.getConditionName());
				} else {
					addStatToList(commonStatsDto, statistic);
				}
				// Conditions are matched by exact name and the first match in the list is used.
				Optional<CommonConditionsDTO> conditionObject = conditionList.stream()
						.filter(conditn -> conditn.getConditionName().equals(statistic.getConditionName())).findFirst();

				if (conditionObject.isPresent()) {
					if (conditionObject.get().getSystemStatisticsMap().containsKey(systemId)) {
						conditionObject.get().getSystemStatisticsMap().get(systemId).add(statistic.getStatisticName());
					} else {
						// The condition exists but this system is new to it, so addConditionToList
						// rewrites name and level with the same values and adds the system's
						// entry.
						addConditionToList(systemId, conditionObject.get(), statistic, commonConditionNames, facilityId);
					}
				} else {
					CommonConditionsDTO dto = new CommonConditionsDTO();
					addConditionToList(systemId, dto, statistic, commonConditionNames, facilityId);
					conditionList.add(dto);
				}
			}
		}
	}

	/**
	 * Starts a case-insensitive sorted set of statistic names for the system, so names differing
	 * only in case collapse into one. The same set object is stored in groupStatisticsMap for each
	 * group containing the system, so later additions through systemStatisticsMap show up in the
	 * group entry too; if two systems in one group share a condition, the group entry holds the
	 * set of the one processed last.
	 */
	private void addConditionToList(final String systemId, final CommonConditionsDTO conditionDto, StatisticStatusDTO statistic,
			final Map<String, EvaluationConditionLevel> commonConditionNames, final String facilityId) {
		conditionDto.setConditionName(statistic.getConditionName());
		conditionDto.setConditionType(commonConditionNames.get(statistic.getConditionName()));
		Set<String> systemStatistcs = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		systemStatistcs.add(statistic.getStatisticName());
		conditionDto.getSystemStatisticsMap().put(systemId, systemStatistcs);
		// The full group list is fetched again on every call, once per new system and condition
		// pair.
		List<SystemGroupDTO> allSystemGroups = systemGroupsService.getAll(facilityId, null);
		if(!ObjectUtils.isEmpty(allSystemGroups)) {
			for (int groupIndex = 0; allSystemGroups.size() > groupIndex; groupIndex++) {
				SystemGroupDTO systemGroup = allSystemGroups.get(groupIndex);
				systemGroup.getSystems().forEach(system -> addGroupStatisticsMap(system, systemId, systemStatistcs, conditionDto, systemGroup));
			}
		}
	}

	private void addGroupStatisticsMap(SystemConfigSimplifiedDTO system, final String systemId,
			final Set<String> systemStatistcs, final CommonConditionsDTO conditionDto, SystemGroupDTO systemGroup) {
		// System ids are compared ignoring case here.
		if (system.getSystemId().equalsIgnoreCase(systemId)) {
			conditionDto.getGroupStatisticsMap().put(systemGroup.getSystemGroupId(), systemStatistcs);
		}
	}

	/**
	 * Starts the condition set for a statistic name; later conditions for the same statistic are
	 * added in processSystemStatistics.
	 */
	private static void addStatToList(final CommonStatsDTO statsDto, StatisticStatusDTO statistic) {
		Set<String> conditions = new HashSet<>();
		conditions.add(statistic.getConditionName());
		statsDto.getStatisticConditionsMap().put(statistic.getStatisticName(), conditions);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FacilityStatusDTOV2 getCurrentStatusForV2(String facilityId, String locale) throws BaseException {
		// A V2 result turns on system group processing in the shared pipeline.
		FacilityStatusDTOV2 result = new FacilityStatusDTOV2();

		getCurrentStatus(facilityId, locale, result);

		return result;
	}

	/**
	 * The status map is fetched first, so a connection failure aborts before any configuration or
	 * license lookups; blocked systems come next and may be null. With a null or empty status map
	 * only the header fields are filled and an error is logged.
	 */
	private void getCurrentStatus(String facilityId, String locale, FacilityStatusDTO result) throws BaseException {
		final Map<String, List<AAPStatusDTO>> response = getFacilityStatus(facilityId);
		final Map<String, String> blockedSystems = getBlockSystems(facilityId);

		initializeFacilityStatusDTO(result, facilityId, locale);

		if (!ObjectUtils.isEmpty(response)) {
			Map<ICacheKey, AAPStatusDTO> results = processResponse(response);
			processResponse(results, licenseService.isValid(), result, blockedSystems);
		} else {
			LOG.error("AAP response is 'null'.");
		}
	}

	/**
	 * If two entries share a cache key, the one visited last wins, following the iteration order
	 * of response.values().
	 */
	private Map<ICacheKey, AAPStatusDTO> processResponse(Map<String, List<AAPStatusDTO>> response) {
		Map<ICacheKey, AAPStatusDTO> results = new HashMap<>();
		for (List<AAPStatusDTO> statusList : response.values()) {
			for (AAPStatusDTO status : statusList) {
				results.put(status.getCacheKey(), status);
			}
		}
		return results;
	}

	/**
	 * Builds a status for each configured group that has an entry in the response; only the group
	 * at index 0 may seed the common-condition map, the others narrow it.
	 */
	private void processSystemGroups(Map<ICacheKey, AAPStatusDTO> response, FacilityStatusDTO baseResult,
			Map<String, EvaluationConditionLevel> commonConditionNamesWithLevel, List<String> systemsInGroup,
			Map<String, Boolean> systemConfigStateList, Map<String, String> blockedSystems) {
		FacilityStatusDTOV2 result = (FacilityStatusDTOV2) baseResult;
		List<SystemGroupDTO> allSystemGroups = systemGroupsService.getAll(result.getFacilityId(), null);
		if(!ObjectUtils.isEmpty(allSystemGroups)) {
			for (int groupIndex = 0; allSystemGroups.size() > groupIndex; groupIndex++) {
				SystemGroupDTO systemGroup = allSystemGroups.get(groupIndex);
				processSystemGroup(response, result, commonConditionNamesWithLevel, systemGroup, groupIndex == 0,
						systemsInGroup, systemConfigStateList, blockedSystems);
			}
		}
	}

	/**
	 * Groups without an entry under their group cache key are skipped entirely and add nothing to
	 * the status or the conditions.
	 */
	private void processSystemGroup(Map<ICacheKey, AAPStatusDTO> response, FacilityStatusDTOV2 result,
			Map<String, EvaluationConditionLevel> commonConditionNamesWithLevel, SystemGroupDTO systemGroup,
			boolean firstGroup, List<String> systemsInGroup, Map<String, Boolean> systemConfigStateList,
			Map<String, String> blockedSystems) {
		ICacheKey groupKey = CacheKeyUtil.createGroupCacheKey(systemGroup.getFacilityId(), systemGroup.getSystemGroupId());
		if (response.containsKey(groupKey)) {
			AAPStatusDTO groupResponse = response.get(groupKey);
			List<SystemConfigSimplifiedDTO> systems = systemGroup.getSystems();

			SystemGroupStatusDTO systemGroupStatus = new SystemGroupStatusDTO();
			systemGroupStatus.setSystemGroupName(systemGroup.getSystemGroupName());
			systemGroupStatus.setSystemGroupId(systemGroup.getSystemGroupId());
			// The return value is unused, so the object stored on the next line is the same belt
			// speed instance the convertor was given.
			statusConvertor.convertBeltSpeed(groupResponse.getBeltSpeed());
			systemGroupStatus.setBeltSpeed(groupResponse.getBeltSpeed());
			systemGroupStatus.setDateAdded(systemGroup.getDateAdded());
			systemGroupStatus.setDateModified(systemGroup.getDateModified());
			systemGroupStatus.setFacilityId(systemGroup.getFacilityId());
			systemGroupStatus.setDisabled(systemGroup.isDisabled());
			systemGroupStatus.setObjectPerHour(groupResponse.getObjectPerHour());
			systemGroupStatus.setSystems(systems);
			systemGroupStatus.setTotalValidObjects(groupResponse.getValidObjectCount());
			systemGroupStatus.setDuplicateCheck(systemGroup.isDuplicateCheck());
			if (systemGroup.getGroupType() != null) {
				systemGroupStatus.setGroupType(systemGroup.getGroupType());
			}
			// Each condition entry of the group adds its converted statistics to the group status.
			if (!ObjectUtils.isEmpty(groupResponse.getSystemConditionData())) {
				for (AAPStatusDTO.AAPConditionDataDTO conditionData : groupResponse.getSystemConditionData().values()) {
					systemGroupStatus.getStatistics().addAll(statusConvertor.processConditionData(conditionData));
				}
			}

			// Configured systems missing from the response are neither converted nor recorded in
			// systemsInGroup.
			for (SystemConfigSimplifiedDTO system : systems) {
				ICacheKey systemKey = CacheKeyUtil.createSystemCacheKey(systemGroup.getFacilityId(),
						system.getSystemId());
				if (response.containsKey(systemKey)) {
					processSystemFromSystemGroup(systemGroupStatus, response, systemKey, systemsInGroup,
							systemConfigStateList, blockedSystems);
				}
			}
			// Both states start at UNKNOWNNOTCONNECTED and take the member value with the smallest
			// priority number, so a group with no converted members stays UNKNOWNNOTCONNECTED.
			// Image server state uses HealthState priorities and skips null values; current state
			// is ranked by the same-named SystemGroupHealthState constant.
			HealthState groupImageServerStatus = HealthState.UNKNOWNNOTCONNECTED;
			HealthState groupCurrentStatus = HealthState.UNKNOWNNOTCONNECTED;
			for (SystemStatusDTO systemStatus : systemGroupStatus.getSystemStatus()) {
				if (null != systemStatus.getImageServerStatus()) {
					if (groupImageServerStatus.getPriority() > systemStatus.getImageServerStatus().getPriority()) {
						groupImageServerStatus = systemStatus.getImageServerStatus();
					}
				}
				if (getSystemGroupHealthStatePriority(groupCurrentStatus) > getSystemGroupHealthStatePriority(
						systemStatus.getSystemCurrentStatus())) {
					groupCurrentStatus = systemStatus.getSystemCurrentStatus();
				}
			}
			systemGroupStatus.setImageServerStatus(groupImageServerStatus);
			systemGroupStatus.setCurrentStatus(groupCurrentStatus);
			// A null or DISCONNECTED group state forces belt speed to zero.
			if (ObjectUtils.isEmpty(systemGroupStatus.getCurrentStatus())
					|| systemGroupStatus.getCurrentStatus().equals(HealthState.DISCONNECTED)) {
				systemGroupStatus.getBeltSpeed().setSpeed(0);
			}
			result.getSystemGroupStatusDTO().add(systemGroupStatus);
			// Runs after the group status is built and uses the group's own condition data, not
			// its members'.
			processConditions(firstGroup, groupResponse, commonConditionNamesWithLevel);
		}
	}

	/**
	 * valueOf throws IllegalArgumentException when SystemGroupHealthState has no constant with
	 * this name, and a null state fails on name().
	 */
	private int getSystemGroupHealthStatePriority(HealthState healthState) {
		return SystemGroupHealthState.valueOf(healthState.name()).getPriority();
	}

	/**
	 * The first call seeds the map from the entity's data; later calls keep an entry only if the
	 * entity has that name at an equal level. Example: {A: HIGH, B: LOW} against data {A: HIGH, B:
	 * HIGH, C: LOW} leaves {A: HIGH}. An entity with no condition data, or a non-seeding call on
	 * an empty map, clears it, so one such entity empties the result.
	 */
	private static void processConditions(final boolean firstTime, final AAPStatusDTO statusDTO,
			Map<String, EvaluationConditionLevel> commonConditionNamesWithLevel) {
		if (firstTime && !ObjectUtils.isEmpty(statusDTO.getSystemConditionData())) {
			commonConditionNamesWithLevel.putAll(statusDTO.getSystemConditionData().entrySet().stream().collect(
					Collectors.toMap(Map.Entry::getKey, e -> e.getValue().getConditionLevel())));
		} else if (!ObjectUtils.isEmpty(commonConditionNamesWithLevel)
				&& !ObjectUtils.isEmpty(statusDTO.getSystemConditionData())) {
			commonConditionNamesWithLevel.entrySet()
					.removeIf(e -> !statusDTO.getSystemConditionData().containsKey(e.getKey())
							|| !statusDTO.getSystemConditionData().get(e.getKey()).getConditionLevel()
									.equals(e.getValue()));
		} else {
			commonConditionNamesWithLevel.clear();
		}
	}

	/**
	 * Applies the same disabled rule as for ungrouped systems, and sets blocked only when the
	 * group type equals "active-passive" ignoring case and the blocked-systems map has the system
	 * id as a key.
	 */
	private void processSystemFromSystemGroup(SystemGroupStatusDTO systemGroupStatus,
			Map<ICacheKey, AAPStatusDTO> response, ICacheKey systemKey, List<String> systemsInGroup,
			Map<String, Boolean> systemConfigStateList, Map<String, String> blockedSystems) {
		SystemStatusDTO systemStatus;
		AAPStatusDTO systemResponse = response.get(systemKey);
		try {
			systemStatus = statusConvertor.convert(systemResponse);
			boolean isDisable = false;
			if (systemConfigStateList != null && !systemConfigStateList.isEmpty()
					&& systemConfigStateList.get(systemStatus.getSystemId()) != null) {
				isDisable = !systemConfigStateList.get(systemStatus.getSystemId());
			}
			systemStatus.setDisabled(isDisable);
			if (systemGroupStatus != null && systemGroupStatus.getGroupType() != null
					&& systemGroupStatus.getGroupType().equalsIgnoreCase("active-passive") && blockedSystems != null
					&& blockedSystems.containsKey(systemStatus.getSystemId())) {
				systemStatus.setBlocked(true);
			} else {
				systemStatus.setBlocked(false);
			}
			systemGroupStatus.getSystemStatus().add(systemStatus);
		} catch (BaseException e) {
			LOG.error(e.getMessage());
			LOG.trace(e.getMessage(), e);
		}
		// Recorded even when conversion failed, so such a system ends up neither in its group nor
		// in the flat list.
		systemsInGroup.add(systemKey.getId());

	}

	/**
	 * Sends a PUT with no body; a RestClientException is logged and swallowed, so callers see
	 * failure and success alike. The locale is not used.
	 */
	@Override
	public void resetHealthEvents(final String facilityId, final String locale) {
		final URI uri = UriComponentsBuilder
				.fromUriString(
						config.getAapUrl()
								+ API_V1_PATH + "/facility/" + facilityId + "/status/health/resetall")
				.build().toUri();

		try {
			restClient.put(uri, null);
		} catch (final RestClientException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Couldn't reset facility's events for systemId {}, Error: {}", facilityId, e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
		}
	}

	/**
	 * Same pattern as resetHealthEvents but for performance events, with the same log message text
	 * on failure.
	 */
	@Override
	public void resetPerformanceEvents(final String facilityId, final String locale) {
		final URI uri = UriComponentsBuilder
				.fromUriString(config.getAapUrl()
						+ API_V1_PATH + "/facility/" + facilityId
						+ "/status/performance/resetall")
				.build().toUri();
		try {
			restClient.put(uri, null);
		} catch (final RestClientException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Couldn't reset facility's events for systemId {}, Error: {}", facilityId, e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<ShiftHistoryDTO> getAllShifts(final String facilityId, String locale) {
		// A RestClientException here is not caught and reaches the caller.
		final ShiftHistoryDTO[] shifts = restClient.getForObject(
				config.getAapUrl().concat(API_V1_PATH + "/facility/" + facilityId + "/shifts"),
				ShiftHistoryDTO[].class);

		final List<ShiftHistoryDTO> resultShifts = new ArrayList<>();
		// A null or empty array yields an empty list; each shift is formatted through
		// shiftHistoryConvertor with the flag set to true.
		if (shifts != null && shifts.length > 0) {
			for (ShiftHistoryDTO shift : shifts) {
				resultShifts.add(shiftHistoryConvertor.formatForDisplay(shift, true, locale));
			}
		}
		return resultShifts;
	}

	/**
	 * Any RestClientException is logged at debug level and turns into null, which the blocking
	 * check treats as nothing blocked.
	 */
	private Map<String, String> getBlockSystems(String facilityId) throws ConnectionFailureException {
		try {
			Map blockSystems = restClient.getForObject(
					config.getDacqUrl().concat(API_V1_PATH + "/cache/block/systems"),
					Map.class);
			// The raw map is returned unchecked as Map<String, String>; callers only test key
			// presence.
			return blockSystems;
		} catch (RestClientException e) {
			LOG.debug("Error while getting any redundant system status from DACQ. Error: {}", e.getMessage());
			LOG.trace(e.getMessage(), e);
			return null;
		}
	}
}
