/*
 * Fetches shift-level performance events for a facility from the aggregation service over REST and
 * turns each kept event into an AggregatedSystemEventDTO with a localized description and severity
 * label. getAllPerformanceEvents builds the request URI, makes one GET call and sends the events
 * through a parallel stream to generateEvent. generateEvent relies on getSystemName and on
 * generateDescription, which in turn calls generateStatisticName and eventTypeErrorMessage. The
 * system configuration cache and a single 'system-status' message map, loaded once per call, are
 * shared by every conversion. A RestClientException is logged and yields an empty event list with
 * a total count of zero.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.ap.globalformat.core.APDateTimeConvertor;
import com.galrivio.as.models.common.v1.enums.EvaluationConditionLevel;
import com.galrivio.as.models.enterprise.v1.AggregatedSystemEventDTO;
import com.galrivio.as.models.enterprise.v1.FacilityAggregatedSystemEventDTO;
import com.galrivio.as.models.enterprise.v1.SeverityDTO;
import com.galrivio.il.commons.dao.entity.IShiftLevelPerformanceEvents;
import com.galrivio.il.commons.dao.entity.config.IDeviceConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.model.global.enums.EventTypeEnum;
import com.galrivio.il.commons.model.global.enums.SystemEventEnum;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.model.ShiftLevelFacilityPerformanceEventsDTO;
import com.galrivio.ilcore.model.ShiftLevelSystemPerformanceEvents;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.util.convertor.IConvertorUtility;

import java.net.URI;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Implementation of {@link IFacilityPerformanceStatusService}
 */
@Service
public class FacilityPerformanceStatusService implements IFacilityPerformanceStatusService {

    private static final Logger LOG = LoggerFactory.getLogger(FacilityPerformanceStatusService.class);

    @Autowired
    private RestOperations restClient;

    @Autowired
    private IServicesProperties config;

    @Autowired
    private ILocalizedMessagesService localizedMessagesService;

    @Autowired
    private IConvertorUtility convertorUtil;

    @Autowired
    private ILicenseService licenseService;

    /**
     * Used twice: to list every system id when the caller passes none, and to look up a system by
     * facility id and system id for each event.
     */
    @Autowired
    private ISystemConfigurationCache systemConfigCache;

    /**
     * Get the performance stat metric events from the aggregation layer and include them in a list of
     * {@link AggregatedSystemEventDTO} objects.
     *
     * @param facilityId    the facility identifier
     * @param startTime     start time to filter the resulting performance events
     * @param endTime       end time to filter the resulting performance events
     * @param systemIds     System Id(s)
     * @param locale      the locale to return the events translated values for
     * @return FacilityAggregatedSystemEventDTO
     * @throws BaseException can be thrown
     */

    @Override
    public FacilityAggregatedSystemEventDTO getAllPerformanceEvents(String facilityId, ZonedDateTime startTime,
            ZonedDateTime endTime, List<String> systemIds, String locale) throws BaseException {
        // The result is built and returned even when the remote call fails, so callers get an
        // empty DTO rather than an exception for REST errors.
        FacilityAggregatedSystemEventDTO aggregatedFacilityEventsDTO = new FacilityAggregatedSystemEventDTO();
        // The list is synchronized because the parallel stream below adds to it from several
        // threads. For the same reason, the order of the events can differ from the order in the
        // response.
        List<AggregatedSystemEventDTO> events = Collections.synchronizedList(new ArrayList<>());
        // Starts at zero so that a failed REST call reports a count of 0.
        Long toatalEventsCount = 0L;
        // A null or empty systemIds is replaced by the ids of every system in the cache, so the
        // query always names specific systems.
        if (ObjectUtils.isEmpty(systemIds)) {
            List<String> systems = new ArrayList<>();
            systemConfigCache.getAllSystems().forEach(system -> systems.add(system.getSystemId()));
            systemIds = systems;
        }
        // The ids are joined with commas, so ["A","B"] becomes systemIds=A,B. Because the times
        // are passed as template variables and expanded after encode(), their values are encoded
        // strictly, including the ':' and '+' found in a ZonedDateTime string.
        URI uri = UriComponentsBuilder.fromUriString(
                config.getAapUrl() + "/fa/api/v1/facility/" + facilityId + "/status/performance")
                .queryParam("systemIds", String.join(",", systemIds))
                .queryParam("startTime", "{startTime}")
                .queryParam("endTime", "{endTime}").encode().buildAndExpand(startTime, endTime).toUri();
        try {
            ShiftLevelFacilityPerformanceEventsDTO restResponse = restClient.getForObject(uri, ShiftLevelFacilityPerformanceEventsDTO.class);
            // A null response and a response with a null total count are both treated as zero
            // events.
            toatalEventsCount = restResponse == null || restResponse.getTotalCount() == null ? 0L
                    : restResponse.getTotalCount();
            if (toatalEventsCount > 0) {
                List<ShiftLevelSystemPerformanceEvents> result = restResponse.getSystemPerformanceEvents();
                if (result != null && result.size() != 0) {
                    // Loaded once per call and only read afterwards by the parallel workers.
                    Map<String, String> messages = localizedMessagesService.getLocalizedLabelsMap("system-status", locale);
                    result.parallelStream().forEach(event -> {
                        // An event is kept when its condition level equals the OLC name, or when
                        // it equals the BLC name and the license has the BARCODE feature. The
                        // license is checked per event, and only when the level is not OLC.
                        if (event.getConditionLevel().equals(EvaluationConditionLevel.OLC.name()) || (licenseService
                                .hasFeature("BARCODE") && event.getConditionLevel().equals(EvaluationConditionLevel.BLC.name()))) {
                            try {
                                // A BaseException during conversion drops just that event and logs
                                // it. The other events are still converted.
                                events.add(generateEvent(event, locale, messages));
                            } catch (BaseException e1) {
                                LOG.error("Error converting performance event to DTO {}", event);
                            }
                        }
                    });
                }
            }
        } catch (RestClientException e) {
            // The stack trace is logged only when both error and trace logging are enabled,
            // because the trace call sits inside the error-level guard.
            if (LOG.isErrorEnabled()) {
                LOG.error("Couldn't get facility's events for facilityId {}, Error: {}", facilityId, e.getMessage());
                LOG.trace(e.getMessage(),e);
            }
        }
        aggregatedFacilityEventsDTO.setSystemEventDTO(events);
        // This is the total reported by the remote service, not the size of the list. Filtered-out
        // events and events that failed conversion make the two differ.
        aggregatedFacilityEventsDTO.setTotalCount(toatalEventsCount);
        return aggregatedFacilityEventsDTO;
    }

    /**
     *
     * Generate {@link AggregatedSystemEventDTO} from {@link IShiftLevelPerformanceEvents}
     *
     * @param event - Performance Metrics consumed from aggregation service
     * @param locale - the locale to return the events translated values for
     * @param messages - localized messages of {@code 'system-status'} bundle
     * @return {@link AggregatedSystemEventDTO}
     * @throws BaseException system config, tenant is not configured properly for facility id
     */
    private AggregatedSystemEventDTO generateEvent(IShiftLevelPerformanceEvents event, String locale,
            Map<String, String> messages) throws BaseException {
        AggregatedSystemEventDTO result = new AggregatedSystemEventDTO();
        result.setCurrentTotal(event.getShiftLevelCount());
        // The description is built first. A BaseException from its cache lookup aborts the whole
        // event before any other field matters.
        result.setErrorDescription(generateDescription(event, messages));
        result.setEventId(event.getEventId());
        result.setSystemName(getSystemName(event));
        if (event.getShiftStartTime() != null && event.getShiftEndTime() != null){
            // The label has the form "<start> TO <end>", using the LocalDateTime string form of
            // both shift bounds. If either bound is missing, the label is empty.
            result.setLabel(APDateTimeConvertor.convertToLocalDateTime(event.getShiftStartTime()).toString() + " TO "
                    + APDateTimeConvertor.convertToLocalDateTime(event.getShiftEndTime()).toString());
        } else {
            result.setLabel(StringUtils.EMPTY);
        }
        result.setFirstOccurrence(convertorUtil.createDateDTO(event.getFirstOccurrenceTime(), true, true, locale));
        result.setLastOccurrence(convertorUtil.createDateDTO(event.getLastOccurrenceTime(), true, true, locale));
        result.setSeverityLevel(new SeverityDTO(event.getSeverity()));
        // The severity label comes from the bundle, keyed by the raw severity string. If there is
        // no entry, severity HIGH, for example, becomes "!!!system-status:HIGH!!!".
        if (messages.containsKey(event.getSeverity())) {
            result.getSeverityLevel().setLabel(messages.get(event.getSeverity()));
        } else {
            result.getSeverityLevel().setLabel("!!!system-status:" + event.getSeverity() + "!!!");
        }
        result.setTotal(event.getTotalCount());
        result.setTypeValue(event.getTypeValue());
        return result;
    }

    /**
     *
     * @param systemPerformanceEvent - shift level System Performance Events
     * @return String representation of the system name for given systemEvent
     * @throws BaseException system config, tenant is not configured properly for facility id
     */
    private String getSystemName(IShiftLevelPerformanceEvents systemPerformanceEvent) throws BaseException {
        // Returns "-" when the event has no system id or when the cache returns no configuration
        // for it.
        if (!StringUtils.isEmpty(systemPerformanceEvent.getSystemId())) {
            ISystemConfig systemConfig = systemConfigCache.getSystemById(systemPerformanceEvent.getFacilityId(), systemPerformanceEvent.getSystemId());
            if (systemConfig != null) {
                return systemConfig.getSystemName();
            }
        }
        return "-";
    }

    /**
     * Generates error description from system Configuration details and event data
     * @param event the performance event
     * @param messages - localized messages of {@code 'system-status'} bundle
     * @return a human readable string describing performance event.
     * @throws BaseException system config, tenant is not configured properly for facility id
     */
    private String generateDescription(IShiftLevelPerformanceEvents event, Map<String, String> messages)
            throws BaseException {
        // An empty description is returned for a null event or an unknown system, so the
        // description lookups below always have a system configuration to work with.
        if (event == null) {
            return StringUtils.EMPTY;
        }
        ISystemConfig system = systemConfigCache.getSystemById(event.getFacilityId(), event.getSystemId());
        if (system == null) {
            return StringUtils.EMPTY;
        }
        IDeviceConfig device;
        StringBuilder builder = new StringBuilder();
        //Build the incremental description;
        builder.append(generateStatisticName(system, event));
        switch (event.getType()) {
        case "SYSTEM":
            // A bundle entry is wrapped in single spaces. The fallback phrase already carries its
            // own spaces.
            builder.append(messages.containsKey("SYSTEM")
                    ? StringUtils.SPACE + messages.get("SYSTEM") + StringUtils.SPACE
                    : " of system ");
            builder.append(system.getSystemName());
            break;
        case "DEVICE":
            builder.append(messages.containsKey("DEVICE")
                    ? StringUtils.SPACE + messages.get("DEVICE") + StringUtils.SPACE
                    : " of device ");
            device = null;
            try {
                // The type value is stripped of surrounding whitespace before the device lookup.
                // If there is no type value, the device stays null.
                if (!StringUtils.isEmpty(event.getTypeValue())) {
                    device = system.getDevice(event.getTypeValue().strip());
                }
            } catch (ResourceNotFoundException resourceEx) {
                if (LOG.isWarnEnabled()) {
                    LOG.warn("Could not find the device {} details for the system {}", event.getTypeValue(),
                            event.getSystemId());
                }
            }
            if (device != null) {
                builder.append(device.getDeviceName());
            } else {
                builder.append(event.getTypeValue());
            }
            break;
        case "DEVICEGROUP":
            builder.append(messages.containsKey("DEVICEGROUP")
                    ? StringUtils.SPACE + messages.get("DEVICEGROUP") + StringUtils.SPACE
                    : " of device group ");
            // The group name is looked up in the system's device-group map by type id. When the
            // map or the entry is missing, the event's "device_group_name" property is used
            // instead.
            String deviceGroupName = system.getDeviceGroups() != null
                    ? system.getDeviceGroups().get(event.getTypeId()) != null
                            ? system.getDeviceGroups().get(event.getTypeId()).getDeviceGroupName() : null
                    : null;
            builder.append(deviceGroupName != null ? deviceGroupName : event.getProperties().get("device_group_name"));
            break;
        // For an unrecognized level, only the level phrase is appended, with no target name.
        default:
            builder.append(messages.containsKey("unknownEventLevel")
                    ? StringUtils.SPACE + messages.get("unknownEventLevel") + StringUtils.SPACE
                    : " of unknown event level ");
            break;
        }
        // The event id is parsed as an integer to find the event enum. A non-numeric id throws
        // NumberFormatException, which is not a BaseException and so is not caught by the
        // per-event handler in getAllPerformanceEvents.
        EventTypeEnum type = SystemEventEnum.getEventById(Integer.parseInt(event.getEventId())).getEventType();
        eventTypeErrorMessage(type, builder, messages);
        return builder.toString();
    }
    
    /**
     * generate logic to get correct the Statistic Name
     *
     * @param systemConfig - the system configuration object
     * @param event  - the event object
     * @return String - statistic name
     */
    private static String generateStatisticName(ISystemConfig systemConfig, IShiftLevelPerformanceEvents event){
        // Barcode-level statistics are searched before object-level ones, both keyed by condition
        // id and then statistic id, and the first match wins. Both are skipped when
        // getStatistics() is null. With no match, the "statistic name" property of the event is
        // used.
        if (systemConfig.getStatistics() != null){
            if (systemConfig.getBarcodeLevelStatistics() != null){
                if (systemConfig.getBarcodeLevelStatistics().get(event.getConditionId()) != null) {
                    if (systemConfig.getBarcodeLevelStatistics().get(event.getConditionId())
                            .containsKey(event.getStatisticId())) {
                        return systemConfig.getBarcodeLevelStatistics().get(event.getConditionId()).get(event.getStatisticId())
                                .getName();
                    }
                }
            }

            if (systemConfig.getObjectLevelStatistics() != null){
                if (systemConfig.getObjectLevelStatistics().get(event.getConditionId()) != null) {
                    if (systemConfig.getObjectLevelStatistics().get(event.getConditionId()).containsKey(event.getStatisticId())) {
                        return systemConfig.getObjectLevelStatistics().get(event.getConditionId()).get(event.getStatisticId())
                                .getName();
                    }
                }
            }

        }
        return event.getProperties().get("statistic name");
    }

    /**
     * Appends the phrase for the event type. Bundle text gets a single leading space, and only the
     * unknown-type case adds a trailing space after bundle text.
     */
    private static void eventTypeErrorMessage(EventTypeEnum type, StringBuilder builder, Map<String, String> messages) {
        switch (type) {
        case STAT_FELL_BELOW_EXPECTED:
            builder.append(
                    messages.containsKey("STAT_FELL_BELOW_EXPECTED")
                            ? StringUtils.SPACE + messages.get("STAT_FELL_BELOW_EXPECTED")
                            : " fell below expected read rate");
            break;

        case CONSECUTIVE_NO_READ_LIMIT_EXCEEDED:
            builder.append(
                    messages.containsKey("CONSECUTIVE_NO_READ_LIMIT_EXCEEDED")
                            ? StringUtils.SPACE + messages.get("CONSECUTIVE_NO_READ_LIMIT_EXCEEDED")
                            : " exceeded consecutive no read limit.");
            break;

        case MOVING_AVG_READ_RATE_DEVIATION:
            builder.append(
                    messages.containsKey("MOVING_AVG_READ_RATE_DEVIATION") ? StringUtils.SPACE
                            + messages.get("MOVING_AVG_READ_RATE_DEVIATION") : " exceeded read rate moving average read rate deviation.");
            break;

        default:
            builder.append(messages.containsKey("unknownEventType")
                    ? StringUtils.SPACE + messages.get("unknownEventType") + StringUtils.SPACE
                    : " of unknown event type");
        }
    }

}
