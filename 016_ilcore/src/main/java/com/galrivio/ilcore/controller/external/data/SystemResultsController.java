/*
 * Serves one authenticated GET endpoint that returns, as JSON with status 200, the list of systems
 * that the injected system results service produces. The controller neither filters nor wraps that
 * list. Whatever getSystemList returns, including an empty list, is exactly what the caller
 * receives. The ApiResponses block only documents possible status codes for Swagger and does not
 * produce any of them.
 */
package com.galrivio.ilcore.controller.external.data;

import com.galrivio.ilcore.service.ISystemResultsService;
import com.galrivio.ilcore.visualization.model.config.SystemListDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for Data
 */
@ApiResponses({
                // These entries are Swagger documentation only; nothing in this class returns 400,
                // 401, 403, 404, 417 or 500 itself.
                @ApiResponse(
                                code = 400,
                                message = "Request is not in correct format"),
                @ApiResponse(
                                code = 401,
                                message = "Unauthorized"),
                @ApiResponse(
                                code = 200,
                                message = "Success"),
                @ApiResponse(
                                code = 403,
                                message = "Accessing the resource you were trying to reach is forbidden"),
                @ApiResponse(
                                code = 404,
                                message = "The resource you were trying to reach is not found"),
                @ApiResponse(
                                code = 417,
                                message = "Unexpected error"),
                @ApiResponse(
                                code = 500,
                                message = "Internal server error")
})
@Api(tags = "Data")
@RestController
@RequestMapping(value = "/fa/api/v1/system")
public class SystemResultsController {

    // Spring injects this field; it is the controller's only state, so every request shares this
    // one service instance.
    @Autowired
    private ISystemResultsService systemService;

    /**
     * Get all the systems from all the Facilities the user has access to
     * 
     * @return List of Systems
     */
    @ApiOperation(value = "")
    @GetMapping(value = "/systemList", produces = {MediaType.APPLICATION_JSON_VALUE, MediaType.APPLICATION_JSON_UTF8_VALUE})
    @PreAuthorize("hasAnyAccessOrGuest('READ_CONFIGURATION')")
    public ResponseEntity<List<SystemListDTO>> getSystemList() {
        // The service result is not checked or transformed here, so an empty list goes straight
        // into the response body.
        List<SystemListDTO> configuredSystems = this.systemService.getSystemList();
        // The response uses empty headers and a fixed 200. Spring picks the JSON content type from
        // the produces list when writing the body.
        return new ResponseEntity<List<SystemListDTO>>(configuredSystems, new HttpHeaders(), HttpStatus.OK);
    }

}
