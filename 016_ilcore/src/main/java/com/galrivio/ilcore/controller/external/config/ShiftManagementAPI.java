/*
 * Serves facility shift data under the facility configuration path: the shifts of one facility, or
 * all shifts across facilities. Both endpoints delegate to the shift service, which is injected
 * lazily. Both require the "READ_CONFIGURATION" access-or-guest expression. The locale parameter
 * is bound on both with a default of en_US but is passed to neither service call.
 */
package com.galrivio.ilcore.controller.external.config;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.ShiftDTO;
import com.galrivio.ilcore.service.IShiftService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@ApiResponses(value = { @ApiResponse(code = 400, message = "Request is not in correct format"),
		@ApiResponse(code = 401, message = "Unauthorized"), @ApiResponse(code = 200, message = "Success"),
		@ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
		@ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
		@ApiResponse(code = 417, message = "Unexpected error"),
		@ApiResponse(code = 500, message = "Internal server error") })
@Api(tags = "Configuration")
@RestController
@RequestMapping(value = "/fa/api/v1/config/facility")
public class ShiftManagementAPI {

	// @Lazy makes Spring inject a proxy, and the real shift service bean is resolved on the first
	// method call rather than at startup.
	@Autowired
	@Lazy
	private IShiftService shiftService;

	// The {facilityId:.*} pattern lets the id segment contain dots, so the whole segment, for
	// example "site.a", binds to facilityId. Any BaseException from the service propagates out
	// unchanged.
	@ApiOperation(value = "Get login privileges constants data")
	@GetMapping(value = "/{facilityId:.*}/shift", produces = { MediaType.APPLICATION_JSON_VALUE,
			MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public Set<ShiftDTO> getAllFacilityShifts(
			@ApiParam(value = "The id of Facility", required = true) @PathVariable String facilityId,
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale)
			throws BaseException {
		return shiftService.getAllShiftsInFacility(facilityId);
	}

	// This overload is mapped to "/shift" with no id segment, so a request with nothing before
	// /shift is routed here rather than to the per-facility endpoint. The map is returned exactly
	// as the service built it.
	@ApiOperation(value = "Get all facility shifts data")
	@GetMapping(value = "/shift", produces = { MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE })
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public Map<String, Set<ShiftDTO>> getAllFacilityShifts(
			@ApiParam(value = "Locale", defaultValue = "en_US") @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) {
		return shiftService.getAllShifts();
	}

}
