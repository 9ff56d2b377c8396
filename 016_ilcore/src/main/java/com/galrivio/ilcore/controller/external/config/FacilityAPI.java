/*
 * Exposes one read-only GET endpoint that returns the facility configuration. It delegates the
 * whole lookup to the facility service, passing a fixed facility id and the caller's locale.
 */
package com.galrivio.ilcore.controller.external.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.config.FacilityConfigDTO;
import com.galrivio.ilcore.service.config.IFacilityService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@ApiResponses(value = { @ApiResponse(code = 400, message = "Request is not in correct format"),
		@ApiResponse(code = 401, message = "Unauthorized"), @ApiResponse(code = 200, message = "Success"),
		@ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
		@ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
		@ApiResponse(code = 417, message = "Unexpected error"),
		@ApiResponse(code = 500, message = "Internal server error") })
@RestController
@Api(tags = "Configuration")
@RequestMapping(value = "/fa/api/v1/config/facility")
public class FacilityAPI {

	// Field-injected and package-private, so tests in the same package can set it directly.
	@Autowired
	IFacilityService facilityService;

	// The facility id is always "1", so this endpoint can only return that one facility. The
	// locale has no @RequestParam default, so when it is omitted the service receives null; the
	// Swagger default only documents en_US. BaseException from the service propagates out of the
	// method unchanged.
	@ApiOperation(value = "Get facility data")
	@GetMapping(produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
	public FacilityConfigDTO getFacility(@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(name = "locale", required = false) String locale)
			throws BaseException {
		FacilityConfigDTO facility = facilityService.getFacilityDTO("1", locale);

		return facility;
	}

}
