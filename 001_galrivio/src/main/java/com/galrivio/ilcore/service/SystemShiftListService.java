/*
 * Retrieves shift history and the current shift for one system from the AAP service and formats
 * each shift for display through ShiftHistoryConvertor. getShiftList loads the system from the
 * configuration cache, validates the requested range, clamps the start to the day the system was
 * added, builds the URL by hand and converts each returned shift. getCurrentShift issues a single
 * GET without a range.
 */
package com.galrivio.ilcore.service;

import com.jcabi.aspects.Loggable;
import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ConnectionFailureException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.globalformat.core.APDateTimeUtil;
import com.galrivio.as.models.common.v1.ShiftHistoryDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemConfig;
import com.galrivio.il.commons.util.URLUtils;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.config.ISystemConfigurationCache;
import com.galrivio.ilcore.util.ValidationUtil;
import com.galrivio.ilcore.util.convertor.ShiftHistoryConvertor;

import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;

/**
 * Class to manage system shift lists.
 */
@Service
public class SystemShiftListService implements ISystemShiftListService {

    /** The Constant LOG. */
    static final Logger LOG = LoggerFactory.getLogger(SystemShiftListService.class);
    /**
     * Package-private and injected through setShiftHistoryConvertor rather than by field
     * injection.
     */
    ShiftHistoryConvertor shiftHistoryConvertor;

    /** The rest operations. */
    @Autowired
    RestOperations restOperations;

    /** The config. */
    @Autowired
    IServicesProperties config;

    @Autowired
    private ISystemConfigurationCache systemConfigCache;

    /**
     * Returns a new list, empty when AAP sends null or no shifts, otherwise one formatted entry
     * per shift in AAP's order.
     */
    @Override
    public List<ShiftHistoryDTO> getShiftList(String facilityId, String systemId, Instant start, Instant end,
            String locale) throws BaseException {
        ShiftHistoryDTO shiftList[] = null;

        // The system is looked up before the dates are validated, and its dateAdded sets the
        // earliest start.
        ISystemConfig system = systemConfigCache.getSystemById(facilityId, systemId, true);
        validateDateRanges(start, end);

        // The query never starts before the start of the day the system was added: a null start or
        // an earlier one is replaced by that day's start, and only a later start is used as given.
        Instant requestedStart = APDateTimeUtil.getStartOfDay(system.getDateAdded());
        if (start != null && start.isAfter(requestedStart)) {
            requestedStart = start;
        }

        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append(config.getAapUrl()).append("/fa/api/v1").append("/facility/")
                .append(URLUtils.encode(facilityId)).append("/system/").append(URLUtils.encode(systemId))
                .append("/shifts/history?startTime=").append(requestedStart);

        // endTime is sent only when given; with end null AAP receives just startTime.
        if (end != null) {
            urlBuilder.append("&endTime=").append(end);
        }

        // A RestClientException becomes a ConnectionFailureException with a fixed message and no
        // cause attached.
        try {
            shiftList = restOperations.getForObject(URLUtils.generateURI(urlBuilder.toString()),
                    ShiftHistoryDTO[].class);
        } catch (RestClientException e) {
            throw new ConnectionFailureException("Error while getting shift list");
        }
        List<ShiftHistoryDTO> shiftHistoryList = new ArrayList<>();
        if (shiftList != null && shiftList.length > 0) {
            for (ShiftHistoryDTO shift : shiftList) {
                ShiftHistoryDTO shiftHistory = shiftHistoryConvertor.formatForDisplay(shift, true, locale);
                shiftHistoryList.add(shiftHistory);
            }
        }
        return shiftHistoryList;
    }

    /**
     * No try/catch here, so a RestClientException propagates unwrapped, and a null or nameless
     * shift still goes to the convertor after the debug log.
     */
    @Override
    @Loggable(value = 1, name = "profiler", skipResult = true, logThis = true, skipArgs = true)
    public ShiftHistoryDTO getCurrentShift(String facilityId, String systemId, String locale) throws BaseException {
        ShiftHistoryDTO currentShift;
        URI uri = URLUtils.generateURI(config.getAapUrl() + "/fa/api/v1" + "/facility/" + URLUtils.encode(facilityId)
                + "/system/" + URLUtils.encode(systemId) + "/shifts/currentShift");
        currentShift = restOperations.getForObject(uri, ShiftHistoryDTO.class);
        if ((currentShift == null || currentShift.getName() == null) && LOG.isDebugEnabled()) {
            LOG.debug("No Shifts are configured for current time - {}", Instant.now());
        }
        return shiftHistoryConvertor.formatForDisplay(currentShift, true, locale);
    }

    /**
     * Method to validate date range.
     *
     * @param start
     *            the time interval start time
     * @param end
     *            the time interval end time
     * @throws BaseException
     *             exception
     */
    private void validateDateRanges(Instant start, Instant end) throws BaseException {

        try {
            // Both bounds null means no range was requested and nothing is checked; an end without
            // a start fails the notNull check below.
            if (start == null && end == null) {
                return;
            }

            Assert.notNull(start, "Start date cannot be null");
            Assert.state(ValidationUtil.isValidDateBeforeCurrentDate(start), "Start Time cannot be after today");
            // An open end is allowed; otherwise start must come before end as ValidationUtil
            // judges it.
            Assert.state(
                    end == null || ValidationUtil.isValidWithStartDateBeforeEndDate(start, end),
                    "Start Time cannot be after end time.");

        } catch (IllegalArgumentException | IllegalStateException e) {
            // Spring's Assert throws IllegalArgumentException from notNull and
            // IllegalStateException from state; both become ParameterValidationException with the
            // assert message and cause.
            throw new ParameterValidationException(e.getMessage(), e);
        }

    }

    @Autowired
    public void setShiftHistoryConvertor(ShiftHistoryConvertor shiftHistoryConvertor) {
        this.shiftHistoryConvertor = shiftHistoryConvertor;
    }

}
