/*
 * Fetches daily or hourly read-rate statistics for one facility from the AAP REST service and
 * fills in extra fields on the response before returning it. Both public methods build the same
 * kind of URL, differ only in the path segment and the time unit they pass on, and send the
 * current license state as a query parameter. resolve adds facility and license data, names each
 * system from the system cache, and rebuilds every data point's timestamps through the convertor
 * utility, working out each start time from its end time. Failed system lookups and bad zone ids
 * are logged and leave the affected fields unchanged or null.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.components.license.dto.LicenseDTO;
import com.galrivio.ap.components.license.service.ILicenseService;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ConnectionFailureException;
import com.galrivio.as.models.enterprise.v1.FacilityStatisticReadCountDTO;
import com.galrivio.il.commons.dao.entity.config.IFacilityConfig;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.config.IFacilityConfigurationCache;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.util.convertor.IConvertorUtility;

import java.net.URI;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Facility statistics service implementation
 *
 */
@Service
public class FacilityStatisticsService implements IFacilityStatisticsService {
    private static final Logger LOG = LoggerFactory.getLogger(FacilityStatisticsService.class);

    @Autowired
    private IServicesProperties serviceConfiguration;

    @Autowired
    private RestOperations restOps;

    @Autowired
    private ISystemConfigurationCache systemCache;

    @Autowired
    private IFacilityConfigurationCache facilityCache;

    private IConvertorUtility convertorUtility;

    @Autowired
    private ILicenseService licenseService;

    /**
     * Base path appended to the configured AAP URL; both request URLs are built on it.
     */
    private static final String API_V1_PATH = "/fa/api/v1";

    /**
     * {@inheritDoc}
     */
    @Override
    public FacilityStatisticReadCountDTO getDailyReadRates(String facilityId, Short noOfDays, String locale) throws BaseException {
        // With facility F1 and 7 days the request path becomes
        // /fa/api/v1/facility/F1/statistics/readrate/daily?duration=7&licenseState=true.
        // licenseState is true only when the license is valid and also not expired.
        URI uri = UriComponentsBuilder.fromUriString(serviceConfiguration.getAapUrl() + API_V1_PATH + "/facility/"
                + facilityId + "/statistics/readrate/daily")
                .queryParam("duration", noOfDays)
                .queryParam("licenseState", licenseService.isValid() && !licenseService.isExpired())
                .build().toUri();

        FacilityStatisticReadCountDTO result = null;
        // Any exception thrown by the call, including HTTP error responses and failures to read
        // the body, is logged and rethrown as ConnectionFailureException.
        try {
			result = restOps.getForObject(uri, FacilityStatisticReadCountDTO.class);
		} catch (Exception e) {
			LOG.error("Exception on facility daily read rate chart request to AAP: {}", e.getMessage());
			LOG.trace(e.getMessage(), e);
            throw new ConnectionFailureException("Exception on facility daily read rate chart request to AAP: " + e);
		}
        // resolve changes result in place; a null result, such as an empty response body, is
        // returned as null.
        resolve(result, ChronoUnit.DAYS, locale);

        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FacilityStatisticReadCountDTO getHourlyReadRates(String facilityId, Short noOfHours, String locale) throws BaseException {
        URI uri = UriComponentsBuilder.fromUriString(serviceConfiguration.getAapUrl() + API_V1_PATH
                + "/facility/" + facilityId + "/statistics/readrate/hourly")
                .queryParam("duration", noOfHours)
                .queryParam("licenseState", licenseService.isValid() && !licenseService.isExpired())
                .build().toUri();

        FacilityStatisticReadCountDTO result = null;
        try {
			result = restOps.getForObject(uri, FacilityStatisticReadCountDTO.class);
		} catch (Exception e) {
			LOG.error("Exception on facility hourly read rate chart request to AAP: {}", e.getMessage());
			LOG.trace(e.getMessage(), e);
            throw new ConnectionFailureException("Exception on facility hourly read rate chart request to AAP: " + e);
		}
        // HOURS makes each data point's start time one hour before its end time, plus one
        // millisecond.
        resolve(result, ChronoUnit.HOURS, locale);

        return result;
    }

    /**
     * Adds names, labels, license fields and converted dates to the response. It only ever writes
     * to fields of the result object that was passed in.
     */
    private void resolve(FacilityStatisticReadCountDTO result, ChronoUnit units, String locale) throws BaseException {
        if (result == null) {
            return;
        }

        IFacilityConfig facility = facilityCache.getFacilityConfiguration(result.getFacilityId());
        LicenseDTO license = licenseService.getLicenseInstance();

        result.setFacilityName(facility.getFacilityName());
        result.setFacilityLabel(result.getFacilityLabel());

        result.setFamilyName(license.getFamily());
        result.setId(license.getId());

        // The facility time is read as epoch milliseconds in UTC; a missing facility time hands a
        // null instant to the convertor.
        result.setFacilityTime(convertorUtility.createDateDTO(convertToInstant(result.getFacilityTime() != null ? result.getFacilityTime().getDate() : null, "UTC"),
                true, true, locale));

        if (!CollectionUtils.isEmpty(result.getSystemReadCounts())) {
            result.getSystemReadCounts().forEach(systemReadCount -> {
                ISystemConfig system = getSystemConfig(result.getFacilityId(), systemReadCount.getSystemId());

                // When the system is not in the cache, the label and name sent by AAP are kept.
                if (system != null) {
                    systemReadCount.setSystemLabel(system.getSystemLabel());
                    systemReadCount.setSystemName(system.getSystemName());
                }
                if (!CollectionUtils.isEmpty(systemReadCount.getStatCounts())) {
                    systemReadCount.getStatCounts().forEach(statReadCount -> {
                        if (!CollectionUtils.isEmpty(statReadCount.getData())) {
                            statReadCount.getData().forEach(data -> {
                                // End times are read using the time zone id from the response. A
                                // null or unknown id gives a null instant, and the start time is
                                // then null as well.
                                Instant endTime = convertToInstant(data.getEndTime().getDate(), result.getTimeZoneID());
                                data.setEndTime(convertorUtility.createDateDTO(endTime, true, true, locale));
                                // The start time covers one whole unit up to the end time without
                                // overlapping the previous bucket. For example, an hourly end of
                                // 10:00:00.000 gives a start of 09:00:00.001.
                                data.setStartTime(convertorUtility.createDateDTO(endTime != null ? endTime.minus(1, units).plusMillis(1) : null, true, true, locale));
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Turns a BaseException from the cache into null, so one unconfigured system doesn't stop the
     * rest of the response from being processed.
     */
    private ISystemConfig getSystemConfig(String facilityId, String systemId) {
        try {
            return systemCache.getSystemById(facilityId, systemId);
        } catch (BaseException e) {
            LOG.warn("Unconfigured system in facility statistic response from AAP. Facilty id {}, system id {}. Error Message: {}", facilityId, systemId, e.getMessage());
            LOG.trace(e.getMessage(), e);
            return null;
        }
    }

    /**
     * atZone followed by toInstant gives back the same instant, so the zone id only decides
     * between returning that instant and returning null. An unknown zone id returns null after
     * logging.
     */
    private Instant convertToInstant(Long epochMilli, String zoneId) {
        if (epochMilli == null || zoneId == null) {
            return null;
        }

        try {
            return Instant.ofEpochMilli(epochMilli).atZone(ZoneId.of(zoneId)).toInstant();
        } catch (DateTimeException e) {
            LOG.error("Invalid zone id {} in statistic result", zoneId);
            LOG.trace(e.getMessage(), e);
            return null;
        }
    }

    /**
     * The convertor is injected through this setter, unlike the other dependencies, which are
     * injected into fields.
     */
    @Autowired
    public void setConvertorUtility(IConvertorUtility convertorUtility) {
        this.convertorUtility = convertorUtility;
    }
}
