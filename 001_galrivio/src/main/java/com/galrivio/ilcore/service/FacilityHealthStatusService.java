package com.galrivio.ilcore.service;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.globalformat.core.APDateTimeConvertor;
import com.galrivio.as.models.enterprise.v1.AggregatedDeviceEventDTO;
import com.galrivio.as.models.enterprise.v1.FacilityAggregatedDeviceEventDTO;
import com.galrivio.as.models.enterprise.v1.SeverityDTO;
import com.galrivio.il.commons.dao.entity.IShiftLevelHealthEvents;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.model.ShiftLevelFacilityHealthEventsDTO;
import com.galrivio.ilcore.model.ShiftLevelSystemHealthEvents;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.util.HealthEventUtil;
import com.galrivio.ilcore.util.convertor.IConvertorUtility;

import java.net.URI;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Implementation of {@link IFacilityHealthStatusService}
 */
@Service
public class FacilityHealthStatusService implements IFacilityHealthStatusService {

    private static final Logger LOG = LoggerFactory.getLogger(FacilityHealthStatusService.class);

    @Autowired
    private RestOperations restOperations;

    @Autowired
    private IServicesProperties config;

    @Autowired
    private ILicenseService licenseService;

    @Autowired
    private ILocalizedMessagesService localizedMessagesService;

    @Autowired
    private IConvertorUtility convertorUtility;

    @Autowired
    private ISystemConfigurationCache systemConfigCache;

    /**
     * Get the health events from the aggregation layer and include them
     * in a list of {@link AggregatedDeviceEventDTO} objects.
     *
     * @param facilityId       the location identifier
     * @param start              start time to filter the resulting health events
     * @param end              end time to filter the resulting health events
     * @param systemIds          the System Identifiers
     * @param locale           The locale to set the returned data to
     * @return FacilityAggregatedDeviceEventDTO
     * @throws BaseException can be thrown
     */

    @Override
    public FacilityAggregatedDeviceEventDTO getAllHealthEvents(String facilityId, ZonedDateTime start, ZonedDateTime end,
            Set<String> systemIds, String locale) throws BaseException {
        FacilityAggregatedDeviceEventDTO facilityEventsDTO = new FacilityAggregatedDeviceEventDTO();
        List<AggregatedDeviceEventDTO> aggregatedHealthEvents = Collections.synchronizedList(new ArrayList<>());
        // Stays null until a response is read; line 136 reports a missing count as 0.
        Long totalEventsCount = null;
        validateDates(start, end);
        List<ISystemConfig> systemConfigs = systemConfigCache.getAllSystems();
        // Keyed by system id; if two cached configs share an id, the later one wins.
        HashMap<String, ISystemConfig> configMap = new HashMap<>();
        systemConfigs.forEach(system -> configMap.put(system.getSystemId(), system));
        // A null or empty selection means every cached system. The ids come from configMap's key
        // set, so duplicates collapse and the order follows HashMap iteration.
        if (ObjectUtils.isEmpty(systemIds)) {
            List<String> systems = new ArrayList<>();
            systemConfigs.forEach(system -> systems.add(system.getSystemId()));
            systemIds = configMap.keySet();
        }
        // The ids are joined with commas, e.g. {"A","B"} becomes systemIds=A,B. The start and end
        // times are expanded as variables and encoded in full.
        URI uri = UriComponentsBuilder.fromUriString(
                config.getAapUrl() + "/fa/api/v1/facility/" + facilityId + "/status/health")
                .queryParam("systemIds", String.join(",", systemIds))
                .queryParam("startTime", "{startTime}")
                .queryParam("endTime", "{endTime}").encode().buildAndExpand(start, end).toUri();
        // A BaseException thrown while converting stops the loop. Events converted before it and
        // the total count are still returned.
        try {
            ShiftLevelFacilityHealthEventsDTO restResponse = restOperations.getForObject(uri,ShiftLevelFacilityHealthEventsDTO.class);
            totalEventsCount = restResponse == null ? null : restResponse.getTotalCount();
            // Events are converted only when the upstream total is positive. A total of zero gives
            // an empty list.
            if(totalEventsCount != null && totalEventsCount > 0) {
                List<ShiftLevelSystemHealthEvents> events = restResponse.getSystemHealthEvents();
                String errorMsg = null, errorId = null;
                if (!CollectionUtils.isEmpty(events)) {
                    // The license and the message bundle are read once per request and shared by
                    // every event.
                    boolean errorTranslationsEnabled = licenseService
                            .hasFeature("SYSTEM_STATUS/ERROR_TRANSLATIONS");
                    Map<String, String> messages = localizedMessagesService.getLocalizedLabelsMap("system-status", locale);
                    AggregatedDeviceEventDTO dto = null;
                    ISystemConfig systemConfig = null;
                    String translated = null;
                    for (IShiftLevelHealthEvents event : events) {
                        systemConfig = configMap.get(event.getSystemId());
                        errorId = event.getErrorId();
                        dto = convertToDto(event, locale, messages);
                        // The "AnalyticsGenerated" placeholder is replaced only when the bundle
                        // has a non-empty label for it; otherwise the raw value is kept.
                        if ("AnalyticsGenerated".equals(dto.getDeviceNumber())) {
                            translated = messages.get("AnalyticsGenerated");
                            if (!StringUtils.isEmpty(translated)) {
                                dto.setDeviceNumber(translated);
                            }
                        }
                        // The translated description overrides the upstream one set in
                        // convertToDto only when it is non-empty.
                        if (errorTranslationsEnabled){
                            errorMsg = HealthEventUtil.getErrorDescriptoin(errorId, systemConfig, event, messages); 
                            if (!StringUtils.isEmpty(errorMsg)) {
                                dto.setErrorDescription(errorMsg);
                            }
                        }
                        aggregatedHealthEvents.add(dto);
                    }
                }
            }
        } catch (BaseException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Couldn't get system's health for facilityId {}, Error: {}", facilityId, e.getMessage());
            }
        }
        // The count is the upstream total, not the size of the returned list.
        facilityEventsDTO.setTotalCount(totalEventsCount == null ? 0L : totalEventsCount.longValue());
        facilityEventsDTO.setDeviceEventDTO(aggregatedHealthEvents);
        return facilityEventsDTO;
    }

    /**
     * Helper method converts a shift level system health event to an {@link AggregatedDeviceEventDTO} object.
     *
     * @param systemHealthEvent the health event to convert to DTO <code>null</code> not valid input
     * @param locale              The locale to set the returned data to
     * @param messages            - localized messages of {@code 'system-status'} bundle
     * @return the DTO
     * @throws BaseException when the system configuration cannot be resolved
     */
    private AggregatedDeviceEventDTO convertToDto(IShiftLevelHealthEvents systemHealthEvent, String locale,
            Map<String, String> messages) throws BaseException {
        AggregatedDeviceEventDTO aggregatedDeviceEventDTO = new AggregatedDeviceEventDTO();
        aggregatedDeviceEventDTO.setCurrentTotal(systemHealthEvent.getShiftLevelCount());
        // A null or empty device number becomes "", so the DTO never carries null here.
        if (StringUtils.isEmpty(systemHealthEvent.getDeviceNumber())) {
            aggregatedDeviceEventDTO.setDeviceNumber("");
        } else {

            aggregatedDeviceEventDTO.setDeviceNumber(systemHealthEvent.getDeviceNumber());
        }
        aggregatedDeviceEventDTO.setErrorDescription(systemHealthEvent.getErrorDescription());
        aggregatedDeviceEventDTO.setEventId(systemHealthEvent.getErrorId());
        // Throws BaseException if the event's system cannot be resolved, which ends the caller's
        // loop.
        aggregatedDeviceEventDTO.setSystemName(getSystemName(systemHealthEvent));
        // The label is set only when both shift bounds exist, as the two LocalDateTime strings
        // joined by " TO ". If either is missing, it is empty.
        if (systemHealthEvent.getShiftStartTime() != null && systemHealthEvent.getShiftEndTime() != null) {
            aggregatedDeviceEventDTO
                    .setLabel(APDateTimeConvertor.convertToLocalDateTime(systemHealthEvent.getShiftStartTime()).toString() + " TO "
                            + APDateTimeConvertor.convertToLocalDateTime(systemHealthEvent.getShiftEndTime()).toString());
        } else {
            aggregatedDeviceEventDTO.setLabel(StringUtils.EMPTY);
        }
        // The acquired time is preferred; the occurrence time is used only when the acquired time
        // is null. The same rule applies to the last occurrence.
        aggregatedDeviceEventDTO.setFirstOccurrence(
                convertorUtility.createDateDTO(
                        systemHealthEvent.getFirstOccurrenceAcquiredTime() != null ? systemHealthEvent.getFirstOccurrenceAcquiredTime() : systemHealthEvent.getFirstOccurrenceTime(),
                        true, true, locale));
        aggregatedDeviceEventDTO.setLastOccurrence(
                convertorUtility.createDateDTO(
                        systemHealthEvent.getLastOccurrenceAcquiredTime() != null ? systemHealthEvent.getLastOccurrenceAcquiredTime() : systemHealthEvent.getLastOccurrenceTime(),
                        true, true, locale));
        aggregatedDeviceEventDTO.setSeverityLevel(new SeverityDTO(systemHealthEvent.getSeverity()));
        // An unknown severity gets a visible marker, e.g. "HIGH" becomes "!!system-status:HIGH!!"
        // (two exclamation marks on each side).
        if (messages.containsKey(systemHealthEvent.getSeverity())) {
            aggregatedDeviceEventDTO.getSeverityLevel().setLabel(messages.get(systemHealthEvent.getSeverity()));
        } else {
            aggregatedDeviceEventDTO.getSeverityLevel().setLabel("!!system-status:" + systemHealthEvent.getSeverity() + "!!");
        }
        aggregatedDeviceEventDTO.setTotal(systemHealthEvent.getTotalCountMsc());
        return aggregatedDeviceEventDTO;
    }

    /**
     * Validates the start/end dates for the query
     *
     * @param start start for the query
     * @param end end of the query
     * @throws ParameterValidationException when the dates are not valid
     */
    public void validateDates(ZonedDateTime start, ZonedDateTime end) throws ParameterValidationException {
        // An end time alone is rejected. A start time alone, or neither time, is accepted as an
        // open range. Equal times pass because isAfter is strict.
        if (start == null && end != null) {
            throw new ParameterValidationException("startTime must be set if using endTime");
        }
        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("the provided end time " + end + " is before start time " + start);
        }
    }

    /**
     *
     * @param systemHealthEvent - shift level System Health Events
     * @return String representation of the system name for given systemEvent
     * @throws BaseException system config, tenant is not configured properly for facility id
     */
    private String getSystemName(IShiftLevelHealthEvents systemHealthEvent) throws BaseException {
        // An empty system id gives "-" with no lookup. Otherwise the lookup uses the facility id
        // from the event, not the requested one.
        if (!StringUtils.isEmpty(systemHealthEvent.getSystemId())) {
            ISystemConfig systemConfig = systemConfigCache.getSystemById(systemHealthEvent.getFacilityId(), systemHealthEvent.getSystemId());
            return systemConfig.getSystemName();
        }
        return "-";
    }
}
