/*
 * Returns the user-defined field values recorded for one object at a given scan time. The single
 * GET endpoint binds the object id as a UUID and the scan time as an ISO date-time. It hands both,
 * with the facility and system ids, to IObjectUdfDataService and returns that list as JSON. The
 * service is supplied through setter injection, and nothing here catches exceptions, so service
 * failures propagate to Spring's error handling.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.as.models.common.v1.ObjectUdfDataDTO;
import com.galrivio.ilcore.service.dacq.IObjectUdfDataService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Routes sit under facility, system and object id. The {id} segment is converted to a UUID in the
 * handler, so a value that is not a valid UUID fails binding before the service is called.
 */
@ApiResponses({@ApiResponse(code = 400, message = "Request is not in correct format"),
        @ApiResponse(code = 401, message = "Unauthorized"),
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
        @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
        @ApiResponse(code = 417, message = "Unexpected error"), @ApiResponse(code = 500, message = "Internal server error")})
@RestController
@Api(tags = "Data-Object")
@RequestMapping(value = "/fa/api/v1/facility/{facilityId:.*}/system/{systemId}/object/{id}/udfs")
public class ObjectUdfDataController {

    /**
     * UDF data Service
     */
    private IObjectUdfDataService objectUdfDataService;

    /**
     * Get all user defined fields for the provided object
     *
     * @param facilityId:     id of the facility
     * @param systemId:       id of the system
     * @param packageId:      target objectId e.g. package id.
     * @param objectScanTime: time when the object has been scanned
     * @return List<@link com.galrivio.as.models.common.v1.ObjectUdfDataDTO>
     */
    @ApiOperation(value = "Get user defined fields")
    @GetMapping(value = {""}, params = {"objectScanTime"}, produces = {"application/json",
            "application/json;charset=UTF-8"})
    @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
    public List<ObjectUdfDataDTO> getUdfsByPackageId(
            @ApiParam(value = "The id of Facility", required = true) @PathVariable("facilityId") final String facilityId,
            @ApiParam(value = "The id of System", required = true) @PathVariable("systemId") final String systemId,
            @ApiParam(value = "The id of Object", required = true) @PathVariable("id") final UUID packageId,
            @ApiParam(value = "Object Scan Time", required = true) @RequestParam("objectScanTime") @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) ZonedDateTime objectScanTime) {
        // Returns the service's list as-is, with no null check or exception handling here. Because
        // params on the mapping names objectScanTime, a request without that parameter never
        // matches this handler at all.
        return objectUdfDataService.getUdfsByObjectId(facilityId, systemId, packageId, objectScanTime);
    }

    /**
     * Setter for {@link #objectUdfDataService}
     *
     * @param objectUdfDataService
     */
    @Autowired
    public void setObjectUdfDataService(IObjectUdfDataService objectUdfDataService) {
        // Called by Spring during startup; until it runs, objectUdfDataService is null and the
        // endpoint cannot serve requests.
        this.objectUdfDataService = objectUdfDataService;
    }

}
