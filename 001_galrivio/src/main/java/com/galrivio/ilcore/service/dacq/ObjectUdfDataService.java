/*
 * Fetches the user-defined field values recorded for one object at a given scan time from the DACQ
 * service and converts them for the UI. It first resolves the facility name, then the system name,
 * then builds the `/udfs` URL and converts the returned array. Failed lookups, REST errors and an
 * empty body all end in an immutable empty list, never `null`.
 */
package com.galrivio.ilcore.service.dacq;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.as.models.common.v1.ObjectUdfDataDTO;
import com.galrivio.il.commons.model.global.config.FacilityConfigDTO;
import com.galrivio.il.commons.model.global.config.SystemConfigDTO;
import com.galrivio.il.commons.objects.dto.ObjectUdfDataDACDTO;
import com.galrivio.ilcore.config.IServicesProperties;
import com.galrivio.ilcore.service.config.IFacilityService;
import com.galrivio.ilcore.service.config.ISystemConfigurationService;
import com.galrivio.ilcore.util.convertor.ObjectUdfDataConverter;

import java.net.URI;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestOperations;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class ObjectUdfDataService implements IObjectUdfDataService {

	private IServicesProperties configuration;
	private ISystemConfigurationService systemConfigurationService;
	private RestOperations rest;
	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ISO_DATE_TIME;
	private ObjectUdfDataConverter converter;
	private IFacilityService facilityService;

	private static final Logger LOG = LoggerFactory.getLogger(ObjectUdfDataService.class);
	private static final String API_V1_PATH = "/fa/api/v1";
	private static final String FACILITY_NAME_ERROR_MSG = "Exception while getting Facility Name. Error: {}";

	@Override
	public List<ObjectUdfDataDTO> getUdfsByObjectId(String facilityId, String systemId, UUID packageId, ZonedDateTime objectScanTime) {
		// Remains `null` if the response has no body; the return statement turns that into an
		// empty list.
		ObjectUdfDataDACDTO[] incomingData = null;
		// Get Facility information via getFacilityDTO(), using IFacilityService
		FacilityConfigDTO facility;
		try {
			facility = facilityService.getFacilityDTO(facilityId);
		} catch (BaseException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error(FACILITY_NAME_ERROR_MSG, e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
			// Returns an empty list rather than `null`, unlike the methods of the sibling object
			// service.
			return Collections.emptyList();
		}
		try {
			// Inside the same `try` as the REST call, so a failed system lookup is handled by the
			// `BaseException` catch below.
			SystemConfigDTO system = this.systemConfigurationService.getSystemById("1", systemId, null);
			// As in the object details request, `encode()` before `buildAndExpand` strictly
			// encodes the system name and scan time, so offset characters such as `+` reach DACQ
			// intact.
			URI uri = UriComponentsBuilder.fromUriString(this.configuration.getDacqUrl() + API_V1_PATH + "/facility/" + facility.getFacilityName() + "/system/"
					+ "{systemName}/object/" + packageId.toString() + "/udfs")
					.queryParam("objectScanTime", "{objectScanTime}").encode()
					.buildAndExpand(system.getSystemName(), FORMATTER.format(objectScanTime)).toUri();
			// Here we get the UDF data from DACQ
			incomingData = this.rest.getForObject(uri, ObjectUdfDataDACDTO[].class);
		} catch (RestClientException e) {
			// REST failures are logged at warn level with only the package id; the full exception
			// appears only at trace level.
			if (LOG.isWarnEnabled()) {
				LOG.warn("Exception while getting UDFs by packageId={}", packageId);
				LOG.trace(e.getMessage(), e);
			}
			return Collections.emptyList();
		} catch (BaseException e) {
			if (LOG.isErrorEnabled()) {
				LOG.error("Couldn't find system with provided systemId. Error: {}", e.getMessage());
				LOG.trace(e.getMessage(), e);
			}
			return Collections.emptyList();
		}
		// `Arrays.asList` wraps the array as a fixed-size list for the converter;
		// `Collections.emptyList()` is immutable, so callers must not add to either result.
		return incomingData == null ? Collections.emptyList() : this.converter.convert(Arrays.asList(incomingData));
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
	public void setConverter(ObjectUdfDataConverter converter) {
		this.converter = converter;
	}

	@Autowired
	public void setSystemConfigurationService(ISystemConfigurationService systemConfigurationService) {
		this.systemConfigurationService = systemConfigurationService;
	}

	@Autowired
	public void setFacilityService(IFacilityService facilityService) {
		this.facilityService = facilityService;
	}
}
