/*
 * Serves daily and hourly read-rate statistics for a facility. The requested duration is validated
 * first, then passed with the facility id and locale to IFacilityStatisticsService. Each endpoint
 * has its own validator, which fills in a default when duration is absent and rejects values
 * outside 1 to a maximum. That maximum comes from IEnterpriseProperties, with a built-in limit
 * used when the property is unset.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.as.models.enterprise.v1.FacilityStatisticReadCountDTO;
import com.galrivio.ilcore.config.IEnterpriseProperties;
import com.galrivio.ilcore.service.IFacilityStatisticsService;

import io.swagger.annotations.Api;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/fa/api/v1/facility/{facilityId:.*}/statistics")
@Api(tags = "Data-Statistical")
public class FacilityStatisticsController {
    /**
     * Serves both as the default duration when none is sent and as the daily upper limit when the
     * maxDurationDaily property is null.
     */
    private static final Short DEFAULT_NO_OF_DAYS = 7;
    private static final Short DEFAULT_NO_OF_HOURS = 24;

    @Autowired
    private IFacilityStatisticsService statisticsService;

    @Autowired
    private IEnterpriseProperties properties;

    /**
     * Access is granted by either the read-rates permission or the MQTT check. A
     * ParameterValidationException from the validator propagates out of the method before the
     * service is called.
     */
    @GetMapping(value = "/readrate/daily", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccessOrGuest('ACCESS_READRATES') OR isMqttEnabled()")
    public FacilityStatisticReadCountDTO getFacilityDailyReadRate(
            @PathVariable("facilityId") String facilityId,
            @RequestParam(required = false, value = "duration") Short duration,
            @RequestParam(value = "locale", required = false) String locale)
            throws BaseException {
        return statisticsService.getDailyReadRates(facilityId, validateDays(duration), locale);
    }

    @GetMapping(value = "/readrate/hourly", produces = {MediaType.APPLICATION_JSON_VALUE,
            MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccessOrGuest('ACCESS_READRATES') OR isMqttEnabled()")
    public FacilityStatisticReadCountDTO getFacilityHourlyReadRate(
            @PathVariable("facilityId") String facilityId,
            @RequestParam(required = false, value = "duration") Short duration,
            @RequestParam(value = "locale", required = false) String locale)
            throws BaseException {
        return statisticsService.getHourlyReadRates(facilityId, validateHours(duration), locale);
    }

    /**
     * Checks run in order. Null takes the default of 7 without being compared to the configured
     * maximum; then non-positive values, and values above the maximum, throw
     * ParameterValidationException. Example with no maxDurationDaily set: the maximum is 7, so 5
     * passes, 0 fails as non-positive and 10 fails as beyond 7 days.
     */
    private Short validateDays(Short noOfDays) throws BaseException {
        Short maxDays = (properties.getMaxDurationDaily() != null) ? properties.getMaxDurationDaily() : DEFAULT_NO_OF_DAYS;
        if (noOfDays == null)
            noOfDays = DEFAULT_NO_OF_DAYS;
        else if (noOfDays <= 0)
            throw new ParameterValidationException("The duration should be a positive number between 1 and " + maxDays);
        else if (noOfDays > maxDays)
            throw new ParameterValidationException(
                    "Historical data beyond " + maxDays + " days is not supported, use a number between 1 and " + maxDays);
        return noOfDays;
    }

    /**
     * Follows the same order as validateDays, but in hours, with 24 as both the default and the
     * fallback maximum. With the property unset, 24 passes and 25 is rejected; with a configured
     * maximum of 12, an absent duration still becomes 24.
     */
    private Short validateHours(Short noOfHours) throws BaseException {
        Short maxHours = (properties.getMaxDurationHourly() != null) ? properties.getMaxDurationHourly() : DEFAULT_NO_OF_HOURS;
        if (noOfHours == null)
            noOfHours = DEFAULT_NO_OF_HOURS;
        else if (noOfHours <= 0) {
            throw new ParameterValidationException("The duration should be a positive number between 1 and " + maxHours);
        } else if (noOfHours > maxHours)
            throw new ParameterValidationException(
                    "Historical data beyond " + maxHours + " hours is not supported, use a number between 1 and " + maxHours);
        return noOfHours;
    }
}
