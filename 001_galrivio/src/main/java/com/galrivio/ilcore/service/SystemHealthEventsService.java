/*
 * Reads the per-device health events of one system from the remote service at getAapUrl() and
 * turns each into an AggregatedDeviceEventDTO for the given locale. The severity label comes from
 * the "system-status" message map, a device number of "AnalyticsGenerated" is translated, and the
 * error description is rewritten when the licence grants error translations. resetDeviceEvents
 * posts a reset to the same health path. In both calls a RestClientException is logged and
 * swallowed: the read returns whatever it has collected, and the reset returns normally.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.globalformat.core.APDateTimeConvertor;
import com.galrivio.as.models.enterprise.v1.AggregatedDeviceEventDTO;
import com.galrivio.as.models.enterprise.v1.SeverityDTO;
import com.galrivio.il.commons.dao.entity.IShiftLevelHealthEvents;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.model.ShiftLevelSystemHealthEvents;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.util.HealthEventUtil;
import com.galrivio.ilcore.util.convertor.IConvertorUtility;

import java.net.URI;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;
import org.thymeleaf.util.StringUtils;

@Service
public class SystemHealthEventsService implements ISystemHealthEventService {

    private static final Logger LOG = LoggerFactory.getLogger(SystemEventService.class);

    @Autowired
    private RestOperations restOperations;
    @Autowired
    private IServicesProperties config;
    @Autowired
    private ILicenseService licenseService;
    @Autowired
    private ILocalizedMessagesService localizedMessagesService;
    private IConvertorUtility convertorUtility;

    @Autowired
    private ISystemConfigurationCache systemConfigCache;

    private static final String API_V1_PATH = "/fa/api/v1";

    /**
     * Returns device events for specified systemId
     *
     * @return list of AggregatedDeviceEventDTO
     * @throws BaseException
     */
    @Override
    public List<AggregatedDeviceEventDTO> getDeviceEvents(String facilityId, String systemId, ZonedDateTime start, ZonedDateTime end, String locale) throws BaseException {
        // Invalid bounds are rejected before any request is built.
        validateDates(start, end);
        // Unlike the statistics service, facilityId and systemId are concatenated into the path
        // without URLUtils encoding. When a bound is set, its {startTime} or {endTime} placeholder
        // is filled by position from buildAndExpand(start, end), and encode() encodes the expanded
        // values.
        URI uri = UriComponentsBuilder.fromUriString(config.getAapUrl() + API_V1_PATH + "/facility/" + facilityId + "/system/" + systemId + "/status/health")
                .queryParam("startTime", start == null ? null : "{startTime}")
                .queryParam("endTime", end == null ? null : "{endTime}").encode().buildAndExpand(start, end).toUri();

        // Stays empty when the server returns null or no events, or when the request fails.
        List<AggregatedDeviceEventDTO> result = new ArrayList<>();
        try {
            //get events for all machines on the system
            ShiftLevelSystemHealthEvents[] healthEvents = restOperations.getForObject(uri, ShiftLevelSystemHealthEvents[].class);

            if (healthEvents != null && healthEvents.length != 0) {
                // The system configuration and the message map are looked up once per call, and
                // only when events exist; every event then reuses them.
                ISystemConfig systemConfig = this.systemConfigCache.getSystemById(facilityId, systemId, Boolean.TRUE);
                String errorMsg = null;
                AggregatedDeviceEventDTO dto = null;
                boolean errorTranslationsEnabled = licenseService.hasFeature("SYSTEM_STATUS/ERROR_TRANSLATIONS");
                Map<String, String> messages = localizedMessagesService.getLocalizedLabelsMap("system-status", locale);

                String translated = null;
                for (IShiftLevelHealthEvents event : healthEvents) {
                    dto = convertToDto(event, locale, messages);
                    // translate the analytics-generated device number
                    if ("AnalyticsGenerated".equals(dto.getDeviceNumber())) {
                        translated = messages.get("AnalyticsGenerated");
                        if (!StringUtils.isEmpty(translated)) {
                            dto.setDeviceNumber(translated);
                        }
                    }
                    //translate the description
                    if (errorTranslationsEnabled) {
                        // The licensed translation overrides the description set in convertToDto
                        // only when it is non-empty; otherwise the server text stays.
                        errorMsg = HealthEventUtil.getErrorDescriptoin(event.getErrorId(), systemConfig, event, messages);
                        if (!StringUtils.isEmpty(errorMsg)) {
                            dto.setErrorDescription(errorMsg);
                        }
                    }

                    result.add(dto);
                }
            }
        } catch (RestClientException e) {
            if (LOG.isErrorEnabled()) {
                // The error is logged only when error logging is enabled. It is not rethrown, so
                // callers cannot tell a failed request from a system with no events.
                LOG.error("Couldn't get system's health for systemId {}, Error: {}", systemId, e.getMessage());
                LOG.trace(e.getMessage(), e);
            }
        }

        return result;

    }

    /**
     * Copies counts, ids and the description from the event. Empty device numbers become "". The
     * label is the shift start and end as LocalDateTime strings joined by " TO ", or "" when
     * either shift time is null.
     */
    private AggregatedDeviceEventDTO convertToDto(IShiftLevelHealthEvents systemHealthEvent, String locale, Map<String, String> messages) {

        AggregatedDeviceEventDTO aggregatedDeviceEventDTO = new AggregatedDeviceEventDTO();

        aggregatedDeviceEventDTO.setCurrentTotal(systemHealthEvent.getShiftLevelCount());
        if (StringUtils.isEmpty(systemHealthEvent.getDeviceNumber())) {
            aggregatedDeviceEventDTO.setDeviceNumber("");
        } else {
            aggregatedDeviceEventDTO.setDeviceNumber(systemHealthEvent.getDeviceNumber());
        }

        aggregatedDeviceEventDTO.setErrorDescription(systemHealthEvent.getErrorDescription());
        aggregatedDeviceEventDTO.setEventId(systemHealthEvent.getErrorId());
        if (systemHealthEvent.getShiftStartTime() != null && systemHealthEvent.getShiftEndTime() != null) {
            aggregatedDeviceEventDTO.setLabel(APDateTimeConvertor.convertToLocalDateTime(systemHealthEvent.getShiftStartTime()).toString()
                + " TO " + APDateTimeConvertor.convertToLocalDateTime(systemHealthEvent.getShiftEndTime()).toString());
        } else {
            aggregatedDeviceEventDTO.setLabel("");
        }
        // For both first and last occurrence, the acquired time is used when present, and the
        // plain occurrence time otherwise.
        aggregatedDeviceEventDTO.setFirstOccurrence(convertorUtility.createDateDTO((systemHealthEvent.getFirstOccurrenceAcquiredTime() != null)
                ? systemHealthEvent.getFirstOccurrenceAcquiredTime()
                : systemHealthEvent.getFirstOccurrenceTime(), true, true, locale));

        aggregatedDeviceEventDTO.setLastOccurrence(convertorUtility.createDateDTO((systemHealthEvent.getLastOccurrenceAcquiredTime() != null)
                ? systemHealthEvent.getLastOccurrenceAcquiredTime() : systemHealthEvent.getLastOccurrenceTime(), true, true, locale));
        aggregatedDeviceEventDTO.setSeverityLevel(new SeverityDTO(systemHealthEvent.getSeverity()));
        //replace label with message key for severity level
        if (messages.containsKey(systemHealthEvent.getSeverity())) {
            aggregatedDeviceEventDTO.getSeverityLevel().setLabel(messages.get(systemHealthEvent.getSeverity()));
        } else {
            aggregatedDeviceEventDTO.getSeverityLevel().setLabel("!!!system-status:" + systemHealthEvent.getSeverity() + "!!!");
        }
        aggregatedDeviceEventDTO.setTotal(systemHealthEvent.getTotalCountMsc());

        return aggregatedDeviceEventDTO;
    }

    /**
     * Rejects an end without a start, and a start later than the end. Both bounds null, a start
     * alone, and equal bounds all pass.
     */
    public void validateDates(ZonedDateTime start, ZonedDateTime end) throws ParameterValidationException {

        if (start == null && end != null) {
            throw new ParameterValidationException("startTime must be set if using endTime");
        }

        if (start != null && end != null && start.isAfter(end)) {
            throw new ParameterValidationException("the provided end time " + end + " is before start time " + start);
        }
    }

    @Autowired
    public void setConvertorUtility(IConvertorUtility convertorUtility) {
        this.convertorUtility = convertorUtility;
    }

    @Override
    public void resetDeviceEvents(String facilityId, String systemId, String locale) throws BaseException {

        URI uri = UriComponentsBuilder.fromUriString(config.getAapUrl() + API_V1_PATH + "/facility/" + facilityId + "/system/" + systemId + "/status/health/reset")
                .build().toUri();

        try {
            // Posts with an empty body and ignores the response. A failure is only logged, so the
            // method still returns normally.
            this.restOperations.postForObject(uri, null, Void.class);

        } catch (RestClientException e) {
            if (LOG.isErrorEnabled()) {
                LOG.error("Couldn't reset system's health for systemId {}, Error: {}", systemId, e.getMessage());
                LOG.trace(e.getMessage(), e);
            }
        }

    }

}
