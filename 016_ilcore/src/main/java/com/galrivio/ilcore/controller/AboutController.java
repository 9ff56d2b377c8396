/*
 * Serves a GET endpoint under /fa/api/v1/about that returns a list of payload objects with the
 * product's about information. The controller holds no logic of its own: the optional locale query
 * parameter goes straight to the injected about service. Any BaseException that service throws
 * propagates to Spring's error handling.
 */
package com.galrivio.ilcore.controller;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ilcore.service.IAboutService;
import com.galrivio.ilcore.visualization.model.PayloadDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * About API
 *
 */
@ApiResponses(value = { @ApiResponse(code = 400, message = "Request is not in correct format"), @ApiResponse(code = 401, message = "Unauthorized"),
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
        @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
        @ApiResponse(code = 417, message = "Unexpected error"),
        @ApiResponse(code = 500, message = "Internal server error") })
@RestController
@Api(tags = { "About API" })
@RequestMapping(value = "/fa/api/v1/about")
public class AboutController {
    // Filled by Spring field injection after construction, so it stays null if the controller is
    // created with new outside a Spring context.
    @Autowired
    IAboutService aboutService;

    /**
     * Get All About Data
     *
     * @param locale localization
     * @return List of About DTO
     * @throws BaseException Resource details
     */
    @ApiOperation(value = "Get About Data")
    @GetMapping
    public List<PayloadDTO> getAboutInfo(@RequestParam(value = "locale", required = false) String locale) throws BaseException {
        // locale may be null here because the parameter is optional and has no default, unlike the
        // help and messages endpoints, which default to en_US.
        return aboutService.getAboutInfo(locale);
    }
}
