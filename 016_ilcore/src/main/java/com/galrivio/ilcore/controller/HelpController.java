/*
 * Serves GET /fa/api/v1/help, returning a single payload that holds the product help manual for a
 * locale. The locale query parameter is optional but defaults to en_US, so the service receives
 * en_US when the client omits it. Exceptions from the help service propagate as BaseException.
 */
package com.galrivio.ilcore.controller;

import com.galrivio.ap.global.exception.BaseException;
import com.galrivio.ilcore.service.IHelpService;
import com.galrivio.ilcore.visualization.model.PayloadDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Help API
 *
 */
@ApiResponses(value = { @ApiResponse(code = 400, message = "Request is not in correct format"), @ApiResponse(code = 401, message = "Unauthorized"),
        @ApiResponse(code = 200, message = "Success"),
        @ApiResponse(code = 403, message = "Accessing the resource you were trying to reach is forbidden"),
        @ApiResponse(code = 404, message = "The resource you were trying to reach is not found"),
        @ApiResponse(code = 417, message = "Unexpected error"),
        @ApiResponse(code = 500, message = "Internal server error") })
@Api(tags = { "Help API" })
@RestController
@RequestMapping(value = "/fa/api/v1/help")
public class HelpController {

    // Filled by Spring field injection; null if the controller is built outside a Spring context.
    @Autowired
    IHelpService helpService;

    @ApiOperation(value = "Get product help manaul data")
    @GetMapping
    public PayloadDTO getProductHelpManual(@ApiParam(value = "Locale", defaultValue = "en_US")
    @RequestParam(value = "locale", required = false, defaultValue = "en_US") String locale) throws BaseException {
        // The payload is returned as is, so a null result from the service yields a 200 with an
        // empty body rather than a 204.
        return helpService.getProductHelpManual(locale);
    }

}
