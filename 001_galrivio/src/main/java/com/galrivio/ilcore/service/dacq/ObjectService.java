/*
 * Fetches one scanned object's data from the DACQ service over REST and adds to it the shift that
 * was active at that object's time, fetched from the AAP service. Both public methods follow the
 * same path. They look up the system name through the system configuration service and the
 * facility name through the facility service, then build a DACQ URL under
 * `/fa/api/v1/facility/{facilityName}/system/{systemName}/object/{id}`. They then call the shift
 * endpoint and attach a file name computed from the details and the system config. A failed system
 * lookup, facility lookup or DACQ call is logged and gives `null`, while a failed shift lookup
 * only leaves the shift unset.
 */
package com.galrivio.ilcore.service.dacq;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.ActivityTableDTO;
import com.galrivio.as.models.common.v1.ObjectDetailsDTO;
import com.galrivio.as.models.common.v1.ShiftHistoryDTO;
import com.galrivio.il.commons.model.global.config.FacilityConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigUIDTO;
import com.galrivio.il.commons.objects.dto.ObjectDetailsDACDTO;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.config.IFacilityService;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;
import com.galrivio.ilcore.util.ObjectDataMapper;
import com.galrivio.ilcore.util.ObjectDataUtil;
import com.galrivio.ilcore.util.convertor.IShiftHistoryConvertor;
import com.galrivio.ilcore.util.convertor.ObjectDetailsConverter;

import java.net.URI;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

@Service
public class ObjectService implements IObjectService {

	private IServicesProperties configuration;
	private ISystemConfigurationService service;
	private RestOperations rest;
	private ObjectDetailsConverter converter;
	@Autowired
	private ObjectDataMapper objectDataMapper;
	@Autowired
	private IShiftHistoryConvertor shiftHistoryConvertor;
	@Autowired
	private IFacilityService facilityService;
	private ObjectDataUtil objectDataUtil;

	/**
	 * `ISO_DATE_TIME` needs a zoned or offset date-time; it writes the offset and, for region
	 * zones, a bracketed zone id after the local date-time.
	 */
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ISO_DATE_TIME;
	private static final Logger LOG = LoggerFactory.getLogger(ObjectService.class);
	/**
	 * Appended to the base URL of both the DACQ and the AAP service.
	 */
	private static final String API_V1_PATH = "/fa/api/v1";
	private static final String FACILITY_NAME_ERROR_MSG = "Exception while getting Facility Name. Error: {}";

	/**
	 * Returns the converted `/details` response for object `id` scanned at `scanTime`, or `null`
	 * when a lookup or the DACQ call fails.
	 */
	@Override
	public ObjectDetailsDTO getObjectDetailsById(String facilityId, String systemId, ZonedDateTime scanTime, String id, String locale) {
		SystemConfigUIDTO system;
		String systemName;
		try {
			system = service.getSystemByIdForUI(facilityId, systemId, null);
			// `system` is kept as well as its name because the file name at the end is built from
			// it.
			systemName = system.getSystemName();
		} catch (BaseException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception while getting System Name. Error: {}", e.getMessage());
			}
			return null;
		}
		// Get Facility information via getFacilityDTO(), using IFacilityService
		FacilityConfigDTO facility;
		try {
			facility = facilityService.getFacilityDTO(facilityId);
		} catch (BaseException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(FACILITY_NAME_ERROR_MSG, e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
			return null;
		}
		// `systemName` and the scan time go in as template variables, and `encode()` before
		// `buildAndExpand` encodes them strictly, so a `+` in an offset such as `+02:00` becomes
		// `%2B` instead of being read as a space; facility name and `id` are concatenated into the
		// template itself.
		URI uri = UriComponentsBuilder
				.fromUriString(configuration.getDacqUrl() + API_V1_PATH + "/facility/" + facility.getFacilityName() + "/system/"
						+ "{systemName}" + "/object/" + id + "/details")
				.queryParam("objectScanTime", "{objectScanTime}").encode()
				.buildAndExpand(systemName, FORMATTER.format(scanTime)).toUri();
		ObjectDetailsDACDTO result;
		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Starting request to DACQ for object details {} {}  ", id, scanTime);
			}
			// The `URI` overload sends the already-encoded URI as built.
			result = this.rest.getForObject(uri, ObjectDetailsDACDTO.class);
			if (LOG.isDebugEnabled()) {
				LOG.debug("Finished request to DACQ for object details {}", result);
			}
		} catch (RestClientException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception while getting Package Details. Error: {}", e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
			return null;
		}
		// The shift stays `null` when there is no result, no added date, or the shift lookup
		// fails; none of these abort the method.
		ShiftHistoryDTO shiftHistory = null;
		if (result != null && result.getDateAdded() != null) {
			shiftHistory = this.getShiftHistory(facilityId, systemId, result.getDateAdded(), locale);
		}
		ObjectDetailsDTO objectDetails = this.converter.convert(result, systemId, locale);
		// Computed from the converted details and the system config fetched at the start.
		String fileName = this.objectDataUtil.getFileNameString(objectDetails, system);
		if (LOG.isInfoEnabled()) {
			LOG.info("ObjectService.getObjectDetailsById(), FILENAME = {}", fileName);
		}
		objectDetails.setFileName(fileName);
		// Set shift history in ObjectDetails
		objectDetails.setShift(shiftHistory);
		return objectDetails;
	}

	/**
	 * Asks AAP for the shift covering `scanTime` in the given system and formats it for display in
	 * `locale`; returns `null` if the facility lookup or the REST call fails.
	 */
	private ShiftHistoryDTO getShiftHistory(String facilityId, String systemId, Instant scanTime, String locale) {
		// An `Instant` has no year or month fields, so `ISO_DATE_TIME` could not format it;
		// converting to a UTC `ZonedDateTime` makes that possible.
		ZonedDateTime time = scanTime.atZone(ZoneId.of("UTC"));
		// Get Facility information via getFacilityDTO(), using IFacilityService
		FacilityConfigDTO facility;
		try {
			// Fetched again here rather than passed in, so each shift lookup makes its own
			// facility call.
			facility = facilityService.getFacilityDTO(facilityId);
		} catch (BaseException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(FACILITY_NAME_ERROR_MSG, e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
			return null;
		}

		// This path uses the raw `systemId`, not the system name, and the time is added with
		// `build()` without template encoding.
		URI uri = UriComponentsBuilder
				.fromUriString(configuration.getAapUrl() + API_V1_PATH + "/facility/" + facility.getFacilityName() + "/system/" + systemId + "/shifts")
				.queryParam("time", FORMATTER.format(time)).build().toUri();
		ShiftHistoryDTO result;
		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Starting request to AAP for shift {} {} {}", facilityId, systemId, time);
			}
			// Passed as a `String`, so it goes through `RestOperations` URI template handling
			// rather than being sent as the built `URI`.
			result = this.rest.getForObject(uri.toString(), ShiftHistoryDTO.class);
			if (LOG.isDebugEnabled()) {
				LOG.debug("Finished request to AAP for shift: {}", result);
			}
		} catch (RestClientException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception while getting Shift. Error: {}", e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
			return null;
		}
		return this.shiftHistoryConvertor.formatForDisplay(result, false, locale);
	}

	/**
	 * Like `getObjectDetailsById` but reads the object endpoint without `/details` into an
	 * `ActivityTableDTO`, and keys the shift on the nested object scan time instead of the added
	 * date.
	 */
	@Override
	public ActivityTableDTO getObjectById(String facilityId, String systemId, ZonedDateTime scanTime, String id, String locale) {
		SystemConfigUIDTO system;
		String systemName;
		try {
			system = service.getSystemByIdForUI(facilityId, systemId, null);
			systemName = system.getSystemName();
		} catch (BaseException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception while getting System Name. Error: {}", e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
			return null;
		}
		// Get Facility information via getFacilityDTO(), using IFacilityService
		FacilityConfigDTO facility;
		try {
			facility = facilityService.getFacilityDTO(facilityId);
		} catch (BaseException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(FACILITY_NAME_ERROR_MSG, e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
			return null;
		}
		// Built with `build()` and no `encode()`, so the system name and formatted scan time are
		// not template-encoded as in the details request.
		String uri = UriComponentsBuilder
				.fromUriString(this.configuration.getDacqUrl() + API_V1_PATH + "/facility/" + facility.getFacilityName() + "/system/" + systemName + "/object/" + id)
				.queryParam("objectScanTime", FORMATTER.format(scanTime)).build().toUriString();
		ActivityTableDTO result;
		try {
			if (LOG.isDebugEnabled()) {
				LOG.debug("Starting request to DACQ for object details {} {}  ", id, scanTime);
			}
			result = this.rest.getForObject(uri, ActivityTableDTO.class);
			if (LOG.isDebugEnabled()) {
				LOG.debug("Finished request to DACQ for object details {}", result);
			}
		} catch (RestClientException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Exception while getting Package Details. Error: {}", e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
			return null;
		}
		ShiftHistoryDTO shiftHistory = null;
		// Each level is checked because the response or its nested details may be absent.
		if (result != null && result.getObjectDetailsDTO() != null && result.getObjectDetailsDTO().getObjectScanTime() != null) {
			shiftHistory = this.getShiftHistory(facilityId, systemId, result.getObjectDetailsDTO().getObjectScanTime(), locale);
		}
		// The mapper adjusts the response for `locale` before the shift and file name are
		// attached.
		this.objectDataMapper.updateActivityTableDTO(result, locale);
		// Shift and file name are set only when nested details exist; otherwise the response is
		// returned as the mapper left it.
		if (result != null && result.getObjectDetailsDTO() != null) {
			result.getObjectDetailsDTO().setShift(shiftHistory);
			String fileName = this.objectDataUtil.getFileNameString(result.getObjectDetailsDTO(), system);
			if (LOG.isInfoEnabled()) {
				LOG.info("ObjectService.getObjectById(), FILENAME = {}", fileName);
			}
			result.getObjectDetailsDTO().setFileName(fileName);
		}
		return result;
	}

	/*
	 * Auto wiring
	 */

	@Autowired
	public void setConfiguration(IServicesProperties configuration) {
		this.configuration = configuration;
	}

	@Autowired
	public void setRest(RestOperations rest) {
		this.rest = rest;
	}

	@Autowired
	public void setConverter(ObjectDetailsConverter converter) {
		this.converter = converter;
	}

	@Autowired
	public void setService(ISystemConfigurationService service) {
		this.service = service;
	}

	@Autowired
	public void setObjectDataUtil(ObjectDataUtil objectDataUtil) {
		this.objectDataUtil = objectDataUtil;
	}
}
