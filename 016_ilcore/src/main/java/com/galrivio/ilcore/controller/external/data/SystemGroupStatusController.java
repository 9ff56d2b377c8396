/*
 * Exposes the current status of one system group in a facility as a single read-only GET endpoint.
 * The handler checks access through a custom security expression and then returns the injected
 * results service's answer directly, which Spring serializes as the response body.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.il.commons.model.global.config.v2.SystemGroupStatusDTO;
import com.galrivio.ilcore.controller.BaseStatisticsController;
import com.galrivio.ilcore.service.ISystemGroupResultsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * These response codes are Swagger documentation only; they do not themselves cause any status to
 * be sent.
 */
@ApiResponses({@ApiResponse(code = 400, message = "Request is not in correct format"),
        @ApiResponse(code = 401, message = "Unauthorized"),
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
        @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
        @ApiResponse(code = 417, message = "Unexpected error"),
        @ApiResponse(code = 500, message = "Internal server error")})
@Api(value="SystemStatus API", tags = "Data")
@RestController
@RequestMapping("/fa/api/v1/facility/{facilityId:.*}/system-group/{systemGroupId}/status")
public class SystemGroupStatusController extends BaseStatisticsController {

	// This is the single collaborator, injected by Spring. Despite its name, this field holds the
	// results service.
	@Autowired
	private ISystemGroupResultsService systemGroupStatusService;

	// The handler returns the DTO itself rather than a ResponseEntity, so success is always 200. A
	// null result is not turned into 204 here as it is in the statistics controllers.
	@ApiOperation(value = "Get current system status data")
	@GetMapping("/current")
	@PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
	public SystemGroupStatusDTO getSystemGroupStatus(@ApiParam(value = "The id of Facility", required = true)
							 	  	 		 @PathVariable("facilityId") String facilityId,
							 	  	 		 @ApiParam(value = "The id of System-group", required = true)
							 	 	 		 @PathVariable("systemGroupId") String systemGroupId)
			throws BaseException {

	    // Any BaseException from the service propagates to whatever exception handling the
	    // application configures.
	    return systemGroupStatusService.getSystemGroupCurrentStatus(facilityId, systemGroupId);
	}
}
