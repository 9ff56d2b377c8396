/*
 * Serves a system group's shift history and its current shift from the remote AAP service,
 * formatting each ShiftHistoryDTO for display through ShiftHistoryConvertor. getShiftList first
 * checks that the group exists and validates the requested range. It then moves the start forward
 * to no earlier than the day the group was added, builds the query URL, and converts every
 * returned shift. getCurrentShift fetches the current shift and formats it even when none is
 * configured.
 */
package com.galrivio.ilcore.service;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ap.global.exception.ConnectionFailureException;
import com.galrivio.ap.global.exception.ParameterValidationException;
import com.galrivio.ap.global.exception.ResourceNotFoundException;
import com.galrivio.ap.globalformat.core.APDateTimeUtil;
import com.galrivio.as.models.common.v1.ShiftHistoryDTO;
import com.galrivio.il.commons.dao.entity.config.ISystemGroup;
import com.galrivio.il.commons.util.URLUtils;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.config.ISystemGroupConfigurationCache;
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
 * The Class SystemGroupShiftService.
 */
@Service
public class SystemGroupShiftService implements ISystemGroupShiftService {

	private static final Logger LOG = LoggerFactory.getLogger(SystemGroupShiftService.class);

	@Autowired
	private ShiftHistoryConvertor shiftHistoryConvertor;
	@Autowired
	private RestOperations restOperations;
	@Autowired
	private IServicesProperties config;

	@Autowired
	private ISystemGroupConfigurationCache systemGroupConfigCahe;

	/**
	 * Throws ResourceNotFoundException for an unknown group, ParameterValidationException for a
	 * bad range, and ConnectionFailureException when the remote call fails.
	 */
	@Override
	public List<ShiftHistoryDTO> getShiftList(String facilityId, String systemGroupId,
			Instant start, Instant end, String locale) throws BaseException {

		ISystemGroup systemGroup = systemGroupConfigCahe.getSystemGroup(systemGroupId);
		if (systemGroup == null) {
			LOG.error(String.format(
					"The facility '%1$s' - systemGroup '%2$s' is not configured",
					facilityId, systemGroupId));

			throw new ResourceNotFoundException("System group not found");
		}
		validateDateRanges(start, end);

		// The start is clamped to the start of day (per APDateTimeUtil) of the group's dateAdded.
		// A null start, or one before that day, is replaced, so history never begins before the
		// group existed.
		Instant requestedStart = APDateTimeUtil.getStartOfDay(systemGroup.getDateAdded());
		if (start != null && start.isAfter(requestedStart)) {
			requestedStart = start;
		}

		StringBuilder urlBuilder = new StringBuilder();

		// startTime is always sent and endTime only when given. Both use Instant.toString(), which
		// gives ISO-8601 UTC text ending in "Z".
		urlBuilder.append(config.getAapUrl()).append("/fa/api/v1")
				.append("/facility/").append(URLUtils.encode(facilityId))
				.append("/systemGroup/").append(URLUtils.encode(systemGroupId))
				.append("/shifts/history")
				.append("?startTime=").append(requestedStart);
		if (end != null) {
			urlBuilder.append("&endTime=").append(end);
		}

		ShiftHistoryDTO[] shiftList;
		try {
			shiftList = restOperations.getForObject(URLUtils.generateURI(urlBuilder.toString()),
					ShiftHistoryDTO[].class);

		} catch (RestClientException e) // NOSONAR
		{
			// The RestClientException is not attached, so its details are lost here.
			throw new ConnectionFailureException("Error while getting shift list");
		}
		List<ShiftHistoryDTO> shiftHistoryList = new ArrayList<>();
		// A null or empty response gives an empty list, not an error.
		if (shiftList != null && shiftList.length > 0) {
			for (ShiftHistoryDTO shift : shiftList) {
				shiftHistoryList.add(
						shiftHistoryConvertor.formatForDisplay(shift, true, locale));
			}
		}

		return shiftHistoryList;

	}

	/**
	 * This method does not catch RestClientException, so a failed call propagates unchanged,
	 * unlike in getShiftList.
	 */
	@Override
	public ShiftHistoryDTO getCurrentShift(String facilityId, String systemGroupId,
			String locale) throws BaseException {

		URI uri = URLUtils.generateURI(
				config.getAapUrl() + "/fa/api/v1" + "/facility/" + URLUtils.encode(facilityId)
						+ "/systemGroup/" + URLUtils.encode(systemGroupId)
						+ "/shifts/currentShift");
		ShiftHistoryDTO currentShift = restOperations.getForObject(uri, ShiftHistoryDTO.class);

		// A missing or nameless shift is only logged at debug level and is still passed to
		// formatForDisplay.
		if (currentShift == null || currentShift.getName() == null) {
			// No shift configured currently
			if (LOG.isDebugEnabled()) { // NOSONAR
				LOG.debug("No Shifts are configured for current time - {}", Instant.now());
			}

		}
		return shiftHistoryConvertor.formatForDisplay(currentShift, true, locale);
	}

	/**
	 * Passes when both bounds are null. If either bound is given, start becomes required and must
	 * pass isValidDateBeforeCurrentDate. End is checked only against start. Failed assertions
	 * become ParameterValidationException carrying the assertion message.
	 */
	private void validateDateRanges(Instant start, Instant end) throws BaseException {

		try {
			if (start != null || end != null) {
				Assert.notNull(start, "Start date cannot be null");
				Assert.state(ValidationUtil.isValidDateBeforeCurrentDate(start),
						"Start Time cannot be after today");
				Assert.state(end == null
						|| ValidationUtil.isValidWithStartDateBeforeEndDate(start, end),
						"Start Time cannot be after end time.");
			}
			// end date do not need validation - can be future date also.
		} catch (IllegalArgumentException | IllegalStateException e) {
			throw new ParameterValidationException(e.getMessage(), e);
		}
	}

}
